/*
 * Maps a level number to its class by name and gathers the files a level scene needs before it is
 * built. getLevelClass finds the class by reflection in the levels package. getLevelResources
 * joins the scene's own declared files with the level pictures that ResManager recorded on earlier
 * visits, so both are queued together.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

/**
 * Finds the level classes by their number and the files a level needs.
 */
public class LevelManager {

    private static final String LEVELS_PACKAGE = "com.zalvotro.doors.seasons.game.levels.";

    private static LevelManager instance;

    public static LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
        }
        return instance;
    }

    /** The class of level id (Level051 for 51), or null when there is none. */
    public Class getLevelClass(int id) {
        try {
            // %03d pads the number to three digits: 7 gives Level007 and 100 gives Level100.
            return Class.forName(LEVELS_PACKAGE + String.format("Level%03d", id));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The files a level queues and the pictures of its own that it used before. */
    public ResManager.ResourcesData getLevelResources(Scene scene) {
        // The cast throws ClassCastException for a scene that is not a GameScene.
        GameScene level = (GameScene) scene;
        ResManager.ResourcesData data = new ResManager.ResourcesData();
        data.addAll(level.getResources());
        // On a level's first visit this list is empty, because ResManager fills it only as
        // getTexture(levelNumber, file) is called.
        data.addAll(ResManager.instance().getLevelFiles(level.getLevelNumber()));
        return data;
    }
}
