/*
 * Image that works as a button with two pictures. The up picture is fixed at construction; the
 * checked one can be set then or later. checked decides which picture shows, and a tap flips it
 * unless manual mode is on.
 */
package com.zalvotro.doors.seasons.engine.gui.buttons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A picture button. A tap toggles its checked state, which shows the checked picture, unless the
 * state is set manually (by code only).
 */
public class IconButton extends Image {

    private final Drawable upDrawable;
    private Drawable checkedDrawable;
    private boolean checked;
    private boolean manuallyChecked;

    public IconButton(TextureRegion region) {
        this(region, null);
    }

    public IconButton(TextureRegion region, TextureRegion checkedRegion) {
        super(region);
        // Kept so setChecked can go back to the first picture.
        upDrawable = getDrawable();
        // Sized to the picture so the whole image takes taps.
        setSize(getPrefWidth(), getPrefHeight());
        if (checkedRegion != null) {
            setCheckedTexture(checkedRegion);
        }
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // In manual mode a tap still reaches other listeners but leaves the state as it
                // is.
                if (!manuallyChecked) {
                    setChecked(!checked);
                }
            }
        });
    }

    public void setCheckedTexture(TextureRegion region) {
        checkedDrawable = new TextureRegionDrawable(region);
        // Re-applies the current state, so a button already checked shows the new picture at once.
        setChecked(checked);
    }

    public void setManuallyChecked(boolean manuallyChecked) {
        this.manuallyChecked = manuallyChecked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Without a checked picture, checked is kept only as a flag and the up picture stays.
        setDrawable(checked && checkedDrawable != null ? checkedDrawable : upDrawable);
    }

    public boolean isChecked() {
        return checked;
    }

    /** Places the button at x, y with its origin at the given fractions of its size. */
    public void set(float x, float y, float originFractionX, float originFractionY) {
        setPosition(x, y);
        // Fractions 0.5, 0.5 on a 100 by 60 button put the origin at 50, 30, its centre, around
        // which rotation and scaling work.
        setOrigin(getWidth() * originFractionX, getHeight() * originFractionY);
    }
}
