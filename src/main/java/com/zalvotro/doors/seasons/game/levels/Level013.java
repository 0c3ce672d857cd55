package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;

/**
 * The level is finished only through the code lock, which the lever region opens.
 */
public class Level013 extends BaseLevel {

    /**
     *  Animate the back door.
     */
    public Frame door;

    /**
     *  The region that opens the code lock.
     */
    public Button lever;

    /**
     * A code lock.
     */
    public CodeLock codeLock;

    /**
     * Create the level.
     */
    public Level013() {
        super();
        this.levelNumber = 13;
    }

    @Override
    public boolean isSolved() {
        // Always true; the level ends only when the code lock's callback calls checkSolved.
        return true;
    }

    /** 
    * Build the actors and behaviours of the level.
    */
    @Override public void create() {
        super.create();

        // Background
        addActor(new Background(levelNumber));

        // Back door animation
        door = new Frame(levelNumber);
        door.setDoorPositions(117, 138, 224, 138);
        addActor(door);

        // The region that opens the code lock
        lever = new Button(380, 220, 100, 150);
        // The listener reads codeLock only when tapped, after create has assigned it below.
        lever.addListener(new ClickListener() {
            
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Show the code lock, unless it is unlocked or the level is finished.
                if (codeLock.isUnlocked() || isCompleted()) return;
                codeLock.show();
            }


        });
        addActor(lever);

        // Add a code lock to the scene
        codeLock = new CodeLock("2347", new Runnable() {
            @Override
            public void run() {
                checkSolved();
            }
        });
        // Kept hidden until the lever region is tapped.
        codeLock.setVisible(false);
        addActor(codeLock);
    }
    
    @Override public void onSolved() {
        door.open();
    }
}
