/*
 * Checks ProgressManager's defaults and SceneManager's rules on ads, the rate-us dialog, the
 * resource group and music when scenes change. playLevel alternates between two TestLevel classes
 * and sets the number before each change, so every change goes to a different scene. The change
 * helper steps one second so each switch finishes before the next one or any check. Ad requests,
 * the rate-us flag and a spied Gdx.audio are read after each sequence of changes.
 */
package com.zalvotro.doors.seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.GameInterface;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;

/** ProgressManager's rules and SceneManager's rules on leaving a level, with test levels. */
class SceneRulesTest extends GameTest {

    @Test
    void freshProgressThenAPassedLevelAndAnOpenedStage() {
        ProgressManager progress = ProgressManager.instance();
        // Fresh progress opens levels up to 50, so level 51 is the continue level.
        assertEquals(51, progress.getContinueLevelId());
        assertEquals(50, progress.getOpenedLevelsCount());
        assertTrue(progress.isLevelOpened(50));
        assertFalse(progress.isVideoAdHasBeenShowed());
        assertEquals(State.LOCKED, progress.getStageState(7));
        assertEquals(State.LOCKED, progress.getLevelState(61));

        progress.setLevelOpened(51);
        progress.setStageOpened(7);
        assertEquals(52, progress.getContinueLevelId());
        assertEquals(51, progress.getOpenedLevelsCount());
        assertEquals(State.OPENED, progress.getStageState(7));
        // Opening stage 7 makes its first level, 61, available, even though that level is not
        // opened.
        assertEquals(State.AVAILABLE, progress.getLevelState(61));
    }

    @Test
    void interstitialBetweenLevelsFrom56OnEveryThirdUnlessAVideoAdWasJustShown() {
        startGame();
        Array<AdType> ads = resolver().ads().getRequests();
        // Below 56 no ad is requested, and here 57 gives none either.
        playLevel(54);
        playLevel(57);
        ProgressManager.instance().setIsVideoAdHasBeenShowed(true);
        playLevel(58);
        assertEquals(0, ads.size);
        // Having suppressed the ad for this change, the video flag is cleared.
        assertFalse(ProgressManager.instance().isVideoAdHasBeenShowed());

        playLevel(60);
        playLevel(61);
        // Leaving 60 for 61 requests the only interstitial of the sequence.
        assertEquals("[INTERSTITIAL]", ads.toString());
        playLevel(63);
        change(StagesScene.class);
        // Neither 63 nor the change to the stages scene adds another request.
        assertEquals(1, ads.size);
    }

    @Test
    void rateUsAfterAPassedTenthLevelOnceWhenTheNextStageIsClosedAndAlwaysAfter100() {
        for (int level : new int[] {60, 70, 100}) {
            ProgressManager.instance().setLevelOpened(level);
        }
        // Opening levels 60, 70 and 100 and stage 7 before the start sets up the progress the
        // rate-us rule reads.
        ProgressManager.instance().setStageOpened(7);
        startGame();
        for (CustomDialog dialog : find(stage().getRoot(), CustomDialog.class)) {
            // The start-up dialogs are hidden so that later checks see only a rate-us dialog.
            dialog.hide();
        }
        GameInterface gui = game.getScreen().getInterface();
        change(StagesScene.class);
        playLevel(60);
        change(StagesScene.class);
        playLevel(80);
        change(StagesScene.class);
        playLevel(70);
        playLevel(71);
        assertFalse(gui.isShowedRateUsDialog());

        playLevel(70);
        change(StagesScene.class);
        // Passing 70 and then going to the stages scene shows the rate-us dialog.
        assertTrue(gui.isShowedRateUsDialog());
        find(stage().getRoot(), CustomDialog.class).first().hide();
        playLevel(70);
        change(StagesScene.class);
        // Repeating the same steps does not show it a second time.
        assertFalse(gui.isShowedRateUsDialog());
        playLevel(100);
        change(MainMenuScene.class);
        // After level 100 it shows again, this time on the main menu.
        assertTrue(gui.isShowedRateUsDialog());
    }

    @Test
    void resourceGroupOnlyInTheStagesSceneAndLevelMusicOnlyInLevels() {
        startGame();
        // The spy is installed after the start, so only music loaded by the later changes is
        // recorded.
        Audio audio = Gdx.audio = spy(Gdx.audio);
        GameInterface gui = game.getScreen().getInterface();
        change(StagesScene.class);
        assertTrue(gui.isResGroupShowed());
        playLevel(51);
        assertFalse(gui.isResGroupShowed());
        change(StagesScene.class);
        change(MainMenuScene.class);
        assertFalse(gui.isResGroupShowed());

        InOrder order = inOrder(audio);
        order.verify(audio).newMusic(argThat(file -> file.path().equals("mfx/background_2_2.mp3")));
        order.verify(audio).newMusic(argThat(file -> file.path().equals("mfx/background_2_1.mp3")));
        // Exactly two music files are loaded across these changes.
        verify(audio, times(2)).newMusic(any());
    }

    /** Plays a test level of the given number, after the active one. */
    private void playLevel(int number) {
        // Alternating between two classes makes each change go to a different scene, even when the
        // same level number is played twice.
        Class<? extends TestLevel> level = activeScene() instanceof TestLevel.Other ? TestLevel.class : TestLevel.Other.class;
        ((TestLevel) SceneManager.instance().getScene(level)).number(number);
        change(level);
    }

    private void change(Class<?> scene) {
        SceneManager.instance().changeScene(scene);
        // One second of stepping lets the change finish before the next action.
        step(1);
    }
}
