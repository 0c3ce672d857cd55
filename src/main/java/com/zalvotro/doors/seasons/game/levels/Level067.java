/*
 * Builds level 67 as a chain of listeners. Pulling the rope all the way down lowers a microphone.
 * Dropping the fife on the microphone swaps the ostrich pictures, and if the egg was first dragged
 * left of x 150, the egg breaks and a key grows into view. Dropping the key on the lock drops the
 * lock and calls checkSolved, the only call to it here, and onSolved then opens the door. The
 * puzzle keeps no flags of its own: each step reads the actors' visibility, touch state and
 * running actions.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level067 extends BaseLevel {

    public Sprite sand;
    public Frame door;
    public Sprite ostrich0, ostrich1, rope, microphone, egg, eggBroken, lock;
    public DraggableImage key, fife;

    /**
     * Registers every texture and sound the level loads by path. create builds the Background and
     * Frame from the same stage 07 paths, so both places must change together.
     */
    public Level067() {
        levelNumber = 67;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");

        // These paths must match the strings passed to AudioManager.play in onItemUsed letter for
        // letter.
        assets.add(AssetType.SOUND, "sfx/levels/trumpet.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/07/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/07/");
        door.setDoorPositions(108, 115, 242, 115);

        egg = new Sprite(levelNumber, "egg.png");
        eggBroken = new Sprite(levelNumber, "egg_broken.png");
        lock = new Sprite(levelNumber, "lock.png");
        microphone = new Sprite(levelNumber, "microphone.png");
        ostrich0 = new Sprite(levelNumber, "ostrich-0.png");
        ostrich1 = new Sprite(levelNumber, "ostrich-1.png");
        rope = new Sprite(levelNumber, "rope.png");
        sand = new Sprite(levelNumber, "sand.png");
        key = new DraggableImage(levelNumber, "key.png");
        fife = new DraggableImage(levelNumber, "fife.png");

        // Positions use the level's coordinates with y growing upward. The microphone at y 590
        // starts high up, and the key at y -11 sits partly below the bottom edge.
        egg.setPosition(300, 28);
        eggBroken.setPosition(108, 9);
        lock.setPosition(215, 239);
        microphone.setPosition(227, 590);
        ostrich0.setPosition(42, 83);
        ostrich1.setPosition(12, 47);
        rope.setPosition(280, 518);
        sand.setPosition(0, 0);
        key.setPosition(136, -11);
        fife.setPosition(381, 250);

        // Actors are added back to front, and each later one is drawn over and hit-tested before
        // the earlier ones. This keeps the key and fife above the egg and the lock above the door.
        addActor(bg);
        addActor(door);
        addActor(sand);
        addActor(lock);
        addActor(ostrich0);
        addActor(ostrich1);
        addActor(rope);
        addActor(microphone);
        addActor(egg);
        addActor(eggBroken);
        addActor(key);
        addActor(fife);

        setupLevel();
    }

    /**
     * Always true, so the only gate on solving is that checkSolved is called just at the end of
     * the lock's animation.
     */
    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        door.open();
    }

    /**
     * Called at the end of create because every listener below captures actor fields that must
     * already exist. The key, the microphone and the second ostrich and broken-egg pictures start
     * hidden, which leaves rope, egg, lock and fife to act on first.
     */
    public final void setupLevel() {
        sand.disableTouch();
        ostrich0.disableTouch();
        ostrich1.disableTouch();
        microphone.disableTouch();
        eggBroken.disableTouch();
        key.hide();
        ostrich1.hide();
        eggBroken.hide();

        microphone.hide();
        microphone.setTouchSize(80, microphone.getHeight() * 1.2f);

        // Centering the origin before scaling to 0 lets the later scaleTo(1) grow the key out of
        // its middle rather than from its corner.
        key.centerOrigin();
        key.setScale(0);
        key.setTouchSize(80, 80);

        lock.setTouchSize(100, 100);

        //behaviours
        DragListener ropeDrag = new DragListener() {
            // maxLimit equals the 518 passed to rope.setPosition in create, so the rope starts at its upper
            // bound; a pull of 48 reaches minLimit at 470.
            public float minLimit = 470, maxLimit = 518;
            // Becomes true once a drag finds the rope at minLimit and stays true for the rest of
            // that drag, so the click plays only once per pull.
            public boolean triggered;

            // Returning false refuses the touch, so this listener gets no drag or dragStop for it.
            // A new pull has to wait until the 0.3-second return from the last dragStop, and any
            // microphone move, have finished.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // the rope only reacts while neither it nor the microphone is animating
                if (rope.getActions().size <= 0 && microphone.getActions().size <= 0) {
                    AudioManager.instance().playButtonClick();
                } else {
                    return false;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            // The rope follows the pointer only while above minLimit. With the rope at 518 and the
            // pointer 30 below its touch-down point it moves to 488, while 60 below clamps it to
            // 470. The first drag event that then finds it at 470 sets triggered, so reaching the
            // bottom takes one more event after the clamp.
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (rope.getY() > minLimit) {
                    y = MathUtils.clamp(rope.getY() + (y - getTouchDownY()), minLimit, maxLimit);
                    rope.setY(y);
                } else if (!triggered) {
                    AudioManager.instance().playButtonClick();
                    triggered = true;
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // triggered is cleared in dragStart and read in dragStop, so the order in which DragListener
                // calls them decides whether a full pull toggles the microphone.
                triggered = false;
            }

            // The rope is always tweened back to maxLimit, whether or not the pull was full, so it
            // acts as a spring that must be pulled fully within one drag.
            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // a full pull toggles the microphone down or back up
                if (triggered) {
                    if (!microphone.isVisible()) {
                        AudioManager.instance().playMove();
                        microphone.show();
                        microphone.enableTouch();
                        // Drops the microphone 250, from y 590 to 340, over one second. The other
                        // branch moves it the same 250 back up before hiding it, so it alternates
                        // between those two heights.
                        microphone.addAction(Actions.moveBy(0, -250, 1, Interpolation.swingOut));
                    } else {
                        microphone.disableTouch();
                        microphone.addAction(Actions.sequence(Actions.moveBy(0, 250, 0.6f, Interpolation.swingIn), Actions.hide()));
                    }
                }
                rope.addAction(Actions.moveTo(rope.getX(), maxLimit, 0.3f, Interpolation.swingOut));
            }
        };

        // A 1-pixel tap square makes DragListener treat almost any movement as a drag, so even
        // short pulls move the rope.
        ropeDrag.setTapSquareSize(1.0f);
        rope.addListener(ropeDrag);

        microphone.addListener(new ItemDropListener(fife, false) {
            @Override
            public void onItemUsed() {
                if (!ostrich1.isVisible()) {
                    AudioManager.instance().play("sfx/levels/trumpet.mp3");
                    VibrateManager.instance().vibrate();
                    ostrich0.crossFadeTo(ostrich1, 0.3f);
                    // the egg breaks only if it was pushed close to the ostrich
                    if (egg.getX() < 150) {
                        AudioManager.instance().playSuccess();
                        progress.advance();
                        // Disabling the microphone ends fife use after success. On failure it
                        // stays touchable, so the egg can be moved and the fife tried again.
                        microphone.disableTouch();
                        egg.crossFadeTo(eggBroken, 0.5f);
                        key.show();
                        key.addAction(Actions.scaleTo(1, 1, 1, Interpolation.swingOut));
                    } else {
                        AudioManager.instance().play("sfx/levels/shovel.mp3");
                        // The fade back is scheduled on the level rather than on an ostrich or the
                        // microphone, so raising the microphone does not cancel it.
                        Level067.this.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                ostrich1.crossFadeTo(ostrich0, 0.5f);
                            }
                        })));
                    }
                }
            }
        });

        //egg drag
        DragListener eggDrag = new DragListener() {
            // The egg starts at x 300, so it must be dragged more than 150 left, to below 150,
            // before a fife use breaks it; minX 115 stops it at the far left.
            public float minX = 115, maxX = 350;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            // Clicks on release as well as on press, so each drag of the egg plays two clicks.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                super.touchUp(event, x, y, pointer, button);
            }

            // Example: with the egg at 300 and the pointer 200 left of its touch-down point, the
            // new x of 100 is clamped to 115.
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Each drag event moves egg by x minus getTouchDownX(), with minX and maxX as bounds.
                x = MathUtils.clamp(egg.getX() + (x - getTouchDownX()), minX, maxX);
                egg.setX(x);
            }
        };

        eggDrag.setTapSquareSize(1.0f);
        egg.addListener(eggDrag);

        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playUnlock();
                // Touch is turned off first so a second key use cannot queue the unlock sequence,
                // and checkSolved(), a second time.
                lock.setTouchable(Touchable.disabled);
                // The lock slides to y 40 while turning to -60 degrees, both over 0.5 seconds.
                // Only after both finish does the run step play the success sound and call
                // checkSolved.
                lock.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(lock.getX(), 40, 0.5f, Interpolation.swingIn), Actions.rotateTo(-60, 0.5f, Interpolation.swingIn)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playSuccess();
                        VibrateManager.instance().vibrate();
                        Level067.this.checkSolved();
                    }
                })));
            }
        });
    }
}
