/*
 * Runs a code-lock level. Tapping a hot zone opens a keypad overlay. The lock is built with a
 * runnable that calls checkSolved. isSolved returns true unconditionally, so once that runnable
 * runs the level completes and onSolved opens the door frame.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Button;

public class Level050 extends BaseLevel {

    public CodeLock codeLock;
    public Button codeZone;
    public Frame door;

    public Level050() {
        levelNumber = 50;
    }

    @Override
    public boolean isSolved() {
        // The puzzle's condition is enforced by the lock itself; reaching checkSolved already
        // means it was met.
        return true;
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background(levelNumber);
        // doors
        door = new Frame(levelNumber);
        door.setDoorPositions(114, 129, 230, 129);
        // rect for code input
        codeZone = new Button(380, 245, 100, 150);
        codeZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener reads the codeLock field when a tap happens, not when it is built,
                // so assigning the lock a few lines later is fine. After completion the keypad no
                // longer reopens.
                if (!codeLock.isVisible() && !isCompleted()) {
                    codeLock.show();
                }
            }
        });
        // code lock
        codeLock = new CodeLock("94321", new Runnable() {
            @Override
            public void run() {
                checkSolved();
            }
        });
        codeLock.setVisible(false);


        // assemble
        addActor(background);
        addActor(door);
        addActor(codeZone);
        addActor(codeLock);
    }

    @Override
    public void onSolved() {
        door.open();
    }
}
