/*
 * Builds a tilt maze: a ball dropped into a walled strip rolls with the accelerometer, sinks into
 * any hole it touches and restarts, while two floor buttons fire when the ball comes within their
 * radius. Game owns the state that Ball and Button read every frame: the hole list, the bounds
 * rectangle that clamps the ball, and the ball's lastPosition. The cage button lifts the cage and
 * widens bounds to the full width, which is the only way to reach the finish button; a fall
 * restores the cage and the narrow bounds. The finish button calls checkSolved.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level083 extends BaseLevel {
    // UI
    public Frame doorGroup;
    public Game game;

    // Assets
    public Sprite cage;

    public Level083() {
        super();
        levelNumber = 83; // The level number
        // Queue the assets
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    // Builds the scene
    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/09/bg.jpg"));

        doorGroup = new Frame(levelNumber, "gfx/game/stages/09/", true);
        doorGroup.setDoorPositions(
            109, 120,
            238, 120
        );
        doorGroup.setOrientation(Frame.Orientation.VERTICAL);
        addActor(doorGroup);

        game = new Game();
        addActor(game);

        // Assigned only after Game is built, which is why Ball.returnToStart skips the cage on its
        // first call; it rests at y -10 and the cage button raises it to y 300.
        cage = new Sprite(levelNumber, "cage.png", 0, -10, this);
        cage.disableTouch();
    }

    /*
     * Lifecycle
     */
    @Override
    public boolean isSolved() {
        // No condition is checked here; in this class the only caller of checkSolved is the finish
        // button, so getting the ball onto it is what solves the level.
        return true;
    }

    /*
     * Actions
     */
    @Override
    public void onSolved() {
        doorGroup.open();
    }

    public class Game extends Group {
        // Objects
        public Ball ball;
        /**
         * Tested in list order by Ball.act, and the first hole whose radius contains the ball is
         * the one it falls into.
         */
        public Array<Hole> holes;

        // Layout
        public Group holeLayer;
        /**
         * Clamp rectangle for the ball's position: it starts as x 135 to 480 and y -5 to 120, the
         * cage button widens it to x 0 to 480, and returnToStart narrows it again.
         */
        public Rectangle bounds;

        // UI
        public Button finishButton = new Button(65, 25, 15, new Runnable() {
            @Override
            public void run() {
                Level083.this.checkSolved();
            }
        });

        /**
         * At (440, 20), inside the starting bounds; once pressed it stays inactive until
         * returnToStart re-arms it after a fall.
         */
        public Button cageButton = new Button(440, 20, 15, new Runnable() {
            @Override
            public void run() {
                AudioManager.instance().playSuccess();
                cage.addAction(Actions.moveTo(0, 300, 3, Interpolation.swingOut));
                bounds.setX(0);
                bounds.setWidth(480);
            }
        });

        // Represents the ball
        public class Ball extends Group {
            public Vector2 startPosition;
            /**
             * Ball position at the start of the latest rolling frame, before tilt moves it, so
             * holes and buttons see the ball one frame late; it stays (0, 0) until the first
             * rolling frame.
             */
            public Vector2 lastPosition;
            /**
             * False while the ball drops in or sinks into a hole, and act then does no hole test
             * and no movement.
             */
            public boolean rolling;

            private Ball() {
                // Visual
                Actor ballActor = new Sprite(levelNumber, "ball.png");
                ballActor.setPosition(-21, -8);
                addActor(ballActor);

                // Input
                setTouchable(Touchable.disabled);

                // Debug: center marker
                if (Config.debug) {
                    // Fully qualified because inside Game the simple name Button means
                    // Game.Button; the 4x4 square is centered on the point used in the hole and
                    // button tests.
                    addActor(new com.zalvotro.doors.seasons.objects.actors.Button(-2, -2, 4, 4));
                }

                // Logic
                lastPosition = new Vector2();
                // Lies inside the starting bounds (x 135 to 480, y -5 to 120), so the first clamp
                // does not shift it.
                startPosition = new Vector2(290, 110);
                returnToStart();
            }

            /**
             * Called from the constructor and after each fall: the ball appears 600 units above
             * its start at double size and bounces down to normal size over 1.5 seconds, and
             * rolling turns on only when that finishes, so tilt is ignored during the drop.
             */
            public final void returnToStart() {
                // The cage and the bounds do not exist yet on the first call
                if (cage != null && bounds != null) {
                    cage.addAction(Actions.moveTo(
                        0, -10, 1,
                        Interpolation.pow3In
                    ));
                    // Restores the narrow bounds, which puts the left part with the finish button
                    // out of reach again; bounds' y and height are never changed, so they need no
                    // reset.
                    bounds.setX(135);
                    bounds.setWidth(345);
                    // Both buttons were cleared by press, so they must be re-armed for the next
                    // attempt.
                    finishButton.active = true;
                    cageButton.active = true;
                }
                setScale(2f);
                setPosition(startPosition.x, startPosition.y + 600);
                addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo(
                            startPosition.x, startPosition.y,
                            1.5f,
                            Interpolation.bounceOut
                        ),
                        Actions.scaleTo(1, 1, 1.5f, Interpolation.bounceOut)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.instance().playSuccess();
                            rolling = true;
                        }
                    })
                ));
            }

            @Override
            public void act(float delta) {
                // Runs the drop and sink actions, which must keep advancing even when rolling is
                // false.
                super.act(delta);

                if (!rolling) {
                    return;
                }

                lastPosition.set(getX(), getY());
                // Touching a hole ends the frame before any movement; for example a ball at (120,
                // 90) is 20 from the big hole at (120, 70), under its radius 22, so it falls in.
                for (Hole hole : holes) {
                    if (lastPosition.dst(hole.center) < hole.radius) {
                        fallInto(hole);
                        return;
                    }
                }

                // The ball rolls with the device tilt
                float dt = Gdx.graphics.getDeltaTime();
                float velocityScale = 50;
                // Uses the global frame delta rather than act's delta argument; a reading of 2
                // with a 0.016 s frame moves the ball 2 × 0.016 × 50 = 1.6 units toward lower x,
                // since the reading is subtracted.
                float newX = getX() - Gdx.input.getAccelerometerX() * dt * velocityScale;
                float newY = getY() - Gdx.input.getAccelerometerY() * dt * velocityScale;

                // Clamping keeps the ball's origin inside bounds, so with the cage down an x of
                // 120 becomes 135.
                newX = MathUtils.clamp(newX, bounds.getX(), bounds.getX() + bounds.getWidth());
                newY = MathUtils.clamp(newY, bounds.getY(), bounds.getY() + bounds.getHeight());
                setX(newX);
                setY(newY);
            }

            /**
             * Stops rolling at once so act skips further checks, slides the ball to the hole's
             * position while shrinking it to nothing in 0.5 s, waits another 0.5 s, then restarts
             * it with returnToStart.
             */
            public final void fallInto(Hole hole) {
                VibrateManager.instance().vibrate();
                AudioManager.instance().playButtonClick();
                AudioManager.instance().playDrop();
                rolling = false;
                // ball is the Game field holding this same Ball, so the sequence runs on this
                // actor.
                ball.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo(
                            hole.getX(), hole.getY(),
                            0.5f,
                            Interpolation.sineIn
                        ),
                        Actions.scaleTo(0, 0, 0.5f, Interpolation.pow4In)
                    ),
                    Actions.delay(0.5f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            returnToStart();
                        }
                    })
                ));
            }
        }

        // Represents a hole
        public class Hole extends Group {
            public Vector2 center;
            /**
             * Distance from the center within which the ball falls in: 22 for big holes, 16 for
             * small ones.
             */
            public float radius;

            private Hole(float centerX, float centerY, boolean isBig) {
                // Visual
                setPosition(centerX, centerY);
                // The group's position equals this center, which fallInto uses as the point the
                // ball sinks toward.
                center = new Vector2(centerX, centerY);
                radius = isBig ? 22 : 16;
                Actor holeBackground = new Sprite(levelNumber,
                    "hole_" + (isBig ? "big" : "small") + ".png");
                holeBackground.setPosition(
                    -holeBackground.getWidth() / 2,
                    -holeBackground.getHeight() / 2
                );
                addActor(holeBackground);

                // Debug: center marker
                if (Config.debug) {
                    addActor(new com.zalvotro.doors.seasons.objects.actors.Button(-2, -2, 4, 4));
                }

                // Debug: interaction area
                if (Config.debug) {
                    addActor(new com.zalvotro.doors.seasons.objects.actors.Button(-radius, -radius, radius * 2, radius * 2));
                }
            }
        }

        // A button that is pressed when the ball rolls onto it
        public class Button extends Group {
            public final float radius;
            public final Runnable action;
            /**
             * Cleared by press so each press runs its action once; returnToStart sets it back
             * after a fall.
             */
            public boolean active;
            public Vector2 center;

            private Button(float centerX, float centerY, final float radius, final Runnable action) {
                this.radius = radius;
                this.action = action;
                // Visual
                setPosition(centerX, centerY);
                center = new Vector2(centerX, centerY);
                Actor buttonActor = new Sprite(levelNumber, "button.png");
                buttonActor.setPosition(
                    -buttonActor.getWidth() / 2,
                    -buttonActor.getHeight() / 2
                );
                addActor(buttonActor);

                // Logic
                active = true;

                // Debug: center marker
                if (Config.debug) {
                    addActor(new com.zalvotro.doors.seasons.objects.actors.Button(-2, -2, 4, 4));
                }

                // Debug: interaction area
                if (Config.debug) {
                    addActor(new com.zalvotro.doors.seasons.objects.actors.Button(-radius, -radius, radius * 2, radius * 2));
                }
            }

            @Override
            public void act(float delta) {
                super.act(delta);

                // Checked every frame against the ball's last rolling position and skipped once
                // isCompleted returns true, so the finish button cannot call checkSolved again
                // after that.
                if (active && !isCompleted()) {
                    // ball is assigned in the Game constructor, before any frame calls act.
                    if (center.dst(ball.lastPosition) < radius) {
                        press();
                    }
                }
            }

            public final void press() {
                active = false;
                action.run();
            }
        }

        /**
         * Adding order sets drawing order: buttons, then holes, then the ball on top; bounds is
         * assigned last, after the Ball constructor has already run returnToStart with bounds
         * still null.
         */
        private Game() {
            super();
            // UI
            addActor(finishButton);
            addActor(cageButton);

            // Objects
            holes = new Array<>();

            // Big holes
            holes.add(new Hole(45, 80, true));
            holes.add(new Hole(120, 70, true));
            holes.add(new Hole(140, 20, true));
            holes.add(new Hole(200, 105, true));
            holes.add(new Hole(260, 70, true));
            holes.add(new Hole(275, 5, true));
            holes.add(new Hole(350, 100, true));
            holes.add(new Hole(370, 10, true));

            // Small holes
            holes.add(new Hole(75, 110, false));
            holes.add(new Hole(165, 55, false));
            holes.add(new Hole(220, 40, false));

            holes.add(new Hole(305, 80, false));
            holes.add(new Hole(315, 52, false));

            holes.add(new Hole(370, 45, false));
            holes.add(new Hole(410, 60, false));
            holes.add(new Hole(450, 100, false));

            holeLayer = new Group();
            for (Hole hole : holes) {
                holeLayer.addActor(hole);
            }
            addActor(holeLayer);

            ball = new Ball();
            addActor(ball);

            bounds = new Rectangle(135, -5, 345, 125);
        }
    }
}
