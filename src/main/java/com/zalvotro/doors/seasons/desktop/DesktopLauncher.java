/*
 * Entry point for the desktop build: main sets up the window and hands the Lwjgl3 application the
 * Game that createGame builds with the desktop services.
 */
package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.zalvotro.doors.seasons.engine.Game;

/**
 * Starts the game in a 480x800 desktop window with the desktop platform services; the keyboard
 * stands for the phone's accelerometer.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Doors");
        config.setWindowedMode(480, 800);
        // Not resizable, so the window keeps the 480 by 800 shape the stage's viewport is built
        // for.
        config.setResizable(false);
        // The anonymous subclass replaces the backend's input with DesktopAccelerometer for this
        // window.
        new Lwjgl3Application(createGame(), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DesktopAccelerometer(window);
            }
        };
    }

    public static Game createGame() {
        return new Game(new DesktopPlatformResolver());
    }
}
