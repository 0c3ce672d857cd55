/*
 * Base for the game's scenes, sized to the whole screen. Subclasses override create and back; show
 * and hide fade the group and run optional callbacks at set points.
 */
package com.zalvotro.doors.seasons.engine;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * A screen of the game inside the scene holder: built by create(), faded in by show and out by hide.
 */
public class Scene extends Group {

    protected static final float FADE_DURATION = 0.3f;

    public Scene() {
        setSize(MainScreen.WIDTH, MainScreen.HEIGHT);
    }

    public void create() {
    }

    public void show(Runnable before, Runnable after) {
        if (before != null) {
            before.run();
        }
        setVisible(true);
        // Alpha starts at zero so the fade-in goes from invisible to full over 0.3 seconds, and
        // after runs only once it ends.
        getColor().a = 0;
        addAction(Actions.sequence(Actions.fadeIn(FADE_DURATION), Actions.run(orNothing(after))));
    }

    public void hide(Runnable after) {
        // Touches are off while fading out and turned back on after the scene is hidden, so a
        // scene shown again takes input.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.fadeOut(FADE_DURATION), Actions.visible(false),
                Actions.touchable(Touchable.enabled), Actions.run(orNothing(after))));
    }

    public void back() {
    }

    private static Runnable orNothing(Runnable runnable) {
        return runnable != null ? runnable : () -> { };
    }
}
