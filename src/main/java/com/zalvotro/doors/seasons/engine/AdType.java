/*
 * Kinds of ad the platform can show; only interstitial ads.
 */
package com.zalvotro.doors.seasons.engine;

public enum AdType {
    INTERSTITIAL
}
