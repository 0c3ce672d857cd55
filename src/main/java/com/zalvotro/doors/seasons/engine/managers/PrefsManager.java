/*
 * Wraps one libGDX Preferences store, named doors_seasons, that the other managers read and write
 * through this singleton. Reads fall back to the given default. putFloat, putBoolean and putString
 * flush at once, while putInteger does not, so callers that store an integer call flush()
 * themselves. The first instance() call needs Gdx.app, so it must come after the application has
 * started.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's stored settings and progress, on libGDX Preferences.
 */
public class PrefsManager {

    /**
     * Records whether the after-level rate dialog has already been offered. It stays false until
     * onRateDialogShowedAfterLevel is called.
     */
    private static final String RATE_DIALOG_AFTER_LEVEL = "rate_dialog_showed_after_level";
    private static final String ADS_BLOCKED = "ads_blocked_purchasing_state";

    private static PrefsManager instance;

    private final Preferences prefs;

    private PrefsManager() {
        // Gdx.app is dereferenced here, so the constructor throws NullPointerException if it runs
        // before the application exists.
        prefs = Gdx.app.getPreferences("doors_seasons");
    }

    public static PrefsManager instance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public int getInteger(String key, int defValue) {
        return prefs.getInteger(key, defValue);
    }

    public void putInteger(String key, int value) {
        // This is not flushed here. MoneyManager.addCoins and ProgressManager.setLevelOpened call
        // flush() afterwards.
        prefs.putInteger(key, value);
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.putFloat(key, value);
        prefs.flush();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
        prefs.flush();
    }

    public void flush() {
        // Writes every pending change of the store, including integers that were put without a
        // flush.
        prefs.flush();
    }

    /** The rate-us dialog is offered after a stage's last level only once. */
    public boolean isRatingDialogShowAfterLevelPossible() {
        return !prefs.getBoolean(RATE_DIALOG_AFTER_LEVEL, false);
    }

    public void onRateDialogShowedAfterLevel() {
        putBoolean(RATE_DIALOG_AFTER_LEVEL, true);
    }

    /** 1: the disable-ads item is owned; -1: it is not. */
    public void setAdsBlockedPurchasingState(int state) {
        putInteger(ADS_BLOCKED, state);
        // putInteger does not flush, so this flush is what makes the state persist at once.
        prefs.flush();
    }

    public int getAdsBlockedPurchasingState() {
        // Returns 0 when nothing was ever stored, which is neither 1 nor -1.
        return prefs.getInteger(ADS_BLOCKED, 0);
    }
}
