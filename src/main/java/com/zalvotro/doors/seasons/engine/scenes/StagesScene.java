package com.zalvotro.doors.seasons.engine.scenes;

import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;

/**
 * The stages (seasons) of the game and their levels.
 */
public class StagesScene extends Scene {

    @Override
    public void create() {
        Game.instance().getScreen().getInterface().showResGroup();
    }

    @Override
    public void back() {
        SceneManager.instance().changeScene(MainMenuScene.class);
    }
}
