/*
 * Services each platform supplies to the game: ads, game services, purchases, event logging,
 * sharing and URL checks.
 */
package com.zalvotro.doors.seasons.engine;

import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.IPurchasePlatformResolver;

/**
 * What the platform (the launcher) hands in to the game.
 */
public interface IPlatformResolver {

    IAdsResolver ads();

    IGameServicesPlatformResolver gameService();

    IPurchasePlatformResolver purchaseService();

    /**
     * params follow the event name; callers pass them as name and value in turn.
     */
    void logEvent(String event, String... params);

    void share();

    boolean isUrlCanOpen(String url);
}
