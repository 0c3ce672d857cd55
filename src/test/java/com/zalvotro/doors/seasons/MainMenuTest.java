/*
 * Drives the main menu through its text buttons, its picture buttons and the back key. Each test
 * checks the scene, dialog, opened link, log line or stored setting that an action produces. Most
 * tests begin with startInstalled, which stores version 28 so that no start-up dialog covers the
 * menu. The back-key and first-start tests call startGame directly so that the what's-new or
 * migration dialog appears. Picture buttons are reached by their index in drawing order, and
 * dialog buttons by translation id through button. Several tests call restartGame to check that
 * choices saved in one run are read back in the next.
 */
package com.zalvotro.doors.seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.gui.CustomDialog;
import com.zalvotro.doors.seasons.engine.gui.buttons.IconButton;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;
import com.zalvotro.doors.seasons.game.levels.Level051;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;

class MainMenuTest extends GameTest {

    // The menu's picture buttons in drawing order.
    private static final int FACEBOOK = 0, TWITTER = 1, VK = 2, SHARE = 3, SOCIAL = 4, ACHIEVEMENTS = 5,
            LEADERBOARDS = 6, ENGLISH = 7, RUSSIAN = 8, SOUND = 9, MUSIC = 10, CONTROLLER = 11, SETTINGS = 12;

    @Test
    void playReadsNewGameThenContinueAndGoesToTheContinueLevelOrToTheStages() {
        MainMenuScene menu = startInstalled();
        // The play button is the first text button, and its label depends on progress, so it reads
        // "New game" while no level beyond the default ones is opened.
        TextButton play = find(menu, TextButton.class).first();
        assertEquals("New game", play.getText().toString());

        tap(play);
        // With fresh progress the continue level is 51, so play goes straight to that level.
        stepUntil(Level051.class);
        assertInstanceOf(Level051.class, activeScene());

        // Opening levels 51 to 60 moves the continue level to 61, because each opened level moves
        // it one past itself (opening 51 gives 52).
        for (int level = 51; level <= 60; level++) {
            ProgressManager.instance().setLevelOpened(level);
        }
        SceneManager.instance().changeScene(MainMenuScene.class);
        stepUntil(MainMenuScene.class);
        // The play button captured before the scene change is read again, so this passes only if
        // the menu relabels the same button instance.
        assertEquals("Continue", play.getText().toString());
        tap(play);
        stepUntil(StagesScene.class);
        // Level 61 is in stage 7, which is not bought yet.
        assertInstanceOf(StagesScene.class, activeScene());
    }

    @Test
    void levelsButtonOpensTheStages() {
        MainMenuScene menu = startInstalled();
        // The text buttons in order are play, levels and rate us.
        tap(find(menu, TextButton.class).get(1));
        step(1);
        assertInstanceOf(StagesScene.class, activeScene());
    }

    @Test
    void rateUsDialogRatesInTheStoreOrClosesForLater() {
        MainMenuScene menu = startInstalled();
        TextButton rateUs = find(menu, TextButton.class).get(2);
        tap(rateUs);
        assertTrue(game.getScreen().getInterface().isShowedRateUsDialog());
        escape();
        // Back pressed while the rate-us dialog is open must not stack an exit dialog on top of
        // it.
        assertEquals(1, dialogs().size, "back does not open the exit dialog over it");

        // The dialog's buttons are searched from the stage root because the rate-us dialog is not
        // held by the menu.
        tap(button(stage().getRoot(), "dialog_button_rate"));
        verify(net).openURI("market://details?id=com.zalvotro.doors.seasons");
        assertFalse(game.getScreen().getInterface().isShowedRateUsDialog());

        tap(rateUs);
        tap(button(stage().getRoot(), "dialog_button_later"));
        assertFalse(game.getScreen().getInterface().isShowedRateUsDialog());
        // The count covers the whole test, so the "later" button must not open any link.
        verify(net, times(1)).openURI(anyString());
    }

    @Test
    void socialMenuOpensSharesAndOpensTheLinksThenCloses() {
        MainMenuScene menu = startInstalled();
        ApplicationLogger logger = mock(ApplicationLogger.class);
        // Replacing the application logger lets the test verify the line that the share action
        // writes.
        Gdx.app.setApplicationLogger(logger);
        Array<IconButton> icons = find(menu, IconButton.class);
        tap(icons.get(SOCIAL));
        // Half a second of stepping lets the social menu open before its icons are tapped.
        step(0.5f);

        tap(icons.get(SHARE));
        verify(logger).log("[Share]", "share the game");
        tap(icons.get(FACEBOOK));
        verify(net).openURI("http://facebook.com/1000000000000001");
        tap(icons.get(TWITTER));
        verify(net).openURI("https://twitter.com/intent/user?user_id=1000000001");
        tap(icons.get(VK));
        verify(net).openURI("http://vk.com/public10000001");

        // Tapping the social button again closes the menu, so the link tap after it opens nothing
        // and the count stays at three.
        tap(icons.get(SOCIAL));
        step(0.5f);
        tap(icons.get(VK));
        verify(net, times(3)).openURI(anyString());
    }

