/*
 * Measures start-up timing. The single instance reads the clock when it is first built, and
 * logTime sends the milliseconds passed since then to LogManager, under the point's name.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Small helpers; logTime logs how long after the start a point was reached.
 */
public class ExtraManager {

    private static ExtraManager instance;

    /**
     * This is taken when the instance is built, so times count from the first instance() call and
     * not from the application start.
     */
    private final long startMillis = TimeUtils.millis();

    public static ExtraManager instance() {
        if (instance == null) {
            instance = new ExtraManager();
        }
        return instance;
    }

    public void logTime(String point) {
        LogManager.instance().log("[Time] " + point, (TimeUtils.millis() - startMillis) + " ms");
    }
}
