/*
 * Shows an ad of the given type on the platform.
 */
package com.zalvotro.doors.seasons.engine;

public interface IAdsResolver {

    void showAds(AdType type);
}
