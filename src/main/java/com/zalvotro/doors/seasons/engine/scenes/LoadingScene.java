/*
 * Shows a placeholder label, queues the interface atlases and the click sound in ResManager, and
 * hands the wait to TaskManager. When loading completes, the queued Runnable builds the background
 * layer and the interface, refreshes the stage states and switches to MainMenuScene. Until then
 * the scene only shows the label.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import com.zalvotro.doors.seasons.engine.managers.TaskManager;

/**
 * The first scene: loads the files of the menus and the interface, reads the stages' states, then
 * opens the main menu.
 */
public class LoadingScene extends Scene {

    /**
     * Queued as atlases. StagesScene later reads regions from stages_scene.atlas and main.atlas
     * through ResManager.
     */
    private static final String[] ATLASES = {
            "gfx/atlas/main.atlas",
            "gfx/atlas/main_menu_scene.atlas",
            "gfx/atlas/game_services_google.atlas",
            "gfx/atlas/game_elements_basic.atlas",
            "gfx/atlas/stages_scene.atlas",
    };
    private static final String[] SOUNDS = {
            "sfx/main/button_click.mp3",
    };

    @Override
    public void create() {
        Label label = CustomDialog.label(null, 3f);
        label.setText("...");
        label.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(label);

        ResManager.ResourcesData data = new ResManager.ResourcesData();
        for (String atlas : ATLASES) {
            data.add(AssetType.ATLAS, atlas);
        }
        for (String sound : SOUNDS) {
            data.add(AssetType.SOUND, sound);
        }
        // load returns at once. The files load during the ResManager.update calls made by the
        // command below.
        ResManager.instance().load(data);
        // The command depends on TaskManager.update being called every frame.
        TaskManager.getInstance().addCommand(new TaskManager.RunOnLoadResources(new Runnable() {
            @Override
            public void run() {
                // Runs once, in the first frame in which update reports everything loaded, so
                // these calls can use the atlases above.
                Game.instance().getScreen().getBackgroundLayer().create();
                Game.instance().getScreen().getInterface().create();
                StagesManager.instance().updateStagesState();
                SceneManager.instance().changeScene(MainMenuScene.class);
            }
        }));
    }
}
