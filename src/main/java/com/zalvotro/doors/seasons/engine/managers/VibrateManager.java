/*
 * Vibrates the device for a given number of milliseconds, but only while the stored vibrate
 * setting is on; it is on by default. The setting is read from the preferences on every call, so a
 * change takes effect at once.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;

/**
 * The device vibration, switched on and off with the sound.
 */
public class VibrateManager {

    private static final String VIBRATE = "vibrate";
    /**
     * Used by vibrate() when no duration is given.
     */
    private static final int DEFAULT_MILLIS = 50;

    private static VibrateManager instance;

    public static VibrateManager instance() {
        if (instance == null) {
            instance = new VibrateManager();
        }
        return instance;
    }

    public boolean isVibrate() {
        return PrefsManager.instance().getBoolean(VIBRATE, true);
    }

    public void setVibrate(boolean vibrate) {
        PrefsManager.instance().putBoolean(VIBRATE, vibrate);
    }

    public void vibrate() {
        vibrate(DEFAULT_MILLIS);
    }

    public void vibrate(int millis) {
        if (isVibrate()) {
            Gdx.input.vibrate(millis);
        }
    }
}
