/*
 * Stand-in for the ad service: records each request and shows nothing; none once ads are bought off.
 */
package com.zalvotro.doors.seasons.desktop;

import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.AdType;
import com.zalvotro.doors.seasons.engine.IAdsResolver;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.PrefsManager;

public class DesktopAds implements IAdsResolver {

    private final Array<AdType> requests = new Array<>();

    @Override
    public void showAds(AdType type) {
        if (PrefsManager.instance().getAdsBlockedPurchasingState() == 1) {
            return;
        }
        requests.add(type);
        LogManager.instance().log("[Ads] showAds", type);
    }

    public Array<AdType> getRequests() {
        return requests;
    }
}
