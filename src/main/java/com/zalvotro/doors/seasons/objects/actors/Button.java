/*
 * Provides an invisible tap area built from bounds plus an optional parent and listener, with the
 * constructors chaining into one another. It draws nothing unless Config.debug is on, when it
 * fills its bounds with translucent red so tap areas can be seen while laying out a level.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * An invisible rectangle that takes taps; in debug it shows itself in its colour.
 */
public class Button extends Actor {

    public Button(float x, float y, float width, float height) {
        setBounds(x, y, width, height);
        // The colour only tints the debug fill: red at 30% alpha.
        setColor(1, 0, 0, 0.3f);
    }

    public Button(float x, float y, float width, float height, Group parent) {
        this(x, y, width, height);
        parent.addActor(this);
    }

    public Button(float x, float y, float width, float height, EventListener listener) {
        this(x, y, width, height);
        addListener(listener);
    }

    public Button(float x, float y, float width, float height, Group parent, EventListener listener) {
        this(x, y, width, height, parent);
        addListener(listener);
    }

    /** Whether a point of the parent's coordinates lies inside. */
    public boolean contains(float x, float y) {
        // Half-open on the right and top: with x 10 and width 20, x = 10 is inside and x = 30 is
        // not.
        return x >= getX() && x < getRight() && y >= getY() && y < getTop();
    }

    public void disableTouch() {
        setTouchable(Touchable.disabled);
    }

    public void enableTouch() {
        setTouchable(Touchable.enabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (Config.debug) {
            // Parent alpha is folded in so the debug fill fades with its group.
            batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
            batch.draw(ResManager.instance().getTexture("point", "gfx/atlas/game_elements_basic.atlas"),
                    getX(), getY(), getWidth(), getHeight());
            // The batch colour is reset to white so actors drawn later are not tinted.
            batch.setColor(1, 1, 1, 1);
        }
    }
}
