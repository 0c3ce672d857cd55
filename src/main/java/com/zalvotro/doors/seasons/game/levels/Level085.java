package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.app.doors.core.game.assets.AssetType;
import com.app.doors.core.game.managers.AudioManager;
import com.app.doors.core.game.managers.Haptics;
import com.app.doors.core.game.scene.level.BaseLevel;
import com.app.doors.core.ui.actors.Background;
import com.app.doors.core.ui.actors.DraggableImage;
import com.app.doors.core.ui.actors.DropTarget;
import com.app.doors.core.ui.actors.Frame;
import com.app.doors.core.ui.actors.FrameBase;
import com.app.doors.core.ui.actors.LevelImage;
import com.app.doors.core.ui.actors.MotionPattern;
import com.app.doors.core.ui.actors.TouchArea;

/**
 * Dig-and-pipe level: shovel, valve and wrench are used on the work area in that order, boards go
 * on the pipe, and the key opens the lock.
 */
public class Level085 extends BaseLevel {
    // UI
    public DraggableImage key;
    public Frame doorGroup;

    // Assets
    public LevelImage holeWater;
    public DraggableImage board1;
    public LevelImage lock;
    public DraggableImage wrench;
    public DraggableImage valve;
    public DraggableImage board0;
    public DraggableImage board2;
    public DraggableImage shovel;
    public LevelImage hump;

    // UI
    public TouchArea workArea;
    public TouchArea pipeArea;

    // Pattern
    public MotionPattern motionPattern;

    // States
    public boolean valveTurned;
    public boolean shovelTaken;
    public boolean keyTaken;
    /**
     * Counts board steps: one when board1's drop finishes and one for each board placed on the
     * pipe. At 3 the lock is enabled and the count moves on to 4.
     */
    public int stepCount;

