/*
 * Static shortcuts that pass a key to the LanguageManager singleton. upd registers the actor, so
 * its text is written again after each language change.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Shortcut to label an actor with a translated string.
 */
public final class Lang {

    private Lang() {
    }

    public static void upd(Actor actor, String key) {
        LanguageManager.instance().register(actor, key);
    }

    public static String get(String key) {
        return LanguageManager.instance().get(key);
    }
}
