package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.f;
import c.e.a.a0.a.l.d_2;
import game.app.main.core.logic.screens.levels.BaseLevel;
import game.app.main.core.view.actors.Background;
import game.app.main.core.view.actors.Button;
import game.app.main.core.view.actors.CodeLock;
import game.app.main.core.view.actors.Frame;

/**
 * The level is finished only through the code lock, which the lever region opens.
 */
public class Level013 extends BaseLevel {

    /**
     *  Animate the back door.
     */
    public Frame backdrop;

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
        // Always true; the level ends only when the code lock's callback calls finishLevel.
        return true;
    }

    /** 
    * Build the actors and behaviours of the level.
    */
    @Override public void buildStage() {
        super.buildStage();

        // Background
        addActor(new Background(levelNumber));

        // Back door animation
        backdrop = new Frame(levelNumber);
        backdrop.setEndpoints(117, 138, 224, 138);
        addActor(backdrop);

        // The region that opens the code lock
        lever = new Button(380, 220, 100, 150);
        // The listener reads codeLock only when tapped, after buildStage has assigned it below.
        lever.addListener(new d_2() {
            
            @Override
            public void b(f event, float x, float y) {
                // Show the code lock, unless it is unlocked or the level is finished.
                if (codeLock.isUnlocked() || isFinished()) return;
                codeLock.show();
            }


        });
        addActor(lever);

        // Add a code lock to the scene
        codeLock = new CodeLock("2347", new Runnable() {
            @Override
            public void run() {
                finishLevel();
            }
        });
        // Kept hidden until the lever region is tapped.
        codeLock.setVisible(false);
        addActor(codeLock);
    }
    
    @Override public void onUpdate() {
        backdrop.update();
    }
}
