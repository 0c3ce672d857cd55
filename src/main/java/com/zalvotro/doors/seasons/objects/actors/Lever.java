/*
 * An invisible actor whose tap makes its level leave, but only when the level it sits in has the
 * number the lever was built with.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;

/**
 * The way out behind opened doors: hidden until the doors have opened, a tap leaves the level.
 */
public class Lever extends Actor {

    public Lever(int levelNumber) {
        setVisible(false);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                BaseLevel level = BaseLevel.levelOf(Lever.this);
                // If levelOf gives null or a level of another number, the tap is ignored.
                if (level != null && level.getLevelNumber() == levelNumber) {
                    level.leave();
                }
            }
        });
    }
}
