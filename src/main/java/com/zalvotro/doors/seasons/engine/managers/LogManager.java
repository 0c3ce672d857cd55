/*
 * Writes tagged debug lines through Gdx.app.log, or to standard output when no libGDX application
 * is set.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;

/**
 * Debug log of the game, through the application's logger.
 */
public class LogManager {

    private static final String TAG = "Doors";

    private static LogManager instance;

    public static LogManager instance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void log(Object message) {
        log(TAG, message);
    }

    public void log(String tag, Object message) {
        // Gdx.app is null before the application starts, and this fallback keeps logging usable
        // then.
        if (Gdx.app != null) {
            Gdx.app.log(tag, String.valueOf(message));
        } else {
            System.out.println(tag + ": " + message);
        }
    }

    /**
     * The message is formatted with String.format before it is logged under the default tag. A
     * format that does not match the args throws.
     */
    public void debug(String format, Object... args) {
        log(String.format(format, args));
    }
}
