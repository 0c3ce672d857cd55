/*
 * Shows a tappable picture for a CodeLock inside the scene: by default the code_view panel, sized
 * to the picture unless a size is given, and added to parent when one is passed. A tap opens the
 * keypad only while the lock is still locked.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * The panel of a code lock in the scene; a tap on it opens the keypad.
 */
public class CodeLockView extends Group {

    public CodeLockView(CodeLock lock) {
        this(lock, 0, 0, -1, -1, null, null);
    }

    public CodeLockView(CodeLock lock, Group parent) {
        this(lock, 0, 0, -1, -1, null, parent);
    }

    /** width or height -1 takes the look's own size; a null look is the plain panel. */
    public CodeLockView(final CodeLock lock, float x, float y, float width, float height, Drawable look, Group parent) {
        Image image = new Image(look != null ? look
                : new TextureRegionDrawable(ResManager.instance().getTexture("code_view", "gfx/atlas/game_elements_basic.atlas")));
        // A negative width or height takes the drawable's preferred size; -1 by 50 keeps the
        // picture's width and sets the height to 50.
        setBounds(x, y, width < 0 ? image.getPrefWidth() : width, height < 0 ? image.getPrefHeight() : height);
        image.setSize(getWidth(), getHeight());
        addActor(image);
        // The listener sits on the group, so taps on the image bubble up to it.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!lock.isUnlocked()) {
                    lock.show();
                }
            }
        });
        if (parent != null) {
            parent.addActor(this);
        }
    }
}
