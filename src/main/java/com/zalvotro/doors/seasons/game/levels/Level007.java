/*
 * Runs the keypad level. Clicking the Button hotspot at (369, 229), 100 by 150, shows the hidden
 * CodeLock when it is not already shown and the level is not completed. The lock is built with the
 * code "5223" and a callback that calls checkSolved, and onSolved opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;

public class Level007 extends BaseLevel {

    public Frame door;
    public CodeLock keypad;
    public Button hotspot;

    {
        levelNumber = 7;
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background(levelNumber));

        door = new Frame(levelNumber);
        door.setDoorPositions(125, 120, 240, 120);
        addActor(door);

        hotspot = new Button(369, 229, 100, 150);
        hotspot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!keypad.isVisible() && !isCompleted()) {
                    keypad.show();
                }
            }
        });
        addActor(hotspot);

        keypad = new CodeLock("5223", new Runnable() {

            @Override
            public void run() {
                // isSolved always returns true, so a correct code always opens the door.
                checkSolved();
            }
        });
        // The keypad starts hidden, so the hotspot's isVisible check lets the first click show it.
        keypad.setVisible(false);
        addActor(keypad);
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        door.open();
    }
}
