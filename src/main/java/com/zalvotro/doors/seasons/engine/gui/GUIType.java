/*
 * Button sizes; each picks a picture and a font scale.
 */
package com.zalvotro.doors.seasons.engine.gui;

public enum GUIType {
    LARGE, MIDDLE
}
