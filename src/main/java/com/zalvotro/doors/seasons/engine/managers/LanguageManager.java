/*
 * Loads the I18NBundle of the language kept in the preferences and remembers which actor shows
 * which key. register labels an actor at once and keeps it in the map. changeLanguage stores the
 * new choice, reloads the bundle and writes every registered actor's text again from the new
 * bundle. The singleton reads the preferences when it is first built, so PrefsManager must be
 * usable by then.
 */
package com.zalvotro.doors.seasons.engine.managers;

import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;

/**
 * The strings of the chosen language (i18n/strings*.properties) and the actors that show them.
 */
public class LanguageManager {

    /**
     * This preferences key holds the enum name. A stored value that is no enum name makes valueOf
     * throw in the constructor.
     */
    private static final String LANGUAGE = "language";

    private static LanguageManager instance;

    private I18NBundle bundle;
    /**
     * Maps each actor to its key. Registering the same actor again replaces its key instead of
     * adding a second entry.
     */
    private final ObjectMap<Actor, String> translated = new ObjectMap<>();

    public enum Language {
        en, ru
    }

    private LanguageManager() {
        setLanguage(Language.valueOf(PrefsManager.instance().getString(LANGUAGE, Language.en.name())));
    }

    public static LanguageManager instance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /** Keeps the choice and relabels every actor that has a translate id. */
    public void changeLanguage(Language language) {
        // The choice is stored before the bundle changes, and putString flushes it at once.
        PrefsManager.instance().putString(LANGUAGE, language.name());
        setLanguage(language);
        // This loop runs after setLanguage, so each get reads the new bundle.
        for (ObjectMap.Entry<Actor, String> entry : translated) {
            setText(entry.key, entry.value);
        }
    }

    public String get(String key) {
        return bundle.get(key);
    }

    /** Shows the string of key on the actor now and after each language change. */
    public void register(Actor actor, String key) {
        translated.put(actor, key);
        setText(actor, key);
    }

    private void setLanguage(Language language) {
        // libGDX looks for i18n/strings_<name>.properties, falls back to the plain
        // strings.properties, and reads it as UTF-8.
        bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), new Locale(language.name()), "UTF-8");
    }

    private void setText(Actor actor, String key) {
        // Only TextButton and Label get text. Any other actor stays in the map but is never
        // changed.
        if (actor instanceof TextButton) {
            ((TextButton) actor).setText(get(key));
        } else if (actor instanceof Label) {
            ((Label) actor).setText(get(key));
        }
    }
}
