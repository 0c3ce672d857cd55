/*
 * Names the single leaderboard that scores are submitted to.
 */
package com.zalvotro.doors.seasons.gameservices;

public enum LeaderboardName {
    Opened_Doors
}
