/*
 * Follows the same scheme as the previous level with another code and door position: a door click
 * shows the hidden code lock while the level is not completed, the lock's callback calls
 * checkSolved, and onSolved opens the frame.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Button;

public class Level021 extends BaseLevel {

    public Button door;
    public CodeLock codeLock;
    public Frame doorFrame;

    public Level021() {
        super();
        levelNumber = 21;
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        doorFrame = new Frame(levelNumber);
        doorFrame.setDoorPositions(134, 127, 236, 127);

        // Click area at x 355 and y 240, 100 wide and 150 high.
        door = new Button(355, 240, 100, 150);
        door.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!codeLock.isVisible()) {
                    // onSolved here leaves the door as it is, so this isCompleted check alone stops
                    // clicks from calling codeLock.show after solving.
                    if (!isCompleted()) {
                        codeLock.show();
                    }
                }
            }
        });

        codeLock = new CodeLock("1917", new Runnable() {
            @Override
            public void run() {
                checkSolved();
            }
        });

        // Stays hidden until a door click shows it, and the outer check in the door listener skips
        // show while the lock is already visible.
        codeLock.setVisible(false);

        addActor(background);
        addActor(doorFrame);
        addActor(door);
        // Added last, so the lock draws above the other actors.
        addActor(codeLock);
    }

    @Override
    public void onSolved() {
        // Opening the frame is the only visible change that solving makes here.
        doorFrame.open();
    }
    
}