    public Level085() {
        super();
        identifier = 85; // The level number
        // Queue the assets
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");

        // These paths are played by name in the work-area listener and must match.
        resources.add(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        resources.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    /*
     * Initialization
     */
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


        new LevelImage(identifier, "hole.png", 0, 0, this);
        key = new DraggableImage(identifier, "key.png", 188, -16, this);
        holeWater = new LevelImage(identifier, "hole_water.png", 0, 0, this);
        new LevelImage(identifier, "pipe-1.png", 0, 0, this);
        hump = new LevelImage(identifier, "hump.png", 0, 0, this);
        new LevelImage(identifier, "pipe-0.png", 0, 40, this);

        // Objects
        valve = new DraggableImage(identifier, "valve.png", 204, 525, this);
        lock = new LevelImage(identifier, "lock.png", 213, 265, this);
        wrench = new DraggableImage(identifier, "wrench.png", 0, 550, this);
        shovel = new DraggableImage(identifier, "shovel.png", 435, 59, this);
        pipeArea = new TouchArea(100, 0, 300, 150, this);
        board0 = new DraggableImage(identifier, "board-0.png", 367, -18, this);
        board1 = new DraggableImage(identifier, "board-1.png", -80, 560, this);
        board2 = new DraggableImage(identifier, "board-2.png", 369, -24, this);

        // UI
        workArea = new TouchArea(0, 0, 150, 120, this);

        // Runs only after every object above exists, because it resets and wires them.
        initObjects();
    }

    @Override
    public void onComplete() {
        pipeArea.L();
        workArea.L();
        doorGroup.open();
    }

    /**
     * Resets the puzzle flags and step count, then sets up the objects and their handlers.
     */
    public final void initObjects() {
        shovelTaken = false;
        valveTurned = false;
        stepCount = 0;

        board0.reset();
        board1.reset();
        board2.reset();
        board0.disable();
        board1.disable();
        board2.disable();

        board1.e(-170);

        wrench.disable();
        valve.g(0.5f, 0.58f);


        key.reset();
        key.h(100, 100);
        key.disable();

        lock.reset();
        lock.h(150, 150);
        lock.disable();

        // Pattern that drops the wrench and a board into the scene
        motionPattern = new MotionPattern(
            new float[]{ 2, -2, 2, -2, 2 }, new Runnable() {
            @Override
            public void run() {
                // Stop listening for the pattern
                motionPattern.L();

                Haptics.getInstance().vibrate();
                AudioManager.getInstance().playSuccess();

                wrench.enable();
                board1.a(Actions.b(
                    Actions.a(
                        Actions.b(
                            70, 40,
                            1.5f,
                            Interpolation.g_3
                        ),
                        Actions.b(
                            -190,
                            1.5f,
                            Interpolation.g_3
                        )
                    ),
                    Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            // This is the first of the three steps the lock needs, and it happens
                            // only after the pattern is recognized.
                            stepCount++;

                            // Play sound and vibrate on step
                            AudioManager.getInstance().playHit();
                            Haptics.getInstance().vibrate();
                        }
                    })
                ));
            }

        }, 2, 0);

        b(motionPattern);

        workArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The branches form a chain: the valve needs the shovel used first, and the wrench
                // needs the valve turned.
                if (inventory.isSelected(shovel) && !shovelTaken) {
                    // Use the item and play a sound
                    inventory.useSelected();
                    AudioManager.getInstance().play("sfx/levels/shovel.mp3");

                    shovelTaken = true;
                    hump.fade(0.5f);
                } else if (inventory.isSelected(valve) && shovelTaken && !valveTurned) {
                    // Use the item and play a sound
                    inventory.useSelected();
                    AudioManager.getInstance().playClick();

                    valveTurned = true;
                    getItemPlacer().place(valve, 4, 1, false);
                } else if (inventory.isSelected(wrench) && valveTurned) {
                    // Use the item and play sounds
                    inventory.useSelected();
                    AudioManager.getInstance().playClick();
                    AudioManager.getInstance().play("sfx/levels/water_flow.mp3");

                    holeWater.fade(2);
                    valve.a(Actions.b(
                        -700, 2,
                        Interpolation.l
                    ));
                    // Touchable.enabled is the last step of this sequence, so the key's touch
                    // state changes only after the steps before it.
                    key.a(Actions.a(2f,
                        Actions.b(
                            Actions.a(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playSuccess();
                                    key.d(100);
                                }
                            }),
                            Actions.d(
                                1.4f, 1.4f,
                                0.3f,
                                Interpolation.n
                            ),
                            Actions.d(
                                1, 1,
                                0.3f,
                                Interpolation.m
                            ),
                            Actions.a(Touchable.enabled)
                        )
                    ));
                }
            }
        });

        key.addListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The boards become usable only once the key is taken, and the pipe listener
                // ignores clicks until then.
                keyTaken = true;
                board0.enable();
                board2.enable();
            }
        });

        pipeArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!keyTaken) {
                    return;
                }

                if (inventory.isSelected(board0)) {
                    // Use the item and play a sound
                    inventory.useSelected();
                    AudioManager.getInstance().playClick();

                    stepCount++;
                    placeItem(board0, 70, -30, false);
                } else if (inventory.isSelected(board2)) {
                    // Use the item and play a sound
                    inventory.useSelected();
                    AudioManager.getInstance().playClick();

                    stepCount++;
                    placeItem(board2, 70, 5, false);
                    // True only when board2 is the third step, placed after board0 and after
                    // board1's drop.
                    if (stepCount == 3) {
                        board2.d(board0.G());
                    }
                }

                // Enable the lock
                if (stepCount == 3) {
                    stepCount++;
                    AudioManager.getInstance().playSuccess();
                    lock.enable();
                }
            }
        });

        // Key dropped on the lock
        lock.b(new DropTarget(key) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playUnlock();
                // Disabled first so a second drop cannot restart the fall while it is running.
                lock.disable();
                lock.d(100);
                lock.a(Actions.b(
                    Actions.a(
                        Actions.b( // Fall
                            lock.E() + 10, 30,
                            0.7f,
                            Interpolation.p
                        ),
                        Actions.c(
                            -60,
                            0.7f,
                            Interpolation.p
                        )
                    ),
                    Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playHit();
                            Haptics.getInstance().vibrate();
                            // The level completes only when the fall sequence has finished.
                            Level085.this.complete();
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
    public boolean isAvailable() {
        return true;
    }
}
