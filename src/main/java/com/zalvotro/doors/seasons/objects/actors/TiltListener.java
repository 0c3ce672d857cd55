package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Reads the accelerometer every frame while on the stage and hands the tilt of each chosen axis to
 * its callbacks.
 */
public class TiltListener extends Actor {

    /** false: the listener stops reacting. */
    public boolean active = true;

    private final boolean useX;
    private final boolean useY;
    private final boolean useZ;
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
        if (useX) {
            onTiltX(Gdx.input.getAccelerometerX() * sensitivity);
        }
        if (useY) {
            onTiltY(Gdx.input.getAccelerometerY() * sensitivity);
        }
        if (useZ) {
            onTiltZ(Gdx.input.getAccelerometerZ() * sensitivity);
        }
    }

    public void onTiltX(float tilt) {
    }

    public void onTiltY(float tilt) {
    }

    public void onTiltZ(float tilt) {
    }
}
