package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.engine.core.common.logic.game.level.BaseLevel;
import app.engine.core.common.logic.service.AudioManager;
import app.engine.core.common.logic.service.Haptics;
import app.engine.core.common.logic.asset.AssetType;
import app.engine.core.common.ui.actor.Background;
import app.engine.core.common.ui.actor.DraggableImage;
import app.engine.core.common.ui.actor.Frame;
import app.engine.core.common.ui.actor.Button;
import app.engine.core.common.ui.actor.Sprite;
import app.engine.core.common.ui.actor.Trigger;
import app.engine.core.common.ui.actor.Intro;

public class Level091 extends BaseLevel {

    public Sprite boards;
    public Sprite placedBoards;
    public Sprite placedRope;
    public Sprite barrierScene;
    public DraggableImage barrier, barrier0, barrier1, barrier2, rope;
    public Frame background;
    public Button touchArea;

    public Car car;

    /**
     * Each flag is set once, when touchArea accepts the matching barrier piece. It then stays
     * true, so a piece is never taken twice. setupScene resets all three.
     */
    public boolean firstDoorOpened, secondDoorOpened, thirdDoorOpened;

    public Level091() {
        C = 91;

        E.a(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        E.a(AssetType.SOUND, "sfx/levels/car_engine_idle.mp3");
    }

    @Override
    public boolean Y() {
        return true;
    }

    @Override
    public void a0() {
        super.a0();

        b(new Background("gfx/game/stages/10/bg.jpg"));

        background = new Frame(C, "gfx/game/stages/10/");
        background.d(122f, 125f, 244f, 125f);
        b(background);

        boards = new Sprite(C, "boards.png", 93, 196, this);
        placedBoards = new Sprite(C, "rope_placed_boards.png", 217, 202, this);
        placedRope = new Sprite(C, "rope_placed.png", 233, 115, this);
        barrierScene = new Sprite(C, "barrier_scene.png", -56, -26, this);
        rope = new DraggableImage(C, "rope.png", 412, 273, this);
        barrier = new DraggableImage(C, "barrier.png", 113, 68, this);
        touchArea = new Button(100, 60, 300, 200, this);

        barrier0 = new DraggableImage(C, "barrier-0.png", -8, 94, this);
        barrier1 = new DraggableImage(C, "barrier-1.png", 426, 58, this);
        barrier2 = new DraggableImage(C, "barrier-2.png", 112, 423, this);

        new Sprite(C, "cover.png", 60, 426, this);

        // Must come after rope is created, because the Car constructor passes rope to a Trigger.
        // If it ran earlier, that Trigger would get null.
        car = new Car();

        setupScene();
    }

    @Override
    public void h0() {
        background.Z();
    }

    public final void setupScene() {
        // Clears the placement flags so the touchArea handler starts with no piece taken.
        firstDoorOpened = secondDoorOpened = thirdDoorOpened = false;

        barrier2.U();
        barrier2.e(-20);
        barrier2.W();

        barrier.T();
        placedRope.g(0.5f, 1f);
        placedRope.T();
        placedBoards.T();
        placedRope.W();
        placedBoards.W();
        boards.W();

        barrier0.h(80, barrier0.p());
        barrier1.h(80, barrier1.p());
        barrier2.h(barrier2.D(), 80);
        rope.h(80, rope.p());

        new Intro(this, new Runnable() {
            @Override
            public void run() {
                Haptics.b().a();
                // barrier2 becomes touchable only after the 1 s move ends, so it cannot be grabbed
                // while it is still sliding in.
                barrier2.a(Actions
                        .b(
                                Actions.a(Actions.c(0, 1f, Interpolation.g_3), Actions.b(barrier2.E(), 100, 1f, Interpolation.g_3)),
                                Actions.a(Touchable.enabled),
                                Actions.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.m().d();
                                    }
                                })
                        ));
            }
        });

        // Starts at 0. The scene click handler and the car's rope trigger act only while R()
        // returns 1, and the barrier trigger below is what calls m(1).
        barrierScene.m(0);
        barrierScene.b(new Trigger(barrier) {
            @Override
            public void e() {
                AudioManager.m().f();
                barrierScene.m(1);
            }
        });

        barrierScene.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Both must hold: the barrier trigger has fired and placedBoards.J() is true. Any
                // other click on the scene does nothing.
                if (barrierScene.R() == 1 && placedBoards.J()) {
                    AudioManager.m().f();
                    AudioManager.m().a("sfx/levels/car_engine_idle.mp3");
                    barrierScene.T();

                    placedRope.a(Actions
                            .a(Actions.c(-60, 1.5f, Interpolation.m), Actions.d(1, 2.5f, 1.5f, Interpolation.m)));
                    // The car moves by (-500, -30) over 1.5 s. The boards, the rope and the call
                    // to Z() come only after that move ends.
                    car.a(
                            Actions
                                    .b(
                                            Actions.b(-500, -30, 1.5f, Interpolation.m),
                                            Actions
                                                    .a(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AudioManager.m().d();
                                                            boards.a(Actions
                                                                    .a(-50, -200, 0.5f));
                                                            placedBoards.a(Actions.a(-50, -200, 0.5f));
                                                            placedRope.a(Actions.a(-50, -200, 0.5f));

                                                            Level091.this.Z();
                                                        }
                                                    })
                                    ));
                }
            }
        });

        // The two side barrier parts may be placed in any order; the third needs both of them
        touchArea.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // The else-if chain takes at most one piece per click. barrier2 is accepted only
                // once both side pieces are in, in either order.
                if (Level091.this.F.c(barrier0) && !firstDoorOpened) {
                    Level091.this.F.e();
                    AudioManager.m().f();
                    firstDoorOpened = true;
                    Level091.this.j0().a(barrier0, 121, 62, false);

                    barrier0.d(car.G());
                } else if (Level091.this.F.c(barrier1) && !secondDoorOpened) {
                    Level091.this.F.e();
                    AudioManager.m().f();
                    secondDoorOpened = true;
                    Level091.this.j0().a(barrier1, 320, 68, false);
                    barrier1.d(car.G());
                } else if (Level091.this.F.c(barrier2) && !thirdDoorOpened && firstDoorOpened && secondDoorOpened) {
                    Level091.this.F.e();
                    AudioManager.m().f();
                    thirdDoorOpened = true;
                    Level091.this.j0().a(barrier2, 110, 180, false);
                    barrier2.d(car.G());
                }

                // Checked after every click, so it runs on the click that places the last piece.
                // touchArea.L() is called at that point.
                if (firstDoorOpened && secondDoorOpened && thirdDoorOpened) {
                    AudioManager.m().h();
                    touchArea.L();
                    barrier.V();
                    barrier0.T();
                    barrier1.T();
                    barrier2.T();
                }
            }
        });
    }

    /**
     * The car group. Its image, bumper and rope zone are placed relative to this group, so moving
     * the group moves them all.
     */
    public class Car extends Group {
        public Sprite carImage, bumper;
        public Button touchArea;

        private Car() {
            carImage = new Sprite(Level091.this.C, "car.png", 0, 0, this);
            bumper = new Sprite(Level091.this.C, "rope_bumper.png", 432, 67, this);
            // The 100 x 100 rope zone at (400, 60) covers the bumper at (432, 67).
            touchArea = new Button(400, 60, 100, 100, this, new Trigger(rope, false) {
                @Override
                public void e() {
                    // car is the outer field and is assigned only after this constructor returns.
                    // That works because this runs later, on a rope drop. The rope is taken only
                    // in state 1 and while car.m().b is 0.
                    if (barrierScene.R() == 1 && car.m().b == 0) {
                        Level091.this.F.e();
                        AudioManager.m().f();
                        car.a(Touchable.disabled);
                        touchArea.L();
                        bumper.V();
                        placedBoards.V();
                        placedRope.V();
                        placedRope.e(40);
                        placedRope.e(1, 1.5f);
                    }
                }
            });
            bumper.T();
            Level091.this.j0().b(this);

            // Idle shake: the offsets (1, -2) and (-1, 2) cancel, so each 0.2 s cycle ends where
            // it began.
            carImage.a(
                    Actions.a(
                            Actions
                                    .b(
                                            Actions.b(1, -2, 0.1f, Interpolation.l),
                                            Actions.b(-1, 2, 0.1f, Interpolation.l)
                                    )
                    ));
            // One chain uses (500, -30) and then a 3 s move of (-500, -30), followed by a 1 s
            // wait. The other starts the engine sound and, 1.5 s later, calls car.j() only if R()
            // is 1 at that moment.
            a(
                    Actions.a(
                            Actions
                                    .a(
                                            Actions.b(
                                                    Actions.b(500, -30),
                                                    Actions.b(-500, -30, 3f),
                                                    Actions.b(1)
                                            ),
                                            Actions
                                                    .b(
                                                            Actions
                                                                    .a(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            AudioManager.m().a("sfx/levels/car_engine_idle.mp3");
                                                                        }
                                                                    }),
                                                            Actions.b(1.5f),
                                                            Actions
                                                                    .a(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (barrierScene.R() == 1) {
                                                                                car.j();
                                                                            }
                                                                        }
                                                                    })
                                                    )
                                    )));
        }
    }
}
