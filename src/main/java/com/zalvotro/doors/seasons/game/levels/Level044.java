/*
 * Sets up a level whose door opens through a code lock, alongside a handle sprite that slides into
 * view and can then be dragged. The handle's intro animation keeps it untouchable until it has
 * settled at y = −20, and after that the drag listener moves it only along y. The handle plays no
 * part in isSolved, which always returns true, so the lock's callback alone solves the level. hide
 * removes the handle from view before the base class hide runs.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * A code lock behind the right-hand zone opens the door. The handle can be dragged only within its
 * clamped range.
 */
public class Level044 extends BaseLevel
{

    public Button zone;

    public CodeLock codeLock;

    public Sprite handle;
    public Frame door;

    public Level044()
    {
        levelNumber = 44;
    }

    @Override
    public void create()
    {
        super.create();
        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(116, 127, 236, 127);

        handle = new Sprite(levelNumber, "eng.png");
        handle.setPosition(0, 0);

        zone = new Button(380, 270, 100, 150);
        zone.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps are ignored while the lock is showing or once the level is completed.
                if (!codeLock.isVisible() && !isCompleted())
                {
                    codeLock.show();
                }
            }
        });

        // checkSolved needs no other state here, because isSolved is always true.
        codeLock = new CodeLock("351023", new Runnable()
        {
            @Override
            public void run()
            {
                checkSolved();
            }
        });
        codeLock.setVisible(false);

        addActor(background);
        addActor(door);
        addActor(handle);
        addActor(zone);
        addActor(codeLock);

        handle.setY(-50);
        handle.hide();
        handle.setTouchable(Touchable.disabled);
        // The handle starts 50 below the origin and hidden. After 0.5 s it appears and swings up
        // to y = −20 over 0.5 s, and only then accepts touches, so it cannot be dragged during the
        // animation.
        handle.addAction(Actions.sequence(Actions.delay(0.5f), Actions.show(), Actions.moveTo(0, -20, 0.5f, Interpolation.swingOut), Actions.touchable(Touchable.enabled)));

        DragListener dragListener = new DragListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // A click sounds on the press here and again on the release in touchUp.
                AudioManager.instance().playButtonClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                // Move the handle vertically, kept between -20 and 0
                float delta = y - getTouchDownY();
                // Example: with the handle at −20, touched down at local y 40 and now at local y
                // 48, delta is 8 and newY is −12. A delta of 30 would give 10, which the clamp
                // turns into 0.
                float newY = handle.getY() + delta;
                newY = MathUtils.clamp(newY, -20, 0);
                handle.setY(newY);

                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                AudioManager.instance().playButtonClick();
                super.touchUp(event, x, y, pointer, button);
            }
        };
        // With a tap square of 1, moving more than one unit from the touch-down point starts the
        // DragListener's own drag state.
        dragListener.setTapSquareSize(1.0f);
        handle.addListener(dragListener);
    }

    @Override
    public void onSolved()
    {
        door.open();
    }

    @Override
    public void hide(Runnable action)
    {
        // The handle is hidden first, before the base class runs its hide with the given action.
        handle.hide();
        super.hide(action);
    }

    @Override
    public boolean isSolved()
    {
        return true;
    }

}
