/*
 * Polls one accelerometer axis every frame and steps through a pattern of thresholds. A reading
 * that reaches the current threshold moves on to the next one, and a pause longer than the window
 * after a step starts the pattern again from its first value. Completing the pattern runs the
 * callback and starts over, so repeated shakes fire repeatedly until disable() is called.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Watches the accelerometer while on the stage for a shake: the axis passes each value of the
 * pattern in turn (a positive value from above, a negative one from below), each within the time
 * window of the one before. Then the callback runs.
 */
public class ShakeDetector extends Actor {

    private static final float[] DEFAULT_PATTERN = {2, -2, 2, -2};

    private final float[] pattern;
    private final Runnable onMatch;
    private final float window;
    private final int axis;
    private int next;
    private float sinceLast;
    private boolean enabled = true;

    /** window: seconds allowed between two values; axis: 0 x, 1 y, 2 z. */
    public ShakeDetector(float[] pattern, Runnable onMatch, float window, int axis) {
        this.pattern = pattern;
        this.onMatch = onMatch;
        this.window = window;
        this.axis = axis;
    }

    public ShakeDetector(Group parent, Runnable onShake) {
        this(DEFAULT_PATTERN, onShake, 2, 0);
        parent.addActor(this);
    }

    public void disable() {
        enabled = false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!enabled) {
            return;
        }
        sinceLast += delta;
        // The timeout applies only mid-pattern; waiting for the first value has no time limit.
        if (next > 0 && sinceLast > window) {
            next = 0;
        }
        float value = axis == 0 ? Gdx.input.getAccelerometerX()
                : axis == 1 ? Gdx.input.getAccelerometerY() : Gdx.input.getAccelerometerZ();
        float target = pattern[next];
        // Example with {2, -2}: a reading of 2.5 matches 2, a reading of -1 keeps waiting, and a
        // reading of -3 matches -2 and completes the pattern.
        if (target >= 0 ? value >= target : value <= target) {
            next++;
            sinceLast = 0;
            if (next == pattern.length) {
                next = 0;
                onMatch.run();
            }
        }
    }
}
