package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.doors.app.core.logic.level.base.BaseLevel;
import com.doors.app.core.logic.managers.AudioManager;
import com.doors.app.core.logic.managers.Haptics;
import com.doors.app.core.ui.actors.Background;
import com.doors.app.core.ui.actors.Frame;
import com.doors.app.core.ui.actors.ParticleEffect;
import com.doors.app.core.ui.actors.Sprite;
import com.doors.app.core.ui.actors.TiltSensor;

/**
 * The level holds six rockets in two columns. It is solved only while all six are firing at once.
 */
public class Level005 extends BaseLevel {

    public Frame panel;
    public Group rocketGroup, handGroup;
    public Array<Rocket> rockets;
    public Array<TiltSensor> hands;

    {
        levelNumber = 5;
    }

    @Override
    public void create() {
        super.create();
        b(new Background(levelNumber));
        panel = new Frame(levelNumber);
        panel.setDoorPositions(125, 120, 240, 120);
        b(panel);
        rocketGroup = new Group();
        b(rocketGroup);
        rockets = new Array<>();
        // The index must equal the rocket's position in this list, because touchDown uses
        // hands.get(index). Indices 0 to 2 form the left column at x 40, and 3 to 5 the right
        // column at x 400.
        rockets.add(new Rocket(0, 40, 410, rocketGroup));
        rockets.add(new Rocket(1, 40, 270, rocketGroup));
        rockets.add(new Rocket(2, 40, 130, rocketGroup));
        rockets.add(new Rocket(3, 400, 410, rocketGroup));
        rockets.add(new Rocket(4, 400, 270, rocketGroup));
        rockets.add(new Rocket(5, 400, 130, rocketGroup));
        handGroup = new Group();
        b(handGroup);
        hands = new Array<>();
        // Hands are added in the same order as the rockets. The first three get -70 and the others
        // 40, which mirrors the two columns.
        for (int i = 0; i < 6; i++) {
            TiltSensor hand = new TiltSensor(TiltSensor.Kind.HAND);
            hand.b(i < 3 ? -70f : 40f);
            hands.add(hand);
            handGroup.b(hand);
        }
        arrangeHands(10);
    }

    // Solved only while all six rockets are firing at the same time
    @Override
    public boolean isSolved() {
        for (Rocket r : rockets) {
            if (!r.isFinished())
                return false;
        }
        return true;
    }

    @Override
    public void onSolved() {
        AudioManager.getInstance().playSuccess();
        Haptics.getInstance().vibrate(300);
        handGroup.j();
        handGroup.a(Actions.b(Actions.a(0f, .3f, Interpolation.n),
                Actions.a()));
        // Rockets stop taking touches first, so no tap can restart a timer during the launch.
        rocketGroup.a(Touchable.disabled);
        for (Rocket r : rockets) {
            for (Actor a : r.T())
                a.j();
            r.j();
            r.sparks.start();
        }
        for (int i = 0; i < rockets.size; i++) {
            // The left column gets -1 and the right gets +1. A left rocket therefore receives 45
            // and -100, and a right rocket receives -45 and 100.
            int direction = i < 3 ? -1 : 1;
            rockets.get(i).a(
                    Actions.b(
                            Actions.b(direction * -45, 1f, Interpolation.l),
                            Actions.a(direction * 100, 100f, 1f, Interpolation.g_3),
                            Actions.a(new Runnable() {
                                public void run() {
                                    // Each of the six sequences stops every rocket's sparks, not
                                    // just its own.
                                    for (Rocket r : rockets) {
                                        r.sparks.stop();
                                    }
                                }
                            })));
        }
        // The door opens from a separate sequence on the level, independent of the rocket
        // animations.
        a(Actions.a(2f, Actions.a(new Runnable() {
            @Override
            public void run() {
                panel.open();
            }
        })));
    }

    public class Rocket extends Group {

        public Sprite rocketImage;
        public ParticleEffect sparks;

        /**
         * A rocket counts as finished only through the state of its sparks.
         */
        public boolean isFinished() {
            return sparks.J();
        }

        private Rocket(final int index, float x, float y, Group parent) {
            d(x, y);
            parent.b(this);
            rocketImage = new Sprite(levelNumber, "rocket.png");
            b(rocketImage);
            c(rocketImage.D() / 2, rocketImage.p() / 2);
            sparks = new ParticleEffect("sparks.p");
            b(sparks);
            sparks.d(rocketImage.D() / 2, 10);
            rocketImage.h(150, 150);
            rocketImage.b(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.getInstance().playClick();
                    Haptics.getInstance().vibrate();
                    sparks.start();
                    if (!handGroup.H())
                        hands.get(index).fadeOut(.2f);
                    Rocket.this.j();
                    // This sequence ends with sparks.stop(), so all six taps must land before the
                    // first tapped rocket's 1.2f sequence runs out.
                    Rocket.this.a(Actions.a(1.2f, Actions.a(new Runnable() {
                        public void run() {
                            sparks.stop();
                            if (!handGroup.H())
                                hands.get(index).fadeIn(.2f);
                        }
                    })));
                    // Sparks are started before the check, so this tap already counts.
                    checkSolved();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        @Override
        public void a(float width, float height) {
            // The width is quartered and the height is multiplied by four, and both values go to
            // the image and the sparks. For example, 100 by 50 becomes 25 by 200.
            float w = width / 4, h = height * 4;
            rocketImage.a(w, h);
            sparks.a(w, h);
        }
    }

    /**
     * Rows get 0, .05 and .1 from top to bottom, and both columns use the same value per row.
     */
    public final void arrangeHands(float delay) {
        handGroup.a(Actions.a(delay, Actions.a(new Runnable() {
            public void run() {
                hands.get(0).showAt(57, 425, TiltSensor.Mode.POINT);
                hands.get(1).showAt(57, 285, TiltSensor.Mode.POINT);
                hands.get(2).showAt(57, 145, TiltSensor.Mode.POINT);
                hands.get(3).showAt(417, 425, TiltSensor.Mode.POINT);
                hands.get(4).showAt(417, 285, TiltSensor.Mode.POINT);
                hands.get(5).showAt(417, 145, TiltSensor.Mode.POINT);
                hands.get(0).a(0f);
                hands.get(3).a(0f);
                hands.get(1).a(.05f);
                hands.get(4).a(.05f);
                hands.get(2).a(.1f);
                hands.get(5).a(.1f);
            }
        })));
    }
}
