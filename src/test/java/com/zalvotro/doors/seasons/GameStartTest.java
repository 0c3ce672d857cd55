/*
 * Checks that a fresh start moves from loading to the main menu, and that the menu holds exactly
 * three text buttons, counted anywhere under it.
 */
package com.zalvotro.doors.seasons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.scenes.MainMenuScene;

class GameStartTest extends GameTest {

    @Test
    void startGoesFromLoadingToMainMenuWithItsThreeButtons() {
        MainMenuScene menu = startGame();

        assertInstanceOf(MainMenuScene.class, activeScene());
        assertEquals(3, find(menu, TextButton.class).size);
    }
}
