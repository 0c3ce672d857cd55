package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doors.app.core.logic.level.base.BaseLevel;
import com.doors.app.core.ui.actors.Background;
import com.doors.app.core.ui.actors.Button;
import com.doors.app.core.ui.actors.CodeLock;
import com.doors.app.core.ui.actors.Frame;

public class Level007 extends BaseLevel {

    public Frame panel;
    public CodeLock keypad;
    public Button hotspot;

    {
        levelNumber = 7;
    }

    @Override
    public void create() {
        super.create();
        b(new Background(levelNumber));

        panel = new Frame(levelNumber);
        panel.setDoorPositions(125, 120, 240, 120);
        b(panel);

        hotspot = new Button(369, 229, 100, 150);
        hotspot.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The keypad is shown only if it is not already open and the level is not
                // completed.
                if (!keypad.J() && !isCompleted()) {
                    keypad.show();
                }
            }
        });
        b(hotspot);

        // The hotspot listener above refers to keypad. That works because it only runs on click,
        // after this assignment.
        keypad = new CodeLock("5223", new Runnable() {

            @Override
            public void run() {
                // isSolved always returns true, so a correct code always opens the panel.
                checkSolved();
            }
        });
        keypad.b(false);
        b(keypad);
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        panel.open();
    }
}
