/*
 * Runs a level in which three boards must be worn away by dragging a fish across them. The
 * bucket's pick-up listener supplies fishDraggable, and dropping it on the nail hangs it there.
 * The lifebuoy can then be dropped on the nail as well. Clicking the swimming fishZero makes it
 * leap, and splashFish checks whether the leap lands inside the hanging fish's horizontal span. A
 * landed leap with the lifebuoy in place puts fishOneDraggable in the inventory, and a landed leap
 * without it resets the nail. Dragging while that fish is selected hit-tests the boards, and each
 * board break calls checkSolved. The flags nailHit and lifebuoyHit carry the progress between the
 * drop listeners and splashFish.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.PickUpListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

// 078 - Handsaw
public class Level078 extends BaseLevel {

    public Frame door;
    public Sprite bucket;
    public Sprite fishZero, fishOne, lifebuoyScene;
    public Sprite nail, waterCover;
    public Board middleBoard, topBoard, bottomBoard;

    /**
     * nailHit is set by the fish drop on the nail, and it gates the lifebuoy drop, clicks on
     * fishZero and the hit check in splashFish. A missed-with-no-lifebuoy landing in splashFish
     * clears it again.
     */
    public boolean nailHit, lifebuoyHit;

    public DraggableImage fishDraggable, fishOneDraggable;
    public DraggableImage lifebuoyDraggable;

    public boolean shovelReady;

    /**
     * A single 0.5 s delay that is reset and re-added on each audible saw hit, so the level's
     * action list stays non-empty for half a second after each sound.
     */
    public DelayAction sawAction;
    public Sound sawSound;

    /**
     * Exists only when Config.debug is set. splashFish moves it to hitX so the computed landing
     * line can be seen.
     */
    public Button waterLine;

    /**
     * The three sounds listed here are the ones played later by path or fetched in setupLevel.
     */
    public Level078() {
        levelNumber = 78;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        assets.add(AssetType.SOUND, "sfx/levels/handsaw.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/water_splash_0.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public boolean isSolved() {
        // The level counts as solved only when all three boards give false from isTouchable(). breakBoard
        // calls checkSolved each time a board breaks, and this check then needs all three boards
        // to agree.
        return (!topBoard.isTouchable() && !middleBoard.isTouchable() && !bottomBoard.isTouchable());
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/08/bg.jpg"));

        door = new Frame(levelNumber, "gfx/game/stages/08/");
        door.setDoorPositions(115, 130, 237, 130);
        addActor(door);

        // The last argument goes to setRotation() in the Board constructor, so the three boards get 0, -6
        // and 4. They share x 92, and y steps down 370, 309, 247.
        topBoard = new Board(levelNumber, "board.png", 92, 370, this, 0);
        middleBoard = new Board(levelNumber, "board.png", 92, 309, this, -6);
        bottomBoard = new Board(levelNumber, "board.png", 92, 247, this, 4);

        bucket = new Sprite(levelNumber, "bucket.png", 71, 67, this);

        fishDraggable = new DraggableImage(levelNumber, "fish.png", 109, 89, this);

        lifebuoyScene = new Sprite(levelNumber, "lifebuoy_scene.png", 171, 245, this);

        nail = new Sprite(levelNumber, "nail.png", 236, 437, this);

        fishOneDraggable = new DraggableImage(levelNumber, "fish-1.png", 0, 300, this);
        fishOneDraggable.draggable = false;

        fishOne = new Sprite(levelNumber, "fish-1.png", 0, 300, this);

        lifebuoyDraggable = new DraggableImage(levelNumber, "lifebuoy.png", 360, 266, this);

        fishZero = new Sprite(levelNumber, "fish-0.png", -300, -70, this);
        waterCover = new Sprite(levelNumber, "water_cover.png", 0, 0, this);

        if (Config.debug) {
            // A 1-pixel-wide, 800-tall marker that starts off-screen at x -10.
            waterLine = new Button(-10, 0, 1, 800);
            addActor(waterLine);
        }

        setupLevel();
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();

        nail.setTouchable(Touchable.disabled);
        addAction(
                Actions.delay(0.5f,
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                door.open();
                            }
                        })
                )
        );
    }

    /**
     * Resets the progress flags and the pose of every sprite, then wires all the listeners. It
     * ends by starting the swim loop.
     */
    public final void setupLevel() {
        nailHit = false;
        lifebuoyHit = false;

        waterCover.disableTouch();

        // The nail drop handler and splashFish both cast fishDraggable.getUserObject() to Vector2 and treat it
        // as the nail position, so this value decides the splash hit window.
        fishDraggable.setUserObject(new Vector2(208, 358));
        // The pivot for the ±4 degree swing that starts once the fish hangs on the nail.
        fishDraggable.setOrigin(35, 95);
        fishDraggable.hide();

        fishZero.centerOrigin();

        // fishOneDraggable stays hidden and untouchable here. Its only role is as the inventory
        // item that splashFish hands over, and the selection test in the drag listener checks for
        // it.
        fishOneDraggable.centerOrigin();
        fishOneDraggable.setRotation(90);
        fishOneDraggable.disableTouch();
        fishOneDraggable.hide();

        // fishOne is the picture that follows the finger during a saw drag. It is rotated 70
        // degrees and shown only between touchDown and touchUp.
        fishOne.centerOrigin();
        fishOne.setRotation(70);
        fishOne.disableTouch();
        fishOne.hide();

        // The pivot for the lifebuoy's ±2 degree swing.
        lifebuoyScene.setOrigin(70, 182);
        lifebuoyScene.hide();

        // Enlarges the nail's touch area to 200 by 200, so drops near it still count.
        nail.setTouchSize(200, 200);

        sawAction = Actions.delay(.5f);
        // Fetched once here. It relies on the handsaw sound that the constructor lists in
        // assets.
        sawSound = ResManager.instance().get("sfx/levels/handsaw.mp3");

        fishZero.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks do nothing until a fish hangs on the nail.
                if (nailHit) {
                    splashFish();
                }
                super.clicked(event, x, y);
            }
        });

        bucket.addListener(
                new PickUpListener(fishDraggable, false, true)
        );

        nail.addListener(new ItemDropListener(fishDraggable) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playButtonClick();

                nailHit = true;

                Vector2 nailPosition = (Vector2) fishDraggable.getUserObject();

                // addActor moves the fish out of its previous parent into the level, so setZIndex
                // below orders it among the level's children.
                Level078.this.addActor(fishDraggable);

                // Inserting the fish at the nail's index pushes the nail up one slot, so the nail
                // draws above the fish.
                fishDraggable.setZIndex(nail.getZIndex());
                fishDraggable.setPosition(nailPosition.x, nailPosition.y);
                fishDraggable.disableTouch();
                fishDraggable.show();
                fishDraggable.addAction(
                        Actions.forever(
                                Actions.sequence(
                                        Actions.rotateTo(4, .8f, Interpolation.sine),
                                        Actions.rotateTo(-4, .8f, Interpolation.sine)
                                )
                        )
                );

                // Blocks taking a second fish while one hangs. splashFish re-enables the bucket
                // only in its reset branch.
                bucket.disableTouch();
            }
        });

        nail.addListener(new ItemDropListener(lifebuoyDraggable, false) {
            @Override
            public void onItemUsed() {
                // A lifebuoy dropped before the fish is hung is ignored.
                if (nailHit) {
                    AudioManager.instance().playButtonClick();

                    lifebuoyHit = true;

                    inventory.deselect();

                    Level078.this.addActor(lifebuoyScene);

                    // The lifebuoy is placed from the hanging fish's getZIndex(), not from the nail's.
                    lifebuoyScene.setZIndex(fishDraggable.getZIndex());
                    lifebuoyScene.disableTouch();
                    lifebuoyScene.show();
                    lifebuoyScene.addAction(
                            Actions.forever(
                                    Actions.sequence(
                                            Actions.rotateTo(2, 1.1f, Interpolation.sine),
                                            Actions.rotateTo(-2, 1.1f, Interpolation.sine)
                                    )
                            )
                    );
                }
            }
        });

        animateFish();

        // Dragging the selected fish over the boards saws them
        addListener(new DragListener() {

            // The picture is drawn at the touch plus (-220, -50), and the board test is made at
            // the touch plus (120, 220). A touch at (300, 300) draws fishOne at (80, 250) and
            // probes (420, 520).
            public float pictureOffsetX = -220;
            public float pictureOffsetY = -50;
            public float probeOffsetX = 120;
            public float probeOffsetY = 220;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only this branch calls super.touchDown, which DragListener needs before it
                // reports drag() for the pointer. The other branch still returns true and so
                // claims the touch.
                if (inventory.isSelected(fishOneDraggable) && !isBusy()) {
                    fishOne.show();
                    fishOne.setPosition(pictureOffsetX + x, pictureOffsetY + y);
                    return super.touchDown(event, x, y, pointer, button);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The picture is hidden on every release, whether or not a drag started.
                fishOne.hide();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                fishOne.setPosition(pictureOffsetX + x, pictureOffsetY + y);

                // hit with touchable true skips actors whose touchable is disabled, so a broken
                // board is no longer returned.
                Actor target = Level078.this.hit(x + probeOffsetX, y + probeOffsetY, true);
                if (target != null) {
                    if (target instanceof Board) {
                        ((Board) target).hitBoard();
                    }
                }
            }

        });

    }

    /**
     * Makes fishZero leap up to y 300 and fall back to -70 over one second each way. The nail
     * check runs at the top of the leap, and the swim loop restarts at the end.
     */
    public final void splashFish() {
        AudioManager.instance().play("sfx/levels/water_splash_0.mp3");

        // Touch stays off for the whole leap so clicks cannot stack leaps. animateFish turns it
        // back on.
        fishZero.disableTouch();
        // Stops the forever swim loop; otherwise its moveTo would fight the leap.
        fishZero.clearActions();

        // The x passed to both moveTo calls is read now, so the fish rises and falls straight. The
        // tilt is 90 or -90 degrees, depending on which way it faces.
        fishZero.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.rotateTo(fishZero.getScaleX() * 90, 1, Interpolation.pow3Out),
                                Actions.moveTo(fishZero.getX(), 300, 1, Interpolation.sine)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is read again here, one second after the click.
                                if (nailHit) {
                                    // hitX is fishZero.getX() plus 278 when getScaleX() is 1, else plus
                                    // 245. With getX() at 0 and getScaleX() at 1 it is 278; against a nail x
                                    // of 208, that hits only if fishDraggable.getWidth() exceeds 70,
                                    // since both bounds are strict.
                                    float hitX = fishZero.getX() + (fishZero.getScaleX() == 1 ? 278 : 245);
                                    LogManager.instance().log(hitX);

                                    if (Config.debug) {
                                        waterLine.setX(hitX);
                                    }

                                    Vector2 nailPosition = (Vector2) fishDraggable.getUserObject();

                                    if (hitX > nailPosition.x && hitX < nailPosition.x + fishDraggable.getWidth()) {
                                        AudioManager.instance().play("sfx/levels/shovel.mp3");

                                        // With the lifebuoy hung, a landed leap ends the nail
                                        // stage: the nail, fishZero and lifebuoy are taken out of
                                        // play and fishOneDraggable goes to the inventory.
                                        fishDraggable.hide();
                                        if (lifebuoyHit) {
                                            shovelReady = true;
                                            nail.disableTouch();
                                            fishZero.hide();
                                            lifebuoyScene.hide();
                                            inventory.pickUp(fishOneDraggable);
                                        } else {
                                            // Without the lifebuoy, the fish returns hidden to its
                                            // starting spot at (109, 89), and the bucket can
                                            // supply it again.
                                            nailHit = false;
                                            fishDraggable.clearActions();
                                            fishDraggable.setPosition(109, 89);
                                            bucket.enableTouch();
                                        }
                                    }

                                }
                            }
                        }),
                        Actions.parallel(
                                Actions.rotateTo(0, 1, Interpolation.pow3In),
                                Actions.moveTo(fishZero.getX(), -70, 1, Interpolation.sine)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Restarts swimming from wherever the leap ended, keeping the
                                // current facing.
                                Level078.this.animateFish();
                            }
                        })
                )
        );
    }

    /**
     * The walls lie one fish width beyond each side of 0..getWidth(). With getWidth() at 480 and a fish width of
     * 100, they are -100 and 580.
     */
    public final void animateFish() {
        // Touch comes back here because splashFish disabled it before the leap.
        fishZero.enableTouch();

        // The facing is ±1. scaleTo with no duration applies at once, so each leg first flips the
        // fish and then moves it.
        float direction = fishZero.getScaleX();
        float leftWall = -fishZero.getWidth();
        float rightWall = getWidth() + fishZero.getWidth();

        // When getScaleX() is -1 the walls swap, so the first leg goes the other way.
        if (direction == -1) {
            float tmp = leftWall;
            leftWall = rightWall;
            rightWall = tmp;
        }

        // The legs last 2, 3.5, 4 and 3.5 seconds, so one loop takes 13 s, all at y -70. The first
        // leg starts from the current x, which is -300 at level start.
        fishZero.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(direction, 1),
                                Actions.moveTo(rightWall, -70, 2, Interpolation.sine),
                                Actions.scaleTo(-direction, 1),
                                Actions.moveTo(leftWall, -70, 3.5f, Interpolation.sine),
                                Actions.scaleTo(direction, 1),
                                Actions.moveTo(rightWall, -70, 4, Interpolation.sine),
                                Actions.scaleTo(-direction, 1),
                                Actions.moveTo(leftWall, -70, 3.5f, Interpolation.sine)
                        )
                )
        );
    }

    /**
     * Called by every board hit during a drag. Because sawAction keeps the action list busy for
     * 0.5 s, the saw sound plays at most about twice a second. While onSolved's 0.5 s door delay
     * is pending, the sound is also held back.
     */
    public void onBoardHit() {
        // The sound and the sawAction restart happen only while getActions().size is 0. The hit itself still
        // counts in hitBoard.
        if (getActions().size == 0) {
            AudioManager.instance().play(sawSound);
            sawAction.reset();
            addAction(sawAction);
        }
    }

    /**
     * An inner class, so each board can call the enclosing level's onBoardHit and checkSolved.
     */
    public class Board extends Sprite {

        public float health;
        public float damagePerHit;
        public Vector2 basePosition;

        /**
         * Drops the board to a random y from 40 to 60 with a swing-in ease over one second. The
         * solve check runs at once, not after the fall.
         */
        public final void breakBoard() {
            addAction(Actions.moveTo(getX(), MathUtils.random(40, 60), 1, Interpolation.swingIn));
            Level078.this.checkSolved();
        }

        private Board(int level, String asset, float x, float y, Group parent, float rotation) {
            super(level, asset, x, y, parent);
            centerOrigin();
            setRotation(rotation);
            // The touch area keeps the board's width but is 1.6 times its height, so a probe
            // slightly above or below still hits.
            setTouchSize(getWidth(), getHeight() * 1.6f);
            // Each hit passes setPosition() this base position plus a random -3..3 on each axis, so the
            // offsets never add up across hits.
            basePosition = new Vector2(x, y);
            // Each drag event that probes the board removes 0.01, so a board breaks after about
            // 100 such events.
            health = 1;
            damagePerHit = 0.01f;
        }

        public void hitBoard() {
            setPosition(basePosition.x + MathUtils.random(-3, 3), basePosition.y + MathUtils.random(-3, 3));

            onBoardHit();

            health -= damagePerHit;
            if (health <= 0) {
                // Disabled before breakBoard so later probes no longer find this board, and
                // breakBoard runs once per board.
                setTouchable(Touchable.disabled);
                breakBoard();
            }

        }
    }


}
