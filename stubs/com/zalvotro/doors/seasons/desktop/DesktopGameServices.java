/*
 * Stand-in for the platform's game-services sign-in: signs in and out locally and keeps the
 * unlocked achievements and submitted scores in memory.
 */
package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.gameservices.AchievementName;
import com.zalvotro.doors.seasons.gameservices.GameService;
import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.LeaderboardName;

public class DesktopGameServices implements IGameServicesPlatformResolver {

    private boolean signedIn;
    private final ObjectSet<AchievementName> unlocked = new ObjectSet<>();
    private final ObjectMap<LeaderboardName, Integer> scores = new ObjectMap<>();

    @Override
    public void loginGS() {
        // Sign-in always succeeds here and the listener runs at once, whereas a Play Games sign-in
        // completes asynchronously and can fail.
        signedIn = true;
        LogManager.instance().log("[GameServices]", "signed in");
        GameService.instance().onSignedInListener();
    }

    @Override
    public void logoutGS() {
        signedIn = false;
        LogManager.instance().log("[GameServices]", "signed out");
    }

    @Override
    public boolean isSignedInGS() {
        return signedIn;
    }

    @Override
    public void getAchievementsGS() {
        LogManager.instance().log("[GameServices] achievements", unlocked);
    }

    @Override
    public void getLeaderboardGS(LeaderboardName leaderboardName) {
        LogManager.instance().log("[GameServices] leaderboard " + leaderboardName, scores.get(leaderboardName));
    }

    @Override
    public void unlockAchievementGS(AchievementName achievementName, boolean isImmediate) {
        // The isImmediate flag is ignored here, whereas Play Games separates immediate unlocks
        // from buffered ones.
        if (signedIn) {
            unlocked.add(achievementName);
            GameService.instance().onUnlockAchievement(achievementName);
        }
    }

    @Override
    public void submitScoreGS(LeaderboardName leaderboardName, int score) {
        if (signedIn) {
            scores.put(leaderboardName, Math.max(score, scores.get(leaderboardName, 0)));
        }
    }

    @Override
    public void resetAllAchievements() {
        unlocked.clear();
    }

    public ObjectSet<AchievementName> getUnlocked() {
        return unlocked;
    }

    public ObjectMap<LeaderboardName, Integer> getScores() {
        return scores;
    }
}
