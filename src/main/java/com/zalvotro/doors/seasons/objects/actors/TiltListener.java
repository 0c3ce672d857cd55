/*
 * Reads all three accelerometer axes every frame and multiplies them by the sensitivity. For each
 * enabled axis whose scaled reading is at least 1 in either direction, it calls that axis's hook,
 * which subclasses override as needed. While active is false, nothing is read.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Reads the accelerometer every frame while on the stage and hands the tilt of each chosen axis to
 * its callbacks, while that axis is tilted beyond a small dead zone.
 */
public class TiltListener extends Actor {

    /**
     * Compared with the scaled value, so with sensitivity 0.5 a raw reading must reach 2 to pass.
     */
    private static final float DEAD_ZONE = 1;

    /** false: the listener stops reacting. */
    public boolean active = true;

    private final boolean useX;
    private final boolean useY;
    private final boolean useZ;
    /**
     * Multiplies the raw readings; a negative value flips the sign passed to the hooks.
     */
    private float sensitivity = 1;

    public TiltListener(boolean useX, boolean useY, boolean useZ) {
        this.useX = useX;
        this.useY = useY;
        this.useZ = useZ;
    }

    public TiltListener(boolean useX, boolean useY, boolean useZ, Group parent) {
        this(useX, useY, useZ);
        parent.addActor(this);
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!active) {
            return;
        }
        float x = Gdx.input.getAccelerometerX() * sensitivity;
        float y = Gdx.input.getAccelerometerY() * sensitivity;
        float z = Gdx.input.getAccelerometerZ() * sensitivity;
        // The hooks get the scaled value with its sign, so a tilt in either direction passes.
        if (useX && Math.abs(x) >= DEAD_ZONE) {
            onTiltX(x);
        }
        if (useY && Math.abs(y) >= DEAD_ZONE) {
            onTiltY(y);
        }
        if (useZ && Math.abs(z) >= DEAD_ZONE) {
            onTiltZ(z);
        }
    }

    public void onTiltX(float tilt) {
    }

    public void onTiltY(float tilt) {
    }

    public void onTiltZ(float tilt) {
    }
}
