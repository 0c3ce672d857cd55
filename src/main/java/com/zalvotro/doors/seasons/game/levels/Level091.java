/*
 * Runs a level played as a chain of item drops, with progress held in the three barrier flags, the
 * alpha of barrierScene and the visibility of placedBoards. Clicks on touchArea with a selected
 * part fit barrier0 and barrier1 in either order and then barrier2, after which the combined
 * barrier is shown. Dropping that barrier on barrierScene raises the scene to full alpha, which
 * lets the Car's looping drive halt in mid-screen, and only a halted car accepts the rope. A click
 * on the scene then sends the car off, shifts the boards and rope, and calls checkSolved();
 * onSolved() opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Intro;

public class Level091 extends BaseLevel {

    public Sprite boards;
    public Sprite placedBoards;
    public Sprite placedRope;
    public Sprite barrierScene;
    /**
     * rope starts as a scene item, barrier stays hidden until all three parts are fitted, and
     * barrier0 to barrier2 are the parts that touchArea accepts.
     */
    public DraggableImage barrier, barrier0, barrier1, barrier2, rope;
    public Frame door;
    public Button touchArea;

    public Car car;

    /**
     * Set only in touchArea's click handler and reset to false by setupScene().
     */
    public boolean barrier0Placed, barrier1Placed, barrier2Placed;

    /**
     * Registers the stage textures and the car sound for loading; the level's own images are
     * created later in create() through levelNumber.
     */
    public Level091() {
        levelNumber = 91;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        assets.add(AssetType.SOUND, "sfx/levels/car_engine_idle.mp3");
    }

    @Override
    public boolean isSolved() {
        // Returns true with no check of scene state, so the gating sits in the listeners that
        // decide when checkSolved() gets called.
        return true;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/10/bg.jpg"));

        door = new Frame(levelNumber, "gfx/game/stages/10/");
        door.setDoorPositions(122f, 125f, 244f, 125f);
        addActor(door);

        // boards, placedBoards and placedRope are moved together by (-50, -200) once the car
        // leaves; placedBoards and placedRope stay hidden until the rope is dropped on the car.
        boards = new Sprite(levelNumber, "boards.png", 93, 196, this);
        placedBoards = new Sprite(levelNumber, "rope_placed_boards.png", 217, 202, this);
        placedRope = new Sprite(levelNumber, "rope_placed.png", 233, 115, this);
        barrierScene = new Sprite(levelNumber, "barrier_scene.png", -56, -26, this);
        rope = new DraggableImage(levelNumber, "rope.png", 412, 273, this);
        barrier = new DraggableImage(levelNumber, "barrier.png", 113, 68, this);
        touchArea = new Button(100, 60, 300, 200, this);

        barrier0 = new DraggableImage(levelNumber, "barrier-0.png", -8, 94, this);
        barrier1 = new DraggableImage(levelNumber, "barrier-1.png", 426, 58, this);
        barrier2 = new DraggableImage(levelNumber, "barrier-2.png", 112, 423, this);

        // cover.png is created without keeping a reference, and nothing in the level touches it
        // afterwards.
        new Sprite(levelNumber, "cover.png", 60, 426, this);

        // Must come after rope is created, because the Car constructor passes rope to an ItemDropListener.
        // If it ran earlier, that ItemDropListener would get null.
        car = new Car();

        // setupScene() resets the flags and wires every listener, and it uses all the actors
        // above, car included.
        setupScene();
    }

    @Override
    public void onSolved() {
        door.open();
    }

    public final void setupScene() {
        // Every part starts unfitted, so touchArea's third branch stays closed until both side
        // parts are in.
        barrier0Placed = barrier1Placed = barrier2Placed = false;

        // barrier2 starts tilted by -20 degrees about its centre and can't be touched yet.
        barrier2.centerOrigin();
        barrier2.setRotation(-20);
        barrier2.disableTouch();

        barrier.hide();
        placedRope.setRelativeOrigin(0.5f, 1f);
        placedRope.hide();
        placedBoards.hide();
        placedRope.disableTouch();
        placedBoards.disableTouch();
        boards.disableTouch();

        barrier0.setTouchSize(80, barrier0.getHeight());
        barrier1.setTouchSize(80, barrier1.getHeight());
        barrier2.setTouchSize(barrier2.getWidth(), 80);
        rope.setTouchSize(80, rope.getHeight());

        new Intro(this, new Runnable() {
            @Override
            public void run() {
                VibrateManager.instance().vibrate();
                // On the intro callback barrier2 straightens and falls to y = 100 over 1 s, and
                // touch is enabled only after that, so it can't be taken mid-fall.
                barrier2.addAction(Actions
                        .sequence(
                                Actions.parallel(Actions.rotateTo(0, 1f, Interpolation.pow3In), Actions.moveTo(barrier2.getX(), 100, 1f, Interpolation.pow3In)),
                                Actions.touchable(Touchable.enabled),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playDrop();
                                    }
                                })
                        ));
            }
        });

        // Starts at 0. The scene click handler and the car's rope trigger act only while getAlpha()
        // returns 1, and the barrier trigger below is what calls setAlpha(1).
        barrierScene.setAlpha(0);
        // Nothing sets the alpha back to 0, so once the assembled barrier is dropped here the
        // unlocked state holds for the rest of the level.
        barrierScene.addListener(new ItemDropListener(barrier) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playButtonClick();
                barrierScene.setAlpha(1);
            }
        });

        barrierScene.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both must hold: the barrier trigger has fired and placedBoards.isVisible() is true. Any
                // other click on the scene does nothing.
                if (barrierScene.getAlpha() == 1 && placedBoards.isVisible()) {
                    AudioManager.instance().playButtonClick();
                    AudioManager.instance().play("sfx/levels/car_engine_idle.mp3");
                    barrierScene.hide();

                    // Runs beside the car's move with the same 1.5 s and sineIn easing, starting
                    // from the rotation 40 and y scale 1.5 set when the rope was dropped.
                    placedRope.addAction(Actions
                            .parallel(Actions.rotateTo(-60, 1.5f, Interpolation.sineIn), Actions.scaleTo(1, 2.5f, 1.5f, Interpolation.sineIn)));
                    // The car moves by (-500, -30) over 1.5 s. The boards, the rope and the call
                    // to checkSolved() come only after that move ends.
                    car.addAction(
                            Actions
                                    .sequence(
                                            Actions.moveTo(-500, -30, 1.5f, Interpolation.sineIn),
                                            Actions
                                                    .run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            AudioManager.instance().playDrop();
                                                            boards.addAction(Actions
                                                                    .moveBy(-50, -200, 0.5f));
                                                            placedBoards.addAction(Actions.moveBy(-50, -200, 0.5f));
                                                            placedRope.addAction(Actions.moveBy(-50, -200, 0.5f));

                                                            Level091.this.checkSolved();
                                                        }
                                                    })
                                    ));
                }
            }
        });

        // The two side barrier parts may be placed in any order; the third needs both of them
        touchArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only one part is fitted per click, tried in the order of the else-if chain; an
                // already placed part, or barrier2 before both sides are in, matches no branch and
                // stays selected.
                if (Level091.this.inventory.isSelected(barrier0) && !barrier0Placed) {
                    Level091.this.inventory.removeSelected();
                    AudioManager.instance().playButtonClick();
                    barrier0Placed = true;
                    Level091.this.getGameLayer().placeActor(barrier0, 121, 62, false);

                    barrier0.setZIndex(car.getZIndex());
                } else if (Level091.this.inventory.isSelected(barrier1) && !barrier1Placed) {
                    Level091.this.inventory.removeSelected();
                    AudioManager.instance().playButtonClick();
                    barrier1Placed = true;
                    Level091.this.getGameLayer().placeActor(barrier1, 320, 68, false);
                    barrier1.setZIndex(car.getZIndex());
                } else if (Level091.this.inventory.isSelected(barrier2) && !barrier2Placed && barrier0Placed && barrier1Placed) {
                    Level091.this.inventory.removeSelected();
                    AudioManager.instance().playButtonClick();
                    barrier2Placed = true;
                    Level091.this.getGameLayer().placeActor(barrier2, 110, 180, false);
                    barrier2.setZIndex(car.getZIndex());
                }

                // Checked after every click, so it runs on the click that places the last piece.
                // touchArea.remove() is called at that point.
                if (barrier0Placed && barrier1Placed && barrier2Placed) {
                    AudioManager.instance().playSuccess();
                    touchArea.remove();
                    // The three parts are swapped for the single barrier item, which is the item
                    // the barrierScene drop listener accepts.
                    barrier.show();
                    barrier0.hide();
                    barrier1.hide();
                    barrier2.hide();
                }
            }
        });
    }

    public class Car extends Group {
        public Sprite carImage, bumper;
        public Button touchArea;

        /**
         * Private, so only Level091 creates it; it reads rope, barrierScene, placedBoards and
         * placedRope from the level, all of which exist before create() builds the car.
         */
        private Car() {
            carImage = new Sprite(Level091.this.levelNumber, "car.png", 0, 0, this);
            bumper = new Sprite(Level091.this.levelNumber, "rope_bumper.png", 432, 67, this);
            // This touchArea is the Car's own field, a drop patch near the bumper that moves with
            // the group, not the level's part-fitting area.
            touchArea = new Button(400, 60, 100, 100, this, new ItemDropListener(rope, false) {
                @Override
                public void onItemUsed() {
                    // car is the outer field and is assigned only after this constructor returns.
                    // That works because this runs later, on a rope drop. The rope is taken only
                    // in state 1 and while car.getActions().size is 0.
                    if (barrierScene.getAlpha() == 1 && car.getActions().size == 0) {
                        Level091.this.inventory.removeSelected();
                        AudioManager.instance().playButtonClick();
                        // The car loses touch and its drop patch is removed, so the rope is taken
                        // only once; the scene click that follows checks that placedBoards is
                        // visible.
                        car.setTouchable(Touchable.disabled);
                        touchArea.remove();
                        bumper.show();
                        placedBoards.show();
                        placedRope.show();
                        // These are the start values that the scene click animates from, rotation
                        // 40 to -60 and y scale 1.5 to 2.5.
                        placedRope.setRotation(40);
                        placedRope.setScale(1, 1.5f);
                    }
                }
            });
            bumper.hide();
            // The car adds itself to the game layer, so create() needs no addActor call for it.
            Level091.this.getGameLayer().addActor(this);

            // Endless shake of the image inside the group, to (1, -2) and back to (-1, 2) every
            // 0.2 s; it keeps going after car.clearActions(), which clears only the group's own
            // actions.
            carImage.addAction(
                    Actions.forever(
                            Actions
                                    .sequence(
                                            Actions.moveTo(1, -2, 0.1f, Interpolation.sine),
                                            Actions.moveTo(-1, 2, 0.1f, Interpolation.sine)
                                    )
                    ));
            // One chain uses (500, -30) and then a 3 s move of (-500, -30), followed by a 1 s
            // wait. The other starts the engine sound and, 1.5 s later, calls car.clearActions() only if getAlpha()
            // is 1 at that moment.
            addAction(
                    Actions.forever(
                            Actions
                                    .parallel(
                                            Actions.sequence(
                                                    Actions.moveTo(500, -30),
                                                    Actions.moveTo(-500, -30, 3f),
                                                    Actions.delay(1)
                                            ),
                                            Actions
                                                    .sequence(
                                                            Actions
                                                                    .run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The sound restarts at the start of every loop
                                                                            // until the car is stopped.
                                                                            AudioManager.instance().play("sfx/levels/car_engine_idle.mp3");
                                                                        }
                                                                    }),
                                                            Actions.delay(1.5f),
                                                            Actions
                                                                    .run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The parallel ends with its longer branch, so each
                                                                            // loop lasts 4 s and this check falls 1.5 s in,
                                                                            // halfway through the linear 3 s move: x = 500 -
                                                                            // 1000 * 0.5 = 0. A stop therefore leaves the car at
                                                                            // (0, -30), where the rope drop and the final 500
                                                                            // leftward drive begin.
                                                                            if (barrierScene.getAlpha() == 1) {
                                                                                car.clearActions();
                                                                            }
                                                                        }
                                                                    })
                                                    )
                                    )));
        }
    }
}
