/*
 * Builds a tilt level in which a ball drifts at random while the accelerometer pushes it, and the
 * ball is kept inside playArea. The power bar rises while the ball's origin point is in chargeZone
 * and falls while it is outside. Ball.act runs each frame: it moves and clamps the ball, then
 * calls increasePower or decreasePower. updateBar calls checkSolved once power reaches 100, and
 * onSolved opens the door. The phone hint appears 3 s after start and is turned off 10 s later or
 * on solve.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Hint;

public class Level010 extends BaseLevel {

    public Frame door;
    public Ball ball;
    public Button playArea;
    public Button chargeZone;
    public PowerIndicator powerIndicator;
    public Hint phone;

    public Level010() {
        levelNumber = 10;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        door = new Frame(levelNumber);
        door.setDoorPositions(121, 130, 236, 130);
        addActor(door);

        powerIndicator = new PowerIndicator(levelNumber, "indicator.png");
        powerIndicator.setPosition(56, 262);
        addActor(powerIndicator);

        // playArea is only read as a bounding box that clamps the ball; chargeZone is the zone that
        // charges the indicator.
        playArea = new Button(0, -30, 480, 140);
        addActor(playArea);

        chargeZone = new Button(162, 10, 150, 75);
        addActor(chargeZone);

        ball = new Ball(levelNumber, "rock.png");
        ball.setPosition(200, 100);
        addActor(ball);

        phone = new Hint(Hint.Kind.PHONE);
        addActor(phone);

    }

    @Override
    public void start() {
        super.start();

        addAction(Actions.delay(3f, Actions.run(() -> {
            phone.showHint(240, 300, Hint.Gesture.ACCELEROMETER);
            phone.addAction(Actions.delay(10f, Actions.run(() -> phone.setActive(false))));
        })));

    }

    @Override
    public void onSolved() {

        VibrateManager.instance().vibrate();

        // The ball keeps acting after the solve, but setPower returns early once isCompleted
        // reports true, so the bar's scale no longer changes.
        ball.setTouchable(Touchable.disabled);
        phone.setActive(false);

        door.open();
    }

    @Override
    public boolean isSolved() {
        // Always true: power reaching 100 in updateBar is the only gate.
        return true;
    }

    public class Ball extends Sprite {

        /**
         * Bounds for speedStep, the starting per-call step of a drift.
         */
        public float minDrag;
        public float maxDrag;

        /**
         * Bounds in seconds for how long one drift lasts before a new one is picked.
         */
        public float minDuration;
        public float maxDuration;

        public float maxAngle;

        public float speedX;
        public float speedStep;

        /**
         * distance is the offset applied on each call and grows by speedX each call, so the ball
         * moves farther per frame while speedX stays positive.
         */
        public float distance;
        public float elapsed;
        public float duration;
        public float angle;

        public Ball(int levelNumber, String pathToImage) {
            super(levelNumber, pathToImage);

            setOrigin(getWidth() / 2, getHeight() * 0.45f);

            minDrag = 0.015f;
            maxDrag = 0.03f;

            maxDuration = 3f;
            minDuration = 1f;

            maxAngle = 360f;

            // duration starts at 0, so the first act(delta) call already meets elapsed >= duration
            // and picks a drift.
            elapsed = 0;

        }

        @Override
        public void act(float delta) {

            // pick a new random drift once the current one has run out
            if (elapsed >= duration) {
                duration = MathUtils.random(minDuration, maxDuration);
                speedStep = MathUtils.random(minDrag, maxDrag);
                speedX = speedStep;
                angle = MathUtils.random(maxAngle);

                distance = 0;
                elapsed = 0;
            }

            distance += speedX;
            // The step shrinks faster as elapsed nears duration. For example, duration 2 and
            // speedStep 0.02 take 0.5 × 0.02 / 20 = 0.0005 off speedX per call at elapsed 1 s.
            // distance and speedX change per call, while elapsed advances by delta.
            speedX -= elapsed / duration * (speedStep / (duration * 10));
            elapsed += delta;

            float offsetX = distance * (float)Math.cos(angle);
            float offsetY = distance * (float)Math.sin(angle);

            // Tilt is added on top of the drift at 0.4 units per unit of accelerometer reading,
            // with the sign flipped on both axes.
            moveBy(offsetX + (-Gdx.input.getAccelerometerX() * 0.4f), offsetY + (-Gdx.input.getAccelerometerY() * 0.4f));

            // The same getOriginX() and getOriginY() terms are subtracted back when clamping, so this point lands
            // exactly on the playArea edge.
            float x = getX() + getOriginX();
            float y = getY() + getOriginY();

            if (x < playArea.getX()) {
                // Uses the outer ball field, which is this Ball only because create makes a
                // single instance.
                ball.setX(playArea.getX() - getOriginX());
            } else if (x > playArea.getRight()) {
                ball.setX(playArea.getRight() - getOriginX());
            }

            // Same clamp on the vertical axis, against playArea's bottom and top.
            if (y < playArea.getY()) {
                ball.setY(playArea.getY() - getOriginY());
            } else if (y > playArea.getTop()) {
                ball.setY(playArea.getTop() - getOriginY());
            }

            // Inside chargeZone power rises 0.2 per call and outside it falls 0.4, so from 20 at
            // least 400 calls inside are needed and each call outside undoes two.
            if (chargeZone.contains(x, y)) {
                powerIndicator.increasePower();
                setColor(Color.CYAN);
            } else {
                powerIndicator.decreasePower();
                setColor(Color.WHITE);
            }

        }

    }

    public class PowerIndicator extends Sprite {

        /**
         * Kept in the range 0 to 100 by setPower; it sets the bar's vertical scale, so 20 gives a
         * scale of 0.2.
         */
        public float power;

        public PowerIndicator(int levelNumber, String pathToImage) {
            super(levelNumber, pathToImage);

            power = 20;
            updateBar();

        }

        public void decreasePower() {
            setPower(power -= 0.4f);
        }

        public void increasePower() {
            setPower(power += 0.2f);
        }

        public final void updateBar() {
            // setPower clamps at 100, so a raise that would pass 100 lands exactly on 100 and
            // meets this check.
            setScale(1, (power/100f) * 1f);

            if (power >= 100)
                Level010.this.checkSolved();
        }

        public final void setPower(float value) {

            // Once the level is completed, the bar is frozen and checkSolved is not reached from
            // here again.
            if (Level010.this.isCompleted())
                return;

            if (value < 0)
                value = 0;
            else if (value > 100)
                value = 100;

            power = value;
            updateBar();
        }
    }
}
