/*
 * Application root: the constructor stores the platform resolver and makes itself the static
 * instance. create then installs the main screen, hooks the purchase observer into the platform
 * store and opens the loading scene.
 */
package com.zalvotro.doors.seasons.engine;

import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.scenes.LoadingScene;
import com.zalvotro.doors.seasons.gameservices.PurchaseService;

/**
 * The application: holds the platform resolver, opens the main screen and starts the loading scene.
 */
public class Game extends com.badlogic.gdx.Game {

    private static Game instance;

    private final IPlatformResolver resolver;

    public Game(IPlatformResolver resolver) {
        this.resolver = resolver;
        // The last Game built wins; instance() returns null until one is constructed.
        instance = this;
    }

    public static Game instance() {
        return instance;
    }

    public IPlatformResolver resolver() {
        return resolver;
    }

    @Override
    public void create() {
        ExtraManager.instance().logTime("Game.create");
        setScreen(new MainScreen());
        resolver.purchaseService().install(PurchaseService.instance().getPurchaseObserver());
        SceneManager.instance().changeScene(LoadingScene.class);
    }

    @Override
    public MainScreen getScreen() {
        // The cast holds because create only ever sets a MainScreen; before that the result is
        // null.
        return (MainScreen) super.getScreen();
    }
}
