/*
 * Declares the calls the game makes into the platform's game services, with achievements and
 * leaderboards named by the game's own enums rather than platform ids.
 */
package com.zalvotro.doors.seasons.gameservices;

/**
 * The platform's game services: sign-in, achievements and leaderboards.
 */
public interface IGameServicesPlatformResolver {

    void loginGS();

    void logoutGS();

    boolean isSignedInGS();

    void getAchievementsGS();

    void getLeaderboardGS(LeaderboardName leaderboardName);

    void unlockAchievementGS(AchievementName achievementName, boolean isImmediate);

    void submitScoreGS(LeaderboardName leaderboardName, int score);

    void resetAllAchievements();
}