    @Test
    void soundAndMusicTogglesSwitchTheVolumesAndAreKeptAcrossStarts() throws Exception {
        Music music = mock(Music.class);
        Gdx.audio = spy(Gdx.audio);
        // Every newMusic call now returns the mock, so the menu's play and setVolume calls can be
        // verified.
        doReturn(music).when(Gdx.audio).newMusic(any());
        MainMenuScene menu = startInstalled();
        verify(music).play();
        Array<IconButton> icons = find(menu, IconButton.class);
        assertTrue(icons.get(SOUND).isChecked());
        assertTrue(icons.get(MUSIC).isChecked());
        // The sound and music toggles are inside the settings menu, which must be open before they
        // respond.
        tap(icons.get(SETTINGS));
        step(0.5f);

        tap(icons.get(SOUND));
        assertEquals(0f, AudioManager.instance().getSoundVolume());
        // The sound toggle also switches vibration, so muting sound turns vibration off.
        assertFalse(VibrateManager.instance().isVibrate());
        tap(icons.get(MUSIC));
        assertEquals(0f, AudioManager.instance().getMusicVolume());
        verify(music).setVolume(0f);

        // restartGame builds a new menu, so the icons are looked up again; unchecked toggles show
        // that both volumes were saved as 0.
        icons = find(restartGame(), IconButton.class);
        assertFalse(icons.get(SOUND).isChecked());
        assertFalse(icons.get(MUSIC).isChecked());
        tap(icons.get(SETTINGS));
        step(0.5f);
        tap(icons.get(SOUND));
        tap(icons.get(MUSIC));
        // Tapping each toggle once more brings both volumes back to 1 and turns vibration back on.
        assertEquals(1f, AudioManager.instance().getSoundVolume());
        assertTrue(VibrateManager.instance().isVibrate());
        assertEquals(1f, AudioManager.instance().getMusicVolume());
    }

    @Test
    void languageButtonsRelabelEverythingAtOnceAndTheChoiceIsKept() throws Exception {
        MainMenuScene menu = startInstalled();
        Array<IconButton> icons = find(menu, IconButton.class);
        tap(icons.get(RUSSIAN));
        // The menu is not rebuilt, so the new texts prove that the existing labels are relabelled
        // in place.
        assertEquals("Новая игра", find(menu, TextButton.class).first().getText().toString());
        assertEquals("Уровни", find(menu, TextButton.class).get(1).getText().toString());
        assertEquals("Оценить", find(menu, TextButton.class).get(2).getText().toString());
        // The exit dialog built after the change uses Russian as well; its first label is the
        // title.
        escape();
        assertEquals("Рекомендуем", find(dialogs().first(), Label.class).first().getText().toString());
        assertEquals("Выход", button(dialogs().first(), "dialog_button_exit").getText().toString());
        tap(button(dialogs().first(), "dialog_button_cancel"));

        // After a restart the menu is still in Russian, so the language choice is stored.
        menu = restartGame();
        assertEquals("Новая игра", find(menu, TextButton.class).first().getText().toString());
        tap(find(menu, IconButton.class).get(ENGLISH));
        assertEquals("New game", find(menu, TextButton.class).first().getText().toString());

        // Both string files must have the same keys, so no text is missing in either language.
        assertEquals(keys("en"), keys("ru"));
    }

    @Test
    void gameServicesButtonsOpenTheirScreensWhenSignedInAndSignInWhenSignedOut() {
        MainMenuScene menu = startInstalled();
        ApplicationLogger logger = mock(ApplicationLogger.class);
        Gdx.app.setApplicationLogger(logger);
        Array<IconButton> icons = find(menu, IconButton.class);
        // The test game service starts signed in, and each of the three icons shows the sign-in
        // state through its checked flag.
        assertSignedIn(true, icons);

        tap(icons.get(ACHIEVEMENTS));
        // Only the logged line shows that a screen was opened, so the logger mock stands in for
        // it.
        verify(logger).log(eq("[GameServices] achievements"), anyString());
        tap(icons.get(LEADERBOARDS));
        verify(logger).log(eq("[GameServices] leaderboard Opened_Doors"), anyString());

        tap(icons.get(SETTINGS));
        step(0.5f);
        tap(icons.get(CONTROLLER));
        // Signing out through the controller button asks for confirmation first, and "yes" signs
        // out.
        tap(button(stage().getRoot(), "dialog_button_yes"));
        assertSignedIn(false, icons);

        // While signed out, each of the three buttons signs in instead of opening a screen. The
        // test then logs out and calls updGameServicesButtons so the icons are unchecked again
        // before the next button is tried.
        for (int button : new int[] {ACHIEVEMENTS, LEADERBOARDS, CONTROLLER}) {
            tap(icons.get(button));
            assertSignedIn(true, icons);
            resolver().gameService().logoutGS();
            menu.updGameServicesButtons();
        }
        // The achievements line is logged only once, which proves that the tap inside the loop
        // signed in and opened nothing.
        verify(logger, times(1)).log(eq("[GameServices] achievements"), anyString());
    }

