/*
 * Runs the spinning-round level. Four Round sprites in roundGroup start spinning when created;
 * pressing one stops it, marks it inactive and calls checkSolved, and releasing it schedules it to
 * spin again after 0.4 seconds unless the level is completed. The level is solved only when all
 * four are held at the same time, and onSolved stops every round, disables the group and opens the
 * door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level006 extends BaseLevel {

    public Frame door;
    public Array<Round> rounds;
    public Group roundGroup;

    {
        levelNumber = 6;
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background(levelNumber));

        door = new Frame(levelNumber);
        door.setDoorPositions(124, 120, 243, 120);
        addActor(door);
        rounds = new Array<>();
        rounds.add(new Round(55, 150));
        rounds.add(new Round(55, 330));
        rounds.add(new Round(315, 150));
        rounds.add(new Round(315, 330));
        roundGroup = new Group();
        for (Round round : rounds)
            roundGroup.addActor(round);
        addActor(roundGroup);
    }

    public class Round extends Sprite {

        /**
         * True from activate until reset, and the only thing isSolved reads.
         */
        public boolean active;

        private Round(float x, float y) {
            super(levelNumber, "round.png");
            setPosition(x, y);
            setTouchSize(150, 150);
            centerOrigin();
            activate();
            addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer,
                        int button) {
                    AudioManager.instance().playButtonClick();
                    Round.this.reset();
                    // Returning true here skips ClickListener's own touchDown, but this listener
                    // still receives touchUp for the same pointer.
                    if (checkSolved())
                        return true;
                    return super.touchDown(event, x, y, pointer, button);
                }

                public void touchUp(InputEvent event, float x, float y, int pointer,
                        int button) {
                    // Released rounds start spinning again unless the level is done
                    if (!isCompleted()) {
                        // A press during the 0.4 second wait calls reset, whose clearActions drops
                        // this pending activate.
                        Round.this.addAction(Actions.delay(.4f, Actions.run(
                                new Runnable() {
                                    public void run() {
                                        Round.this.activate();
                                    }
                                })));
                    }
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        public final boolean isActive() {
            return active;
        }

        public final void activate() {
            active = true;
            // Each activation eases through one 1.5 second turn, then turns 360 degrees every
            // second with no end.
            addAction(Actions.sequence(Actions.rotateBy(360f, 1.5f, Interpolation.sineIn),
                    Actions.forever(Actions.rotateBy(360f, 1f))));
        }

        public final void reset() {
            active = false;
            // Stops the spin at its current angle and also cancels a pending re-activation.
            clearActions();
        }
    }

    // Solved once no round is spinning, i.e. all are held at once
    @Override
    public boolean isSolved() {
        for (Round round : rounds) {
            if (round.isActive())
                return false;
        }
        return true;
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        VibrateManager.instance().vibrate();
        for (Round round : rounds)
            round.clearActions();
        roundGroup.setTouchable(Touchable.disabled);
        door.open();
    }
}
