/*
 * Tests achievements, leaderboard scores and sign-in through the desktop game services, on a fresh
 * game for each test. Requirements are checked against progress set directly, while unlocks and
 * submitted scores are observed after a sign-out and a new sign-in.
 */
package com.zalvotro.doors.seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.desktop.DesktopGameServices;
import com.zalvotro.doors.seasons.engine.gui.buttons.IconButton;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.gameservices.AchievementName;
import com.zalvotro.doors.seasons.gameservices.AchievementRequirement;
import com.zalvotro.doors.seasons.gameservices.AchievementRequirement.Type;
import com.zalvotro.doors.seasons.gameservices.LeaderboardName;

class GameServicesTest extends GameTest {

    /**
     * Marks each level from from to to as opened, both ends included.
     */
    private static void openLevels(int from, int to) {
        for (int level = from; level <= to; level++) {
            ProgressManager.instance().setLevelOpened(level);
        }
    }

    @Test
    void eachRequirementHoldsOnlyWhenTheProgressShowsIt() {
        AchievementRequirement stage7Opened = new AchievementRequirement(Type.StageOpened, 7);
        AchievementRequirement stage6Completed = new AchievementRequirement(Type.StageCompleted, 6);
        AchievementRequirement stage7Completed = new AchievementRequirement(Type.StageCompleted, 7);
        AchievementRequirement count75 = new AchievementRequirement(Type.LevelsCompletedCount, 75);

        assertFalse(stage7Opened.isHeld());
        ProgressManager.instance().setStageOpened(7);
        assertTrue(stage7Opened.isHeld());

        // Progress here is given only by opened levels: after 51 to 59, stage 6 is not completed;
        // after 60 it is, while stage 7 is still not.
        openLevels(51, 59);
        assertFalse(stage6Completed.isHeld());
        openLevels(60, 60);
        assertTrue(stage6Completed.isHeld());
        assertFalse(stage7Completed.isHeld());
        openLevels(61, 74);
        assertFalse(count75.isHeld());
        // Opening level 75 is the step that makes the completed count reach 75.
        openLevels(75, 75);
        assertTrue(count75.isHeld());
    }

    @Test
    void anAchievementIsSentOnceAndStage7OpenedUnlocksOnTheNextSignIn() {
        startGame();
        DesktopGameServices services = resolver().gameService();
        // A fresh start has already unlocked Season 6 Opened.
        assertTrue(services.getUnlocked().contains(AchievementName.Season_6_Opened));

        ProgressManager.instance().setStageOpened(7);
        services.resetAllAchievements();
        services.logoutGS();
        services.loginGS();
        // Season 6 Opened, sent at the start, is not sent again; only the newly held Season 7
        // Opened is.
        assertEquals(1, services.getUnlocked().size);
        assertTrue(services.getUnlocked().contains(AchievementName.Season_7_Opened));

        // Season 7 Opened was sent at the last sign-in, so after another reset a new sign-in sends
        // nothing.
        services.resetAllAchievements();
        services.logoutGS();
        services.loginGS();
        assertEquals(0, services.getUnlocked().size);
    }

    @Test
    void signInSubmitsTheOpenedLevelsCount() {
        startGame();
        DesktopGameServices services = resolver().gameService();
        // A fresh start has submitted 50 opened levels.
        assertEquals(50, services.getScores().get(LeaderboardName.Opened_Doors));

        openLevels(51, 52);
        services.logoutGS();
        services.loginGS();
        assertEquals(52, services.getScores().get(LeaderboardName.Opened_Doors));
    }

    @Test
    void theControllerSignsOutThroughTheDialogAndSignsInAgain() {
        MainMenuScene menu = startGame();
        // Closes the dialog on top at a fresh start with its first text button.
        tap(find(top(), TextButton.class).first());
        // the menu's icons in the order it adds them
        Array<IconButton> icons = find(menu, IconButton.class);
        IconButton achievements = icons.get(5);
        IconButton leaderboard = icons.get(6);
        IconButton controller = icons.get(11);
        // Icon 12 is tapped and half a second played before the controller is used; all four
        // indexes depend on the order in which the menu adds its icons.
        tap(icons.get(12));
        step(0.5f);
        DesktopGameServices services = resolver().gameService();

        tap(controller);
        assertTrue(services.isSignedInGS());
        // While signed in, tapping the controller opens a dialog whose first text button signs
        // out.
        tap(find(top(), TextButton.class).first());
        assertFalse(services.isSignedInGS());
        // Signing out unchecks the controller and both service buttons; signing in again checks
        // all three.
        assertFalse(controller.isChecked() || achievements.isChecked() || leaderboard.isChecked());

        tap(controller);
        assertTrue(services.isSignedInGS());
        assertTrue(controller.isChecked() && achievements.isChecked() && leaderboard.isChecked());
    }
}
