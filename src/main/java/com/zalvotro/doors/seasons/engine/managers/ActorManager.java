/*
 * Lazily made singleton that collects actors in an array.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Keeps the actors that level objects register with it.
 */
public class ActorManager {

    private static ActorManager instance;

    /**
     * Grows with each register; an actor registered twice appears twice.
     */
    private final Array<Actor> actors = new Array<>();

    public static ActorManager instance() {
        if (instance == null) {
            instance = new ActorManager();
        }
        return instance;
    }

    public void register(Actor actor) {
        actors.add(actor);
    }
}
