/*
 * Sets up a level with a single tap zone on the left that shows a code lock. The lock's callback
 * runs checkSolved, and because isSolved always returns true, the lock alone decides when the door
 * opens.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;

public class Level046 extends BaseLevel
{

    public Button button;

    public CodeLock codeLock;

    public Frame door;

    public Level046()
    {
        levelNumber = 46;
    }

    @Override
    public void create()
    {
        super.create();
        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(130, 128, 238, 128);

        button = new Button(0, 260, 100, 150);
        button.addListener(
                new ClickListener()
                {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Taps do nothing while the lock is already showing or after the level is
                        // completed.
                        if (!codeLock.isVisible() && !isCompleted())
                        {
                            codeLock.show();
                        }
                    }
                }
        );

        // The callback reads no other state, because isSolved always returns true.
        codeLock = new CodeLock("378901624", new Runnable()
        {
            @Override
            public void run()
            {
                checkSolved();
            }
        });
        // The lock stays hidden until the button's listener shows it.
        codeLock.setVisible(false);

        addActor(background);
        addActor(door);
        addActor(button);
        addActor(codeLock);
    }

    @Override
    public void onSolved()
    {
        door.open();
    }

    @Override
    public boolean isSolved()
    {
        // With no other condition to check, the level is solved as soon as the lock's callback
        // calls checkSolved.
        return true;
    }

}
