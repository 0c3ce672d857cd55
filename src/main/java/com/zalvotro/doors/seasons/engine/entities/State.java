/*
 * Level and stage states, each with an int.
 */
package com.zalvotro.doors.seasons.engine.entities;

/**
 * State of a level or a stage. The int values order the level states: LOCKED below AVAILABLE
 * (playable) below OPENED (passed, its door opened).
 */
public enum State {
    /**
     * MISSING and LINK have negative values, below every level state.
     */
    MISSING(-2), LINK(-1), LOCKED(0), AVAILABLE(1), OPENED(2);

    private final int value;

    State(int value) {
        this.value = value;
    }

    public int getInt() {
        return value;
    }
}
