package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.studio.doors.seasons.engine.scene.level.BaseLevel;
import com.studio.doors.seasons.objects.actors.Background;
import com.studio.doors.seasons.objects.actors.CodeLock;
import com.studio.doors.seasons.objects.actors.Doors;
import com.studio.doors.seasons.objects.actors.TouchZone;

public class Level050 extends BaseLevel {

    public CodeLock codeLock;
    public TouchZone codeZone;
    public Doors chain;

    public Level050() {
        levelNumber = 50;
    }

    @Override
    public boolean isSolved() {
        // Always true. The level finishes when the code lock's callback calls checkSolved, not
        // through a state check here.
        return true;
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background(levelNumber);
        // doors
        chain = new Doors(levelNumber);
        chain.d(114, 129, 230, 129);
        // rect for code input
        codeZone = new TouchZone(380, 245, 100, 150);
        codeZone.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Skipped once the level is finished, so the lock cannot be shown again after
                // solving.
                if (!codeLock.J() && !isFinished()) {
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
        codeLock.b(false);


        // assemble
        b(background);
        b(chain);
        b(codeZone);
        b(codeLock);
    }

    @Override
    public void onSolved() {
        chain.open();
    }
}
