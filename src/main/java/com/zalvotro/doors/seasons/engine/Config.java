/*
 * Holds global switches; debug is off unless code sets it.
 */
package com.zalvotro.doors.seasons.engine;

/**
 * Build switches; debug draws the levels' tap areas.
 */
public final class Config {

    public static boolean debug = false;

    private Config() {
    }
}
