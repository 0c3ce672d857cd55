/*
 * Connects game progress to the platform game services. It keeps a fixed table of achievements,
 * unlocks those whose requirements are met, and submits the opened-levels score. On sign-in the
 * main menu's buttons are refreshed, achievements are checked and the score is sent. All platform
 * calls go through the resolver taken from Game when the instance is built.
 */
package com.zalvotro.doors.seasons.gameservices;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;

public class GameService {

    private static GameService instance;

    /**
     * Read once during construction, so Game and its resolver must exist before the first call to
     * instance().
     */
    private IGameServicesPlatformResolver gameServicesActionResolver = Game.instance().resolver().gameService();

    private ArrayMap<AchievementName, Achievement> achievements;

    public GameService() {
        initAchievements();
    }

    public boolean isSignedIn() {
        return gameServicesActionResolver.isSignedInGS();
    }

    /**
     * getScene builds and caches the main menu scene if it does not exist yet, so this works even
     * before the menu has been shown.
     */
    public void onSignedInListener() {
        ((MainMenuScene) SceneManager.instance().getScene(MainMenuScene.class)).updGameServicesButtons();

        checkAchievements();
        submitScore(LeaderboardName.Opened_Doors, ProgressManager.instance().getOpenedLevelsCount());
    }

    public void unlockAchievement(AchievementName achievementName, boolean isImmediate) {
        gameServicesActionResolver.unlockAchievementGS(achievementName, isImmediate);
    }

    public void checkAchievements() {

        LogManager.instance().log("[GameService] checkAchievements()");
        // Each achievement whose requirement holds is first marked as sent, then unlocked without
        // the immediate flag. An exception stops the remaining checks; it is only logged and does
        // not propagate.
        try { // guards against a double call
            for (ObjectMap.Entry<AchievementName, Achievement> achievementEntry : achievements) {
                if (achievementEntry.value.isTrueRequirement()) {
                    achievementEntry.value.onSendToUnlock();
                    unlockAchievement(achievementEntry.key, false);
                }
            }
        } catch (Exception e) {
            LogManager.instance().log("[GameService] double call checkAchievements()!");
            e.printStackTrace();
        }

    }

    /**
     * Listener of the achievement unlock result.
     *
     * @param achievementName achievement enum name
     */
    public void onUnlockAchievement(AchievementName achievementName) {
        // A name missing from the table gives null here and throws; only the twelve names
        // registered in initAchievements resolve.
        achievements.get(achievementName).onUnlockResult();
    }

    public void submitScore(LeaderboardName leaderboardName, int score) {
        LogManager.instance().log("[GameService] submitScore(); leaderboardName: " + leaderboardName + ", score: " + score);
        gameServicesActionResolver.submitScoreGS(leaderboardName, score);
    }

    /**
     * Twelve entries in insertion order: stages 6 to 10 opened, the same stages completed, then 75
     * and 100 completed levels. checkAchievements visits them in this order.
     */
    private void initAchievements() {

        achievements = new ArrayMap<AchievementName, Achievement>();

        achievements.put(AchievementName.Season_6_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 6));
        achievements.put(AchievementName.Season_7_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 7));
        achievements.put(AchievementName.Season_8_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 8));
        achievements.put(AchievementName.Season_9_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 9));
        achievements.put(AchievementName.Season_10_Opened, new Achievement(AchievementRequirement.Type.StageOpened, 10));

        achievements.put(AchievementName.Season_6_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 6));
        achievements.put(AchievementName.Season_7_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 7));
        achievements.put(AchievementName.Season_8_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 8));
        achievements.put(AchievementName.Season_9_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 9));
        achievements.put(AchievementName.Season_10_Completed, new Achievement(AchievementRequirement.Type.StageCompleted, 10));

        achievements.put(AchievementName.PART2_Half_Game_Completed, new Achievement(AchievementRequirement.Type.LevelsCompletedCount, 75));
        achievements.put(AchievementName.PART2_Game_Completed, new Achievement(AchievementRequirement.Type.LevelsCompletedCount, 100));
    }

    /**
     * Created on first call; the constructor builds the achievement table and captures the
     * resolver.
     */
    public static GameService instance() {
        if (instance == null) {
            instance = new GameService();
        }
        return instance;
    }

}
