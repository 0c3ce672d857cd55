/*
 * Runs the rocket level. Six Rocket groups, three at x 40 and three at x 400, sit in rocketGroup,
 * each with a pointing hand in handGroup that appears after a ten-second delay. Touching a rocket
 * shows its sparks for 1.2 seconds, fades its hand out and calls checkSolved, so all six must be
 * touched within overlapping 1.2 second windows. onSolved stops the hints and touch, launches
 * every rocket outward and opens the door two seconds later.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.zalvotro.doors.seasons.objects.actors.ParticleActor;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Hint;

public class Level005 extends BaseLevel {

    public Frame door;
    public Group rocketGroup, handGroup;
    public Array<Rocket> rockets;
    public Array<Hint> hands;

    {
        levelNumber = 5;
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background(levelNumber));
        door = new Frame(levelNumber);
        door.setDoorPositions(125, 120, 240, 120);
        addActor(door);
        rocketGroup = new Group();
        addActor(rocketGroup);
        rockets = new Array<>();
        rockets.add(new Rocket(0, 40, 410, rocketGroup));
        rockets.add(new Rocket(1, 40, 270, rocketGroup));
        rockets.add(new Rocket(2, 40, 130, rocketGroup));
        rockets.add(new Rocket(3, 400, 410, rocketGroup));
        rockets.add(new Rocket(4, 400, 270, rocketGroup));
        rockets.add(new Rocket(5, 400, 130, rocketGroup));
        handGroup = new Group();
        addActor(handGroup);
        hands = new Array<>();
        for (int i = 0; i < 6; i++) {
            Hint hand = new Hint(Hint.Kind.HAND);
            // Hands 0 to 2 serve the left column and are tilted by -70 degrees; hands 3 to 5 serve
            // the right column and are tilted by 40.
            hand.rotateBy(i < 3 ? -70f : 40f);
            hands.add(hand);
            handGroup.addActor(hand);
        }
        arrangeHands(10);
    }

    // Solved only while all six rockets are firing at the same time
    @Override
    public boolean isSolved() {
        for (Rocket rocket : rockets) {
            if (!rocket.isFiring())
                return false;
        }
        return true;
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        VibrateManager.instance().vibrate(300);
        // Clearing handGroup drops a pending arrangeHands delay, and while the fade added next
        // runs, handGroup.hasActions is true, so the rocket listeners leave the single hands
        // alone.
        handGroup.clearActions();
        handGroup.addAction(Actions.sequence(Actions.alpha(0f, .3f, Interpolation.sineOut),
                Actions.hide()));
        rocketGroup.setTouchable(Touchable.disabled);
        for (Rocket rocket : rockets) {
            // Each rocket's pending 1.2 second stop is cleared with its other actions, so the
            // sparks started next keep running until the launch ends.
            for (Actor child : rocket.getChildren())
                child.clearActions();
            rocket.clearActions();
            rocket.sparks.start();
        }
        for (int i = 0; i < rockets.size; i++) {
            // Left rockets get -1 and right ones +1. A left rocket turns by +45 and moves by
            // (-100, 100), which the overridden moveBy applies to its image and sparks as (-25,
            // 400); a right rocket turns by -45 and moves by (100, 100).
            int direction = i < 3 ? -1 : 1;
            rockets.get(i).addAction(
                    Actions.sequence(
                            Actions.rotateBy(direction * -45, 1f, Interpolation.sine),
                            Actions.moveBy(direction * 100, 100f, 1f, Interpolation.pow3In),
                            Actions.run(new Runnable() {
                                // The first rocket to finish its sequence stops the sparks of all
                                // six; every sequence has the same length.
                                public void run() {
                                    for (Rocket rocket : rockets) {
                                        rocket.sparks.stop();
                                    }
                                }
                            })));
        }
        addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                door.open();
            }
        })));
    }

    public class Rocket extends Group {

        public Sprite rocketImage;
        public ParticleActor sparks;

        /**
         * A rocket counts as firing only through the state of its sparks.
         */
        public boolean isFiring() {
            return sparks.isVisible();
        }

        private Rocket(final int index, float x, float y, Group parent) {
            setPosition(x, y);
            // The rocket adds itself to parent while it is constructed, so callers must not add it
            // again.
            parent.addActor(this);
            rocketImage = new Sprite(levelNumber, "rocket.png");
            addActor(rocketImage);
            // The origin at the image centre makes the launch rotation pivot around the rocket
            // body.
            setOrigin(rocketImage.getWidth() / 2, rocketImage.getHeight() / 2);
            sparks = new ParticleActor("sparks.p");
            addActor(sparks);
            sparks.setPosition(rocketImage.getWidth() / 2, 10);
            rocketImage.setTouchSize(150, 150);
            rocketImage.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playButtonClick();
                    VibrateManager.instance().vibrate();
                    sparks.start();
                    // While handGroup has actions, which covers the initial arrangeHands delay and
                    // the solved fade, touches leave the hands as they are.
                    if (!handGroup.hasActions())
                        hands.get(index).fadeOut(.2f);
                    // Clearing first makes a repeated touch restart the 1.2 second timer instead
                    // of letting an earlier timer stop the sparks early.
                    Rocket.this.clearActions();
                    Rocket.this.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
                        public void run() {
                            sparks.stop();
                            if (!handGroup.hasActions())
                                hands.get(index).fadeIn(.2f);
                        }
                    })));
                    checkSolved();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        @Override
        public void moveBy(float x, float y) {
            // The x step is quartered and the y step is multiplied by four, and both values go to
            // the image and the sparks. For example, 100 by 50 becomes 25 by 200.
            float stepX = x / 4, stepY = y * 4;
            rocketImage.moveBy(stepX, stepY);
            sparks.moveBy(stepX, stepY);
        }
    }

    /**
     * Waits delay seconds on handGroup, then shows each hand over its rocket. The act calls
     * advance the rows by 0, 0.05 and 0.1 seconds, so the three rows animate slightly out of step.
     */
    public final void arrangeHands(float delay) {
        handGroup.addAction(Actions.delay(delay, Actions.run(new Runnable() {
            public void run() {
                hands.get(0).showHint(57, 425, Hint.Gesture.POINT);
                hands.get(1).showHint(57, 285, Hint.Gesture.POINT);
                hands.get(2).showHint(57, 145, Hint.Gesture.POINT);
                hands.get(3).showHint(417, 425, Hint.Gesture.POINT);
                hands.get(4).showHint(417, 285, Hint.Gesture.POINT);
                hands.get(5).showHint(417, 145, Hint.Gesture.POINT);
                hands.get(0).act(0f);
                hands.get(3).act(0f);
                hands.get(1).act(.05f);
                hands.get(4).act(.05f);
                hands.get(2).act(.1f);
                hands.get(5).act(.1f);
            }
        })));
    }
}
