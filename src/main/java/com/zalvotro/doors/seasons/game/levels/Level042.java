package com.zalvotro.doors.seasons.game.levels;

import c.e.a.b0.a_2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.managers.AudioManager;
import com.zalvotro.doors.seasons.core.scene.level.BaseLevel;
import com.zalvotro.doors.seasons.ui.actors.Background;
import com.zalvotro.doors.seasons.ui.actors.Button;
import com.zalvotro.doors.seasons.ui.actors.CodeLock;
import com.zalvotro.doors.seasons.ui.actors.Frame;
import com.zalvotro.doors.seasons.ui.actors.Sprite;

/**
 * Simon-style puzzle. Pressing start replays a timed light pattern, and the code lock accepts a
 * code derived from that pattern.
 */
public class Level042 extends BaseLevel
{
    public Frame rope;
    public a_2<Sprite> lights;
    public Group lightGroup;
    public Button startArea;
    public Button helpArea;
    public int[][] lightOrder;
    public String patternCode;
    public CodeLock codeLock;
    public boolean animating;

    public Level042()
    {
        super();

        levelId = 42;
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelId);
        b(background);

        rope = new Frame(levelId);
        rope.d(125, 123, 243, 123);
        b(rope);

        lightGroup = new Group();
        lights = new a_2<Sprite>();
        Sprite light;

        // Eight lights: 0–3 are placed in the column at x 13 and 4–7 in the column at x 402. Every
        // index in lightOrder must stay within 0–7.
        for (int i = 0; i < 8; i++)
        {
            light = new Sprite(levelId, "light.png");
            light.m(0);
            lights.add(light);
            lightGroup.b(light);
        }
        lights.get(0).d(13, 135);
        lights.get(1).d(13, 242);
        lights.get(2).d(13, 360);
        lights.get(3).d(13, 467);

        lights.get(4).d(402, 135);
        lights.get(5).d(402, 241);
        lights.get(6).d(402, 360);
        lights.get(7).d(402, 467);
        b(lightGroup);


        startArea = new Button(186, 20, 100, 100);
        startArea.b(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                playSequence();
            }
        });

        helpArea = new Button(155, 430, 100, 150);
        helpArea.b(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The lock is only offered while the level is not yet complete.
                if (!codeLock.J() && !isCompleted())
                {
                    codeLock.popUp();
                }
            }
        });
        b(helpArea);
        b(startArea);

        // Editing these steps changes the accepted code. Lengths 3,5,6,2,4,5 read last-first give
        // "542653".
        lightOrder = new int[][]{
                {0, 2, 5},
                {1, 3, 4, 6, 7},
                {1, 2, 3, 4, 5, 6},
                {0, 7},
                {0, 3, 4, 7},
                {1, 3, 4, 6, 7},
        };

        // the code is the number of lights in each step, last step first
        patternCode = "";
        for (int i = lightOrder.length - 1; i >= 0; i--)
        {
            patternCode += lightOrder[i].length;
        }
        codeLock = new CodeLock(patternCode, new Runnable()
        {
            @Override
            public void run()
            {
                Level042.this.complete();
            }
        });
        codeLock.b(false);
        b(codeLock);


        animating = false;
    }

    @Override
    public void onComplete()
    {
        // Both areas are disabled so the pattern can't be replayed and the lock can't reopen after
        // completion.
        startArea.disable();
        helpArea.disable();
        rope.open();
    }

    public final void playSequence()
    {
        // The flag blocks overlapping replays; without it, a second press would interleave two
        // runs of the pattern.
        if (animating)
        {
            return;
        }
        animating = true;

        AudioManager.getInstance().playClick();

        float delay = 0;
        // Inside this loop, lightGroup names the int[] step rather than the Group field.
        for (int[] lightGroup : lightOrder)
        {
            for (int i : lightGroup)
            {
                lights.get(i).a(Actions.a(delay,
                        Actions.b(
                                Actions.run(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        AudioManager.getInstance().play("sfx/main/button_beep.mp3");
                                    }
                                }),
                                Actions.a(0.3f, Interpolation.n),
                                Actions.b(0.3f, Interpolation.m)
                        )));
            }

            // Each step starts 0.6 s after the previous one. Lights in the same step share one
            // delay.
            delay += 0.6f;
        }

        // With six steps, delay ends at 3.6, so the flag clears 3.6 s after the press.
        a(Actions.a(delay, Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                animating = false;
            }
        })));
    }

    @Override
    public boolean hasOwnDoors()
    {
        return true;
    }
}