    @Test
    void backShowsTheExitDialogWhoseExitAndBannerEndTheGame() {
        // No version is stored here, so the what's-new dialog is shown at start.
        startGame();
        Application app = spy(Gdx.app);
        // The spy replaces Gdx.app so that exit calls can be counted.
        Gdx.app = app;
        escape();
        // While the what's-new dialog is open, back adds no exit dialog.
        assertEquals(1, dialogs().size, "only the what's-new dialog");
        tap(button(dialogs().first(), "dialog_button_play"));

        escape();
        escape();
        // Two presses in a row still leave exactly one exit dialog.
        assertEquals(1, dialogs().size, "one exit dialog");
        tap(button(dialogs().first(), "dialog_button_cancel"));
        assertEquals(0, dialogs().size);
        verify(app, never()).exit();

        escape();
        tap(button(dialogs().first(), "dialog_button_exit"));
        verify(app).exit();

        escape();
        // The first picture button in the exit dialog is the banner; it opens its store page and
        // then exits, so exit is counted twice.
        tap(find(dialogs().first(), IconButton.class).first());
        verify(net).openURI("market://details?id=com.example.lockeddoors2");
        verify(app, times(2)).exit();
    }

    @Test
    void whatsNewAndCoinsComeOnFirstStartAndTheMigrationOnUpdateEachOnce() throws Exception {
        MoneyManager money = spy(MoneyManager.instance());
        // While this block runs, every call to MoneyManager.instance() returns the spy, so the
        // game's own calls are recorded.
        try (MockedStatic<MoneyManager> mocked = mockStatic(MoneyManager.class)) {
            mocked.when(MoneyManager::instance).thenReturn(money);
            startGame();
            assertEquals(1, dialogs().size);
            tap(button(dialogs().first(), "dialog_button_play"));
            verify(net).openURI("market://details?id=com.example.seasonspart1");
            verify(money).checkForInitCoins();
            // The first start gives the initial 100 coins.
            assertEquals(100, money.getCoins());

            clearInvocations(money);
            restartGame();
            assertEquals(0, dialogs().size);
            // The second start finds the stored version, so it shows no dialog and does not give
            // the coins again.
            verify(money, never()).checkForInitCoins();

            PrefsManager.instance().putInteger("version", 27);
            PrefsManager.instance().flush();
            restartGame();
            assertEquals(1, dialogs().size);
            // Storing the older version 27 causes a dialog and a migration, which receives the old
            // number and then stores 28.
            verify(money).checkForNewPurchasingModel(27);
            assertEquals(28, PrefsManager.instance().getInteger("version", 0));
        }
    }

    private MainMenuScene startInstalled() {
        // Version 28 is the version the game saves after its first start, so storing it beforehand
        // skips the first-start dialog and coin grant.
        PrefsManager.instance().putInteger("version", 28);
        return startGame();
    }

    private void escape() {
        stage().keyDown(Input.Keys.ESCAPE);
        // A tenth of a second of stepping lets a dialog opened by the key reach the stage before
        // it is counted.
        step(0.1f);
    }

    private Array<CustomDialog> dialogs() {
        return find(stage().getRoot(), CustomDialog.class);
    }

    private void assertSignedIn(boolean signedIn, Array<IconButton> icons) {
        // The checked state of all three game-service icons must match the service's sign-in
        // state.
        assertEquals(signedIn, resolver().gameService().isSignedInGS());
        for (int button : new int[] {ACHIEVEMENTS, LEADERBOARDS, CONTROLLER}) {
            assertEquals(signedIn, icons.get(button).isChecked());
        }
    }

    /**
     * Returns the first text button under root whose translation id matches. If none matches it
     * throws an AssertionError, so the test fails and names the missing id.
     */
    private static TextButton button(Actor root, String translateId) {
        for (TextButton button : find(root, TextButton.class)) {
            if (translateId.equals(button.getTranslateId())) {
                return button;
            }
        }
        throw new AssertionError("no button " + translateId);
    }

    private static Set<Object> keys(String language) throws Exception {
        Properties strings = new Properties();
        // The file is read through a UTF-8 Reader because Properties.load with an InputStream
        // decodes ISO-8859-1, which would garble non-Latin text.
        strings.load(new InputStreamReader(Gdx.files.internal("i18n/strings_" + language + ".properties").read(),
                StandardCharsets.UTF_8));
        return strings.keySet();
    }
}
