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
import com.app.doors.core.config.AppConfig;
import com.app.doors.core.game.assets.AssetType;
import com.app.doors.core.game.managers.AudioManager;
import com.app.doors.core.game.managers.Haptics;
import com.app.doors.core.game.managers.SoundBank;
import com.app.doors.core.game.scene.level.BaseLevel;
import com.app.doors.core.ui.actors.Background;
import com.app.doors.core.ui.actors.Frame;
import com.app.doors.core.ui.actors.FrameBase;
import com.app.doors.core.ui.actors.LevelImage;
import com.app.doors.core.ui.actors.TouchArea;

/**
 * Tilt-maze level: the ball rolls with the device, every hole sends it back to the start, and the
 * finish button completes the level.
 */
public class Level083 extends BaseLevel {
    // UI
    public Frame doorGroup;
    public Game game;

    // Assets
    public LevelImage cage;

    public Level083() {
        super();
        identifier = 83; // The level number
        // Queue the assets
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    // Builds the scene
    @Override
    public void onCreate() {
        super.onCreate();
        b(new Background("gfx/game/stages/09/bg.jpg"));

        doorGroup = new Frame(identifier, "gfx/game/stages/09/", true);
        doorGroup.setLeafPositions(
            109, 120,
            238, 120
        );
        doorGroup.setAxis(FrameBase.Axis.VERTICAL);
        b(doorGroup);

        game = new Game();
        b(game);

        // The cage is created only after the Game, so the ball's first returnToStart call sees it
        // as null.
        cage = new LevelImage(identifier, "cage.png", 0, -10, this);
        cage.disable();
    }

    /*
     * Lifecycle
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /*
     * Actions
     */
    @Override
    public void onComplete() {
        doorGroup.open();
    }

    public class Game extends Group {
        // Objects
        public Ball ball;
        public Array<Hole> holes;

        // Layout
        public Group holeLayer;
        public Rectangle bounds;

        // UI
        public Button finishButton = new Button(65, 25, 15, new Runnable() {
            @Override
            public void run() {
                Level083.this.complete();
            }
        });

        /**
         * Passes 0 and 480 to bounds; returnToStart writes back 135 and 345, the same values the
         * Game constructor uses.
         */
        public Button cageButton = new Button(440, 20, 15, new Runnable() {
            @Override
            public void run() {
                AudioManager.getInstance().playSuccess();
                cage.a(Actions.b(0, 300, 3, Interpolation.q));
                bounds.c(0);
                bounds.b(480);
            }
        });

        // Represents the ball
        public class Ball extends Group {
            public Vector2 startPosition;
            public Vector2 lastPosition;
            /**
             * False during the drop-in animation and after a fall until the next restart sequence
             * ends; the update returns early while it is false.
             */
            public boolean rolling;

            private Ball() {
                // Visual
                Actor ballActor = new LevelImage(identifier, "ball.png");
                ballActor.d(-21, -8);
                b(ballActor);

                // Input
                a(Touchable.disabled);

                // Debug: center marker
                if (AppConfig.debug) {
                    b(new TouchArea(-2, -2, 4, 4));
                }

                // Logic
                lastPosition = new Vector2();
                startPosition = new Vector2(290, 110);
                // Runs while Game is still being built: bounds is assigned only after the ball
                // exists, and cage only after Game returns, hence the null check below.
                returnToStart();
            }

            public final void returnToStart() {
                // The cage and the bounds do not exist yet on the first call
                if (cage != null && bounds != null) {
                    cage.a(Actions.b(
                        0, -10, 1,
                        Interpolation.g_3
                    ));
                    bounds.c(135);
                    bounds.b(345);
                    // Both buttons are re-armed on every restart, because a press leaves active
                    // false.
                    finishButton.active = true;
                    cageButton.active = true;
                }
                f(2f);
                // The ball starts 600 above its resting place, at y 710 for the default start of
                // 110.
                d(startPosition.a, startPosition.b + 600);
                a(Actions.b(
                    Actions.a(
                        Actions.b(
                            startPosition.a, startPosition.b,
                            1.5f,
                            Interpolation.r
                        ),
                        Actions.d(1, 1, 1.5f, Interpolation.r)
                    ),
                    Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            SoundBank.getInstance().play("true");
                            // Rolling is set only as the last step of the sequence, so tilt does
                            // not move the ball while it drops in.
                            rolling = true;
                        }
                    })
                ));
            }

