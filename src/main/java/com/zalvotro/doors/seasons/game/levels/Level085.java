/*
 * Runs a chained item puzzle in which each step is gated by boolean flags and a step counter. A
 * shake pattern drops board1 and frees the wrench; on the work area the shovel clears the hump,
 * the valve is then installed, and the wrench turns it, draining the water and letting the key be
 * picked up. Taking the key frees boards 0 and 2 for the pipe area, and once three steps are
 * counted the lock takes the key, falls and calls checkSolved.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;
import com.zalvotro.doors.seasons.objects.actors.Button;

public class Level085 extends BaseLevel {
    // UI
    public DraggableImage key;
    public Frame doorGroup;

    // Assets
    public Sprite holeWater;
    public DraggableImage board1;
    public Sprite lock;
    public DraggableImage wrench;
    public DraggableImage valve;
    public DraggableImage board0;
    public DraggableImage board2;
    public DraggableImage shovel;
    public Sprite hump;

    // UI
    public Button workArea;
    public Button pipeArea;

    // Pattern
    public ShakeDetector motionPattern;

    // States
    public boolean valveTurned;
    /**
     * Set when the shovel is used on the work area, and required before the valve can be installed
     * there.
     */
    public boolean shovelTaken;
    /**
     * Set by the key's click listener; until then the pipe area ignores every click.
     */
    public boolean keyTaken;
    /**
     * Counts board steps: board1's landing and the placing of board0 and board2 each add one; at 3
     * the pipe area enables the lock and bumps the count to 4 so this happens once.
     */
    public int stepCount;

    public Level085() {
        super();
        levelNumber = 85; // The level number
        // Queue the assets
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");

        // Both sounds are played later by these same paths.
        assets.add(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    /*
     * Initialization
     */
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


        new Sprite(levelNumber, "hole.png", 0, 0, this);
        // Starts untouchable through initObjects and is raised with setZIndex(100) once the water
        // drains.
        key = new DraggableImage(levelNumber, "key.png", 188, -16, this);
        holeWater = new Sprite(levelNumber, "hole_water.png", 0, 0, this);
        new Sprite(levelNumber, "pipe-1.png", 0, 0, this);
        hump = new Sprite(levelNumber, "hump.png", 0, 0, this);
        new Sprite(levelNumber, "pipe-0.png", 0, 40, this);

        // Objects
        valve = new DraggableImage(levelNumber, "valve.png", 204, 525, this);
        lock = new Sprite(levelNumber, "lock.png", 213, 265, this);
        wrench = new DraggableImage(levelNumber, "wrench.png", 0, 550, this);
        shovel = new DraggableImage(levelNumber, "shovel.png", 435, 59, this);
        // Click area at (100, 0), sized 300 by 150, where boards 0 and 2 are used.
        pipeArea = new Button(100, 0, 300, 150, this);
        board0 = new DraggableImage(levelNumber, "board-0.png", 367, -18, this);
        board1 = new DraggableImage(levelNumber, "board-1.png", -80, 560, this);
        board2 = new DraggableImage(levelNumber, "board-2.png", 369, -24, this);

        // UI
        workArea = new Button(0, 0, 150, 120, this);

        // Must run after every object above exists, since it sets their touch state and attaches
        // their listeners.
        initObjects();
    }

    @Override
    public void onSolved() {
        // Removes both click areas so that using items on them does nothing once the level is
        // solved.
        pipeArea.remove();
        workArea.remove();
        doorGroup.open();
    }

    /**
     * Resets the shovel, valve and step state and disables touch on the boards, wrench, key and
     * lock, so each is freed only by its own step.
     */
    public final void initObjects() {
        shovelTaken = false;
        valveTurned = false;
        stepCount = 0;

        board0.centerOrigin();
        board1.centerOrigin();
        board2.centerOrigin();
        board0.disableTouch();
        board1.disableTouch();
        board2.disableTouch();

        // board1's fall later rotates it by -190, ending at -360, the same orientation as 0.
        board1.setRotation(-170);

        wrench.disableTouch();
        // Pivot for the -700 degree turn the wrench step gives the valve.
        valve.setRelativeOrigin(0.5f, 0.58f);


        key.centerOrigin();
        key.setTouchSize(100, 100);
        key.disableTouch();

        lock.centerOrigin();
        lock.setTouchSize(150, 150);
        lock.disableTouch();

        // Pattern that drops the wrench and a board into the scene
        motionPattern = new ShakeDetector(
            new float[]{ 2, -2, 2, -2, 2 }, new Runnable() {
            @Override
            public void run() {
                // Stop listening for the pattern
                motionPattern.remove();

                VibrateManager.instance().vibrate();
                AudioManager.instance().playSuccess();

                // The wrench is freed here, but the work area only accepts it after valveTurned.
                wrench.enableTouch();
                board1.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo(
                            70, 40,
                            1.5f,
                            Interpolation.pow3In
                        ),
                        Actions.rotateBy(
                            -190,
                            1.5f,
                            Interpolation.pow3In
                        )
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Board1's landing can also come after both other boards, leaving the
                            // count at 3 for the next pipe-area click to catch.
                            stepCount++;

                            // Play sound and vibrate on step
                            AudioManager.instance().playHit();
                            VibrateManager.instance().vibrate();
                        }
                    })
                ));
            }

        }, 2, 0);

        // Added to the level like any actor; its runnable removes it again on the first match.
        addActor(motionPattern);

        workArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Branches are tried in order and each needs the flag set by the one before:
                // shovel first, then valve, then wrench.
                if (inventory.isSelected(shovel) && !shovelTaken) {
                    // Use the item and play a sound
                    inventory.removeSelected();
                    AudioManager.instance().play("sfx/levels/shovel.mp3");

                    shovelTaken = true;
                    hump.fadeOut(0.5f);
                } else if (inventory.isSelected(valve) && shovelTaken && !valveTurned) {
                    // Use the item and play a sound
                    inventory.removeSelected();
                    AudioManager.instance().playButtonClick();

                    valveTurned = true;
                    // Installs the valve on the game layer, where the wrench step later rotates it
                    // in place.
                    getGameLayer().placeActor(valve, 4, 1, false);
                } else if (inventory.isSelected(wrench) && valveTurned) {
                    // Use the item and play sounds
                    inventory.removeSelected();
                    AudioManager.instance().playButtonClick();
                    AudioManager.instance().play("sfx/levels/water_flow.mp3");

                    // The water fades over the same 2 s as the valve turn, and the key's sequence
                    // waits that 2 s before it starts.
                    holeWater.fadeOut(2);
                    valve.addAction(Actions.rotateBy(
                        -700, 2,
                        Interpolation.sine
                    ));
                    // After the delay the key is raised above its siblings, pulses to 1.4 times
                    // its size and back in 0.6 s in total, and only then becomes touchable.
                    key.addAction(Actions.delay(2f,
                        Actions.sequence(
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().playSuccess();
                                    key.setZIndex(100);
                                }
                            }),
                            Actions.scaleTo(
                                1.4f, 1.4f,
                                0.3f,
                                Interpolation.sineOut
                            ),
                            Actions.scaleTo(
                                1, 1,
                                0.3f,
                                Interpolation.sineIn
                            ),
                            Actions.touchable(Touchable.enabled)
                        )
                    ));
                }
            }
        });

        key.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking is possible only after the key was made touchable at the end of its
                // pulse.
                keyTaken = true;
                board0.enableTouch();
                board2.enableTouch();
            }
        });

        pipeArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!keyTaken) {
                    return;
                }

                if (inventory.isSelected(board0)) {
                    // Use the item and play a sound
                    inventory.removeSelected();
                    AudioManager.instance().playButtonClick();

                    stepCount++;
                    placeActor(board0, 70, -30, false);
                } else if (inventory.isSelected(board2)) {
                    // Use the item and play a sound
                    inventory.removeSelected();
                    AudioManager.instance().playButtonClick();

                    stepCount++;
                    placeActor(board2, 70, 5, false);
                    // Only when board2 is the third step, meaning board0 was placed earlier, does
                    // board2 take board0's z index.
                    if (stepCount == 3) {
                        board2.setZIndex(board0.getZIndex());
                    }
                }

                // Enable the lock
                if (stepCount == 3) {
                    // This check runs on every pipe-area click once the key is taken, even with
                    // nothing selected, and raising the count to 4 makes it fire only once.
                    stepCount++;
                    AudioManager.instance().playSuccess();
                    lock.enableTouch();
                }
            }
        });

        // Key dropped on the lock
        lock.addListener(new ItemDropListener(key) {
            // Runs when the key is used on the lock, which only takes input after the step count
            // reached 3.
            @Override
            public void onItemUsed() {
                AudioManager.instance().playUnlock();
                // Touch goes off first so the key cannot be used on the lock again while it falls.
                lock.disableTouch();
                lock.setZIndex(100);
                // The lock falls 10 units right to y 30 while tipping to -60 degrees over 0.7 s,
                // and checkSolved runs only after it lands.
                lock.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo( // Fall
                            lock.getX() + 10, 30,
                            0.7f,
                            Interpolation.swingIn
                        ),
                        Actions.rotateTo(
                            -60,
                            0.7f,
                            Interpolation.swingIn
                        )
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.instance().playHit();
                            VibrateManager.instance().vibrate();
                            Level085.this.checkSolved();
                        }
                    })
                ));
            }
        });
    }

    /*
     * Lifecycle
     */
    @Override
    public boolean isSolved() {
        // No condition is checked here; the lock's landing is the only place in this class that
        // calls checkSolved.
        return true;
    }
}
