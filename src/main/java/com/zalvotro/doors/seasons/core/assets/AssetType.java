/*
 * Lists the kinds of asset: texture, sound and atlas.
 */
package com.zalvotro.doors.seasons.core.assets;

public enum AssetType {
    TEXTURE, SOUND, ATLAS
}
