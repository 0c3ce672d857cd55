/*
 * libGDX TextButton styled from the main atlas and font by GUIType; subclasses override click,
 * which runs after the click sound. setTranslateId ties the text to a language key.
 */
package com.zalvotro.doors.seasons.engine.gui.buttons;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A button with a text, large or middle; a tap plays the click and calls click().
 */
public class TextButton extends com.badlogic.gdx.scenes.scene2d.ui.TextButton {

    private String translateId;

    public TextButton(String text, GUIType type) {
        super(text, styleOf(type));
        // Large text is scaled 2.5, middle 1.6.
        getLabel().setFontScale(type == GUIType.LARGE ? 2.5f : 1.6f);
        // Sized from the preferred size after scaling, so the button fits the scaled text.
        setSize(getPrefWidth(), getPrefHeight());
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The sound plays before click, even when click does nothing.
                AudioManager.instance().playButtonClick();
                click();
            }
        });
    }

    private static TextButtonStyle styleOf(GUIType type) {
        String region = type == GUIType.LARGE ? "button_large" : "button_middle";
        TextButtonStyle style = new TextButtonStyle();
        style.up = new TextureRegionDrawable(ResManager.instance().getTexture(region, "gfx/atlas/main.atlas"));
        style.font = ResManager.instance().getFont();
        return style;
    }

    public void click() {
    }

    public String getTranslateId() {
        return translateId;
    }

    /** Shows the string of translateId, in the chosen language from now on. */
    public void setTranslateId(String translateId) {
        this.translateId = translateId;
        Lang.upd(this, translateId);
    }
}
