package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.f;
import c.e.a.a0.a.l.d_2;
import com.doors.engine.core.game.scene.level.BaseLevel;
import com.doors.engine.core.ui.actors.Background;
import com.doors.engine.core.ui.actors.Button;
import com.doors.engine.core.ui.actors.CodeLock;
import com.doors.engine.core.ui.actors.Frame;

/**
 * Tapping the left zone shows a nine-digit code lock. The level has no other condition.
 */
public class Level046 extends BaseLevel
{

    public Button button;

    public CodeLock codeLock;

    public Frame rope;

    public Level046()
    {
        levelNumber = 46;
    }

    @Override
    public void init()
    {
        super.init();
        Background background = new Background(levelNumber);

        rope = new Frame(levelNumber);
        rope.setPositions(130, 128, 238, 128);

        button = new Button(0, 260, 100, 150);
        button.b(
                new d_2()
                {
                    @Override
                    public void b(f event, float x, float y) {
                        // The lock is not shown again while it is already up or once the level is
                        // completed.
                        if (!codeLock.J() && !isCompleted())
                        {
                            codeLock.show();
                        }
                    }
                }
        );

        // isSolved always returns true, so checkSolved sees the level as solved whenever this
        // runnable runs.
        codeLock = new CodeLock("378901624", new Runnable()
        {
            @Override
            public void run()
            {
                checkSolved();
            }
        });
        codeLock.b(false);

        b(background);
        b(rope);
        b(button);
        b(codeLock);
    }

    @Override
    public void onSolved()
    {
        rope.open();
    }

    @Override
    public boolean isSolved()
    {
        // The code lock carries the whole condition.
        return true;
    }

}
