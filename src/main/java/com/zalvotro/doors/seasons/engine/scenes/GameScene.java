/*
 * Base for level scenes. A subclass sets levelNumber and adds its files to assets, and
 * LevelManager.getLevelResources reads both to build the list to load.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A scene that plays one level, with the files it needs loaded before create().
 */
public abstract class GameScene extends Scene implements IGameScene {

    protected int levelNumber;

    /**
     * Starts empty, so a level that adds nothing gets only the pictures ResManager recorded for
     * its number.
     */
    protected ResManager.ResourcesData assets = new ResManager.ResourcesData();

    public int getLevelNumber() {
        return levelNumber;
    }

    public ResManager.ResourcesData getResources() {
        return assets;
    }
}
