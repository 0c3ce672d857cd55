package com.zalvotro.doors.seasons.engine.scenes;

/**
 * Marks a scene that plays a level: its files are unloaded when it is left and it has the level
 * music.
 */
public interface IGameScene {
}