            @Override
            public void a(float delta) {
                super.a(delta);

                if (!rolling) {
                    return;
                }

                // Recorded before the move, so the hole and button checks this frame use where the
                // ball stood when the frame began.
                lastPosition.b(E(), F());
                for (Hole hole : holes) {
                    // Strict less-than: a ball exactly one radius from the center does not fall.
                    // Big holes use 22, small holes 16.
                    if (lastPosition.a(hole.center) < hole.radius) {
                        fallInto(hole);
                    }
                }

                // The ball rolls with the device tilt
                float dt = Gdx.b.c();
                float velocityScale = 50;
                // The reading is subtracted, so a positive value moves the ball toward smaller
                // coordinates. A reading of 2 with a dt of 1/60 shifts it by 2 * (1/60) * 50,
                // about 1.67.
                float newX = E() - Gdx.d.a() * dt * velocityScale;
                float newY = F() - Gdx.d.f() * dt * velocityScale;

                newX = MathUtils.a(newX, bounds.c(), bounds.c() + bounds.b());
                newY = MathUtils.a(newY, bounds.d(), bounds.d() + bounds.a());
                j(newX);
                k(newY);
            }

            public final void fallInto(Hole hole) {
                Haptics.getInstance().vibrate();
                AudioManager.getInstance().playClick();
                SoundBank.getInstance().play("drop");
                // Cleared first so the update stops moving the ball and testing holes while it
                // sinks.
                rolling = false;
                ball.a(Actions.b(
                    Actions.a(
                        Actions.b(
                            hole.E(), hole.F(),
                            0.5f,
                            Interpolation.m
                        ),
                        Actions.d(0, 0, 0.5f, Interpolation.j)
                    ),
                    Actions.b(0.5f),
                    Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            // A fall always ends in a full restart, which also re-arms both
                            // buttons.
                            returnToStart();
                        }
                    })
                ));
            }
        }

        // Represents a hole
        public class Hole extends Group {
            public Vector2 center;
            public float radius;

            private Hole(float centerX, float centerY, boolean isBig) {
                // Visual
                d(centerX, centerY);
                center = new Vector2(centerX, centerY);
                // Hit radius is fixed here and does not depend on the image size.
                radius = isBig ? 22 : 16;
                Actor holeBackground = new LevelImage(identifier,
                    "hole_" + (isBig ? "big" : "small") + ".png");
                holeBackground.d(
                    -holeBackground.D() / 2,
                    -holeBackground.p() / 2
                );
                b(holeBackground);

                // Debug: center marker
                if (AppConfig.debug) {
                    b(new TouchArea(-2, -2, 4, 4));
                }

                // Debug: interaction area
                if (AppConfig.debug) {
                    b(new TouchArea(-radius, -radius, radius * 2, radius * 2));
                }
            }
        }

        // A button that is pressed when the ball rolls onto it
        public class Button extends Group {
            public final float radius;
            public final Runnable action;
            public boolean active;
            public Vector2 center;

            private Button(float centerX, float centerY, final float radius, final Runnable action) {
                this.radius = radius;
                this.action = action;
                // Visual
                d(centerX, centerY);
                center = new Vector2(centerX, centerY);
                Actor buttonActor = new LevelImage(identifier, "button.png");
                buttonActor.d(
                    -buttonActor.D() / 2,
                    -buttonActor.p() / 2
                );
                b(buttonActor);

                // Logic
                active = true;

                // Debug: center marker
                if (AppConfig.debug) {
                    b(new TouchArea(-2, -2, 4, 4));
                }

                // Debug: interaction area
                if (AppConfig.debug) {
                    b(new TouchArea(-radius, -radius, radius * 2, radius * 2));
                }
            }

            @Override
            public void a(float delta) {
                super.a(delta);

                // Checks stop once the level is completed. A pressed button stays inactive until
                // returnToStart.
                if (active && !isCompleted()) {
                    if (center.a(ball.lastPosition) < radius) {
                        press();
                    }
                }
            }

            public final void press() {
                // Cleared before the action runs, so the press is not repeated on the next frame
                // while the ball still overlaps the button.
                active = false;
                action.run();
            }
        }

        /**
         * The button fields are initialized before this body runs.
         */
        private Game() {
            super();
            // UI
            b(finishButton);
            b(cageButton);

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
                holeLayer.b(hole);
            }
            b(holeLayer);

            // The ball is built before bounds is assigned, so its constructor depends on the null
            // check in returnToStart.
            ball = new Ball();
            b(ball);

            // Spans x 135 to 480 and y -5 to 120; the ball's start at 290, 110 lies inside it.
            bounds = new Rectangle(135, -5, 345, 125);
        }
    }
}
