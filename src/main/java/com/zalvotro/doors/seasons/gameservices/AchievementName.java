/*
 * Names the achievements handed to the game services: per-season opened and completed, and two
 * whole-game milestones.
 */
package com.zalvotro.doors.seasons.gameservices;

public enum AchievementName {
    Season_6_Opened, Season_7_Opened, Season_8_Opened, Season_9_Opened, Season_10_Opened,
    Season_6_Completed, Season_7_Completed, Season_8_Completed, Season_9_Completed, Season_10_Completed,
    PART2_Half_Game_Completed, PART2_Game_Completed
}
