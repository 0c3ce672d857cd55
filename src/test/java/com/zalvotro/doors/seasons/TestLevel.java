/*
 * An empty GameScene whose level number starts at ProgressManager.FIRST_LEVEL and can be reset
 * through the chainable number method. Other exists only so that two levels can differ by class.
 */
package com.zalvotro.doors.seasons;

import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

/**
 * A level scene for the tests while no level class is in the build: no files, numbered by the test.
 */
public class TestLevel extends GameScene {

    public TestLevel() {
        levelNumber = ProgressManager.FIRST_LEVEL;
    }

    TestLevel number(int levelNumber) {
        this.levelNumber = levelNumber;
        return this;
    }

    /** A second level class, so that one level can follow another. */
    public static class Other extends TestLevel {
    }
}
