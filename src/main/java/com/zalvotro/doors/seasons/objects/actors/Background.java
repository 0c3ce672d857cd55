/*
 * Shows a texture stretched to the level's full WIDTH by HEIGHT, by default the bg.jpg of the
 * level's stage.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;

/**
 * The picture behind a whole level.
 */
public class Background extends Image {

    /** The background of the level's stage. */
    public Background(int levelNumber) {
        this(stageFolder(levelNumber) + "bg.jpg");
    }

    public Background(String texturePath) {
        super(ResManager.instance().getTexture(texturePath));
        setSize(BaseLevel.WIDTH, BaseLevel.HEIGHT);
    }

    /** The folder of a level's stage files: gfx/game/stages/SS/. */
    public static String stageFolder(int levelNumber) {
        // The stage id is zero-padded to two digits, so stage id 7 gives gfx/game/stages/07/; the
        // trailing slash lets file names be appended directly.
        return String.format("gfx/game/stages/%02d/", StagesManager.instance().getStageId(levelNumber));
    }
}
