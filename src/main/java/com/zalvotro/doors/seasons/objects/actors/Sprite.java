/*
 * An Image built from a level's file, a texture path or a region, optionally placed and added to a
 * parent. It adds helpers for visibility, alpha, origin, fades and a cross-fade to another sprite.
 * Its hit test can take touches in an area larger than the drawn picture, set through
 * setTouchSize.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A picture in a level, of the level's own files or of a given path, with the fades and switches
 * the levels use.
 */
public class Sprite extends Image {

    /**
     * -1 means no enlargement on that axis; any value not larger than the sprite's size has the
     * same effect.
     */
    private float touchWidth = -1;
    private float touchHeight = -1;

    public Sprite(int levelNumber, String levelFile) {
        this(ResManager.instance().getTexture(levelNumber, levelFile));
    }

    public Sprite(int levelNumber, String levelFile, Group parent) {
        this(levelNumber, levelFile);
        parent.addActor(this);
    }

    public Sprite(int levelNumber, String levelFile, float x, float y) {
        this(levelNumber, levelFile);
        setPosition(x, y);
    }

    public Sprite(int levelNumber, String levelFile, float x, float y, Group parent) {
        this(levelNumber, levelFile, x, y);
        parent.addActor(this);
    }

    public Sprite(String texturePath) {
        this(ResManager.instance().getTexture(texturePath));
    }

    public Sprite(String texturePath, float x, float y, Group parent) {
        this(texturePath);
        setPosition(x, y);
        parent.addActor(this);
    }

    public Sprite(TextureRegion region) {
        this(new TextureRegionDrawable(region));
    }

    public Sprite(TextureRegionDrawable drawable) {
        super(drawable);
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void hide() {
        setVisible(false);
    }

    public void show() {
        setVisible(true);
    }

    /** Visible at once, the alpha goes to 1. */
    public void fadeIn(float duration) {
        setVisible(true);
        // The alpha starts from its current value, so call setAlpha(0) or setHidden(true) first to
        // fade in from nothing.
        addAction(Actions.fadeIn(duration));
    }

    /** The alpha goes to 0, then the sprite is hidden. */
    public void fadeOut(float duration) {
        // Hiding at the end also stops the sprite from taking touches once it has faded.
        addAction(Actions.sequence(Actions.fadeOut(duration), Actions.hide()));
    }

    public void setAlpha(float alpha) {
        getColor().a = alpha;
    }

    public float getAlpha() {
        return getColor().a;
    }

    public Vector2 getPosition() {
        // Returns a new vector on each call, so changing it does not move the sprite.
        return new Vector2(getX(), getY());
    }

    public void centerOrigin() {
        setOrigin(getWidth() / 2f, getHeight() / 2f);
    }

    public void disableTouch() {
        setTouchable(Touchable.disabled);
    }

    public void enableTouch() {
        setTouchable(Touchable.enabled);
    }

    /** Hidden and transparent, so a later fadeIn or crossFadeTo reveals it. */
    public void setHidden(boolean hidden) {
        setVisible(!hidden);
        setAlpha(hidden ? 0 : 1);
    }

    /** The origin at fractions of the size. */
    public void setRelativeOrigin(float fx, float fy) {
        // Example: (0.5, 0) puts the origin at the middle of the bottom edge, for rotating or
        // scaling about that point.
        setOrigin(getWidth() * fx, getHeight() * fy);
    }

    /** Enlarges the area that takes touches to at least width x height; -1 keeps an axis. */
    public void setTouchSize(float width, float height) {
        touchWidth = width;
        touchHeight = height;
    }

    public void crossFadeTo(Sprite target, float duration) {
        crossFadeTo(target, duration, null, null);
    }

    public void crossFadeTo(Sprite target, float duration, String soundPath) {
        crossFadeTo(target, duration, soundPath, null);
    }

    /** This fades out and the target fades in at the same place; then onDone runs. */
    public void crossFadeTo(Sprite target, float duration, String soundPath, Runnable onDone) {
        if (soundPath != null && !soundPath.isEmpty()) {
            AudioManager.instance().play(soundPath);
        }
        // The target takes this sprite's position but not its size, so sprites of different sizes
        // line up at their bottom-left corners.
        target.setPosition(getX(), getY());
        // Set to 0 first, so the target fades in from nothing even if it was already shown.
        target.setAlpha(0);
        target.fadeIn(duration);
        // onDone runs only after this sprite is hidden; when onDone is null, the sequence simply
        // ends.
        addAction(Actions.sequence(Actions.fadeOut(duration), Actions.hide(), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        })));
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Same rule as Actor.hit: an untouchable sprite misses only in a touchable search, and a
        // hidden one always misses.
        if (touchable && getTouchable() != Touchable.enabled || !isVisible()) {
            return null;
        }
        // Example: a sprite 60 wide with touch width 100 gets 20 extra on each side, so x from -20
        // up to 80 hits; touchWidth -1 gives no extra.
        float extraX = Math.max(0, touchWidth - getWidth()) / 2f;
        float extraY = Math.max(0, touchHeight - getHeight()) / 2f;
        return x >= -extraX && x < getWidth() + extraX && y >= -extraY && y < getHeight() + extraY ? this : null;
    }
}
