/*
 * Plain holder of a stage's id, cost and state, set by the code that lists stages.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.zalvotro.doors.seasons.engine.entities.State;

/**
 * A stage (season) of ten levels as the stages scene lists it.
 */
public class Stage {

    private final int id;
    /**
     * Zero until setCost is called.
     */
    private int cost;
    /**
     * Null until setState is called.
     */
    private State state;

    public Stage(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
