package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.puzzle.game.core.engine.screens.levels.BaseLevel;
import app.puzzle.game.core.ui.actors.Background;
import app.puzzle.game.core.ui.actors.Frame;
import app.puzzle.game.core.ui.actors.CodeLock;
import app.puzzle.game.core.ui.actors.Button;

public class Level020 extends BaseLevel {

    public Button door;
    public CodeLock codeLock;
    public Frame wire;

    public Level020() {
        super();
        levelNumber = 20;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        wire = new Frame(levelNumber);
        wire.d(124, 131, 238, 131);

        door = new Button(251, 202, 100, 150);
        // codeLock is assigned further down; the listener reads the field only when the door is
        // clicked, after create has finished.
        door.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Once the level is solved, clicks on the door no longer reach codeLock.open.
                if (!codeLock.J()) {
                    if (!isSolved()) {
                        codeLock.open();
                    }
                }
            }
        });

        codeLock = new CodeLock("84106", new Runnable() {
            @Override
            public void run() {
                solve();
            }
        });
        codeLock.b(false);

        b(background);
        b(wire);
        b(door);
        b(codeLock);
    }

    @Override
    public void onSolved() {
        door.b(false);
        wire.openDoors();
    }
    
}
