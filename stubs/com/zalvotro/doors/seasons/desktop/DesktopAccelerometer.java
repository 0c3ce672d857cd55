/*
 * Stand-in for a phone's accelerometer on the desktop: the arrow keys tilt the "phone" (left and
 * right on x, up and down on y) and a held space bar shakes it from side to side. The game reads
 * it through libGDX's own Input as on a phone.
 */
package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.utils.TimeUtils;

public class DesktopAccelerometer extends DefaultLwjgl3Input {

    private static final float TILT = 7f;
    private static final float SHAKE = 12f;
    private static final float GRAVITY = 9.8f;
    private static final long SHAKE_HALF_PERIOD_MILLIS = 100;

    public DesktopAccelerometer(Lwjgl3Window window) {
        super(window);
    }

    @Override
    public float getAccelerometerX() {
        if (isKeyPressed(Input.Keys.SPACE)) {
            return (TimeUtils.millis() / SHAKE_HALF_PERIOD_MILLIS) % 2 == 0 ? SHAKE : -SHAKE;
        }
        return axis(Input.Keys.LEFT, Input.Keys.RIGHT);
    }

    @Override
    public float getAccelerometerY() {
        return axis(Input.Keys.DOWN, Input.Keys.UP);
    }

    @Override
    public float getAccelerometerZ() {
        // Z is always 9.8, whereas DefaultLwjgl3Input, which this class extends, returns 0 for
        // every accelerometer axis.
        return GRAVITY;
    }

    private float axis(int positiveKey, int negativeKey) {
        return (isKeyPressed(positiveKey) ? TILT : 0) - (isKeyPressed(negativeKey) ? TILT : 0);
    }
}
