/*
 * Stand-in for the platform services of a phone: analytics and sharing write to the log; ads,
 * game services and the store are the stand-ins beside this file.
 */
package com.zalvotro.doors.seasons.desktop;

import java.util.Arrays;

import com.zalvotro.doors.seasons.engine.IAdsResolver;
import com.zalvotro.doors.seasons.engine.IPlatformResolver;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.gameservices.IGameServicesPlatformResolver;
import com.zalvotro.doors.seasons.gameservices.IPurchasePlatformResolver;

public class DesktopPlatformResolver implements IPlatformResolver {

    private final DesktopAds ads = new DesktopAds();
    private final DesktopGameServices gameServices = new DesktopGameServices();
    private final DesktopPurchases purchases = new DesktopPurchases();

    @Override
    public DesktopAds ads() {
        return ads;
    }

    @Override
    public DesktopGameServices gameService() {
        return gameServices;
    }

    @Override
    public DesktopPurchases purchaseService() {
        return purchases;
    }

    @Override
    public void logEvent(String event, String... params) {
        LogManager.instance().log("[Analytics] " + event, Arrays.toString(params));
    }

    @Override
    public void share() {
        LogManager.instance().log("[Share]", "share the game");
    }

    /** The desktop opens web links, not the links of phone apps. */
    @Override
    public boolean isUrlCanOpen(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }
}
