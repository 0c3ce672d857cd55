/*
 * Runs a callback once, on the first frame the level acts after construction: it adds itself to
 * the level, then leaves the level in that same frame, so later frames do not run the callback
 * again.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;

/**
 * The intro of a level: runs once on the level's first frame of play, then leaves the level.
 */
public class Intro extends Actor {

    private final Runnable onIntro;

    public Intro(BaseLevel level, Runnable onIntro) {
        this.onIntro = onIntro;
        level.addActor(this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        remove();
        onIntro.run();
    }
}
