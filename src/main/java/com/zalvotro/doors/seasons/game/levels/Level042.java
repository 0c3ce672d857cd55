/*
 * Runs a memory puzzle. A tap on the start area flashes eight lights, four on each side, in six
 * timed steps. The help area reveals a code lock whose code comes from the sizes of those steps,
 * and the lock's callback runs checkSolved. onSolved turns off both areas and opens the door. The
 * animating flag keeps a second tap from replaying the sequence before the current run ends.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level042 extends BaseLevel
{
    public Frame door;
    public Array<Sprite> lights;
    public Group lightGroup;
    public Button startArea;
    public Button helpArea;
    public int[][] lightOrder;
    public String patternCode;
    public CodeLock codeLock;
    /**
     * True from the start of playSequence until the delayed reset after the last step's fade.
     */
    public boolean animating;

    public Level042()
    {
        super();

        levelNumber = 42;
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelNumber);
        addActor(background);

        door = new Frame(levelNumber);
        door.setDoorPositions(125, 123, 243, 123);
        addActor(door);

        lightGroup = new Group();
        lights = new Array<Sprite>();
        Sprite light;

        // Eight lights start at alpha 0, so they stay invisible until a step fades them in.
        for (int i = 0; i < 8; i++)
        {
            light = new Sprite(levelNumber, "light.png");
            light.setAlpha(0);
            lights.add(light);
            lightGroup.addActor(light);
        }
        // Indices 0–3 are the left column at x 13 and 4–7 the right column at x 402, each going up
        // in y from 135 to 467.
        lights.get(0).setPosition(13, 135);
        lights.get(1).setPosition(13, 242);
        lights.get(2).setPosition(13, 360);
        lights.get(3).setPosition(13, 467);

        lights.get(4).setPosition(402, 135);
        lights.get(5).setPosition(402, 241);
        lights.get(6).setPosition(402, 360);
        lights.get(7).setPosition(402, 467);
        addActor(lightGroup);


        startArea = new Button(186, 20, 100, 100);
        startArea.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                playSequence();
            }
        });

        helpArea = new Button(155, 430, 100, 150);
        helpArea.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The lock opens only if it is hidden and isCompleted reports false.
                if (!codeLock.isVisible() && !isCompleted())
                {
                    codeLock.show();
                }
            }
        });
        addActor(helpArea);
        addActor(startArea);

        // Each row is one step of the flash sequence, and its values are indices into lights.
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
        // Appending each int length gives row sizes 3, 5, 6, 2, 4, 5 read from the end, so the
        // code is "542653".
        for (int i = lightOrder.length - 1; i >= 0; i--)
        {
            patternCode += lightOrder[i].length;
        }
        codeLock = new CodeLock(patternCode, new Runnable()
        {
            @Override
            public void run()
            {
                Level042.this.checkSolved();
            }
        });
        // Hidden until the help area is tapped.
        codeLock.setVisible(false);
        addActor(codeLock);


        animating = false;
    }

    @Override
    public void onSolved()
    {
        // After solving, both tap areas go inert so no sequence or lock can be started again.
        startArea.disableTouch();
        helpArea.disableTouch();
        door.open();
    }

    public final void playSequence()
    {
        if (animating)
        {
            return;
        }
        animating = true;

        AudioManager.instance().playButtonClick();

        // Steps are spaced 0.6 s apart, the length of one 0.3 s fade in plus 0.3 s fade out, so
        // steps never overlap; six steps add up to 3.6 s.
        float delay = 0;
        for (int[] step : lightOrder)
        {
            for (int i : step)
            {
                // Lights in the same step share a delay, so they flash together, and each one
                // plays its own beep.
                lights.get(i).addAction(Actions.delay(delay,
                        Actions.sequence(
                                Actions.run(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        AudioManager.instance().play("sfx/main/button_beep.mp3");
                                    }
                                }),
                                Actions.fadeIn(0.3f, Interpolation.sineOut),
                                Actions.fadeOut(0.3f, Interpolation.sineIn)
                        )));
            }

            delay += 0.6f;
        }

        // Clears the flag after the full delay of 3.6 s, when the last step's fade-out ends, so
        // the sequence can be played again.
        addAction(Actions.delay(delay, Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                animating = false;
            }
        })));
    }

    @Override
    public boolean isSolved()
    {
        // Always true, so the moment of solving depends only on the code lock's callback calling
        // checkSolved.
        return true;
    }
}
