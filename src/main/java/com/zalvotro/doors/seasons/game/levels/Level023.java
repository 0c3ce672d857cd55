package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.framework.core.common.game.assets.AssetType;
import com.framework.core.common.game.managers.AudioManager;
import com.framework.core.common.game.managers.Haptics;
import com.framework.core.common.game.screens.levels.BaseLevel;
import com.framework.core.common.ui.actors.Background;
import com.framework.core.common.ui.actors.DraggableImage;
import com.framework.core.common.ui.actors.Frame;
import com.framework.core.common.ui.actors.Sprite;

public class Level023 extends BaseLevel {

    public Frame rope;
    public Sprite nutcrackerLight, nutcrackerDark, jawBg, jawUp, jawDown, lock, toy, pliersHidden, nut;

    public boolean soundQueued, whipReady;
    public boolean jawEngaged;

    public DraggableImage key, spareNut, pliers;

    public Level023() {

        super();

        levelNumber = 23;
        assets.add(AssetType.SOUND, "sfx/levels/whip_crack.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/pliers_1.mp3");

    }

    @Override
    public void setUp() {
        super.setUp();

        // Instantiate the background
        Background background = new Background(levelNumber);

        rope = new Frame(levelNumber);
        rope.d(132, 120, 247, 120);

        // Jaw parts
        jawBg = new Sprite(levelNumber, "jaw_bg.png");
        jawBg.d(53, 98);

        jawUp = new Sprite(levelNumber, "jaw_up.png");
        jawUp.d(55, 165);

        jawDown = new Sprite(levelNumber, "jaw_down.png");
        jawDown.d(56, 78);

        // Draw nutcrackers
        nutcrackerDark = new Sprite(levelNumber, "nutcracker_dark.png");
        nutcrackerDark.d(0, 0);

        nutcrackerLight = new Sprite(levelNumber, "nutcracker_light.png");
        nutcrackerLight.d(0, 0);

        // Draw toy
        toy = new Sprite(levelNumber, "toy.png");
        toy.d(222, 487);

        // Hidden pliers, at the same place as the pickable pliers
        pliersHidden = new Sprite(levelNumber, "pliers_hidden.png");
        pliersHidden.d(351, 493);

        // Nut held in the jaw
        nut = new Sprite(levelNumber, "nut.png");
        nut.d(19, 117);

        // Lock
        lock = new Sprite(levelNumber, "lock.png");
        lock.d(227, 241);

        key = new DraggableImage(levelNumber, "key.png");
        key.d(52, 106);

        spareNut = new DraggableImage(levelNumber, "nut.png");
        spareNut.d(434, 87);

        pliers = new DraggableImage(levelNumber, "pliers.png");
        pliers.d(351, 493);

        // Add to scene
        b(background);
        b(rope);
        b(jawBg);
        b(key);
        // The nut is added before both jaw halves, so the jaw draws over it.
        b(nut);
        b(jawDown);
        b(jawUp);
        // The dark nutcracker is added after the light one, so it draws on top. engageJawNow fades
        // it out to show the light one, and releaseJawNow fades it back in.
        b(nutcrackerLight);
        b(nutcrackerDark);
        b(pliersHidden);
        b(toy);
        b(spareNut);
        // Uses the same coordinates as pliersHidden, 351 and 493, and is added after it, so it
        // draws over the hidden sprite.
        b(pliers);
        b(lock);

        // Set initial status variables
        jawEngaged = false;
        soundQueued = false;
        whipReady = false;

        toy.h(100, -1.0f);

        // Pulling the toy all the way down toggles the jaw
        DragListener toyDrag = new DragListener() {

            // maxY equals the toy's starting y of 487, so the toy can be pulled down by at most 37
            // units.
            float minY = 450, maxY = 487;
            boolean warned;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {

                // Ignore while the toy is still moving
                if (toy.m().size > 0) {
                    return false;
                }

                AudioManager.getInstance().playClick();

                return super.a(event, x, y, pointer, button);

            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {

                // Update if above min
                if (toy.F() > minY) {

                    // Move by change in finger position since the last event
                    float y2 = toy.F() + (y - f());

                    // Keep between min and max
                    y2 = MathUtils.a(y2, minY, maxY);
                    toy.k(y2);

                } else if (!warned) {

                    // Lower limit reached
                    AudioManager.getInstance().playClick();
                    warned = true;

                }

            }

            @Override
            public void d(InputEvent event, float x, float y, int pointer) {
                // This is the only place warned is cleared. While it stays set, the handler below
                // toggles the jaw.
                warned = false;
            }

            @Override
            public void e(InputEvent event, float x, float y, int pointer) {

                // Toggle the jaw once the toy reached the lower limit
                if (warned) {

                    // Each full pull flips the state, so a second full pull releases the jaw
                    // again.
                    if (!jawEngaged) {

                        // Engage jaw
                        engageJawNow();

                    } else {

                        // Release jaw
                        releaseJawNow();

                    }

                }

                // Slide back up
                toy.a(Actions.b(toy.E(), maxY, 0.3f, Interpolation.q));

            }

        };

        toyDrag.a(1.0f);
        toy.b(toyDrag);

        // Clicking the hidden pliers picks them up
        pliers.b(false);
        pliersHidden.b(new ClickListener() {

            @Override
            public void b(InputEvent event, float x, float y) {

                pliersHidden.T();
                pliers.V();
                getInventory().add(pliers);

            }
        });

        // These ignore touches
        key.setTouchable(Touchable.disabled);
        jawUp.setTouchable(Touchable.disabled);
        jawDown.setTouchable(Touchable.disabled);
        nutcrackerDark.setTouchable(Touchable.disabled);
        nutcrackerLight.setTouchable(Touchable.disabled);

        // Hide nut locked in nutcracker to start with
        nut.T();
        nut.setTouchable(Touchable.disabled);

        jawBg.h(100, 100);

        // Jaw: crack, insert the spare nut, pull the nut out with the pliers
        jawBg.b(new ClickListener() {

            // Read once, when the listener is built after the jaw halves are placed, and every
            // retract returns to these values. An empty crack closes each half by 25 units; a
            // crack on the nut closes it by 15 (25 minus 10). With upStart 165, the top half goes
            // to 140 or to 150.
            float upStart = jawUp.F();
            float upClosed = upStart - 25;
            float downStart = jawDown.F();
            float downClosed = downStart + 25;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {

                // Ignore if jaw is not engaged
                if (!jawEngaged) {
                    return false;
                }

                // Ignore while the jaw is moving
                if (jawUp.m().size > 0 || jawDown.m().size > 0) {
                    return false;
                }

                // Jaw holds no nut
                if (!nut.J()) {

                    // The crack sound plays on every tap while the jaw holds no nut, whether or
                    // not the spare nut is selected.
                    AudioManager.getInstance().playSound("sfx/levels/whip_crack.mp3");
                    Haptics.getInstance().vibrate();

                    // Insert the spare nut if it is selected
                    if (getInventory().isSelected(spareNut)) {

                        getInventory().removeSelected();
                        nut.V();

                        // Close on the nut
                        jawUp.a(Actions.b(jawUp.E(), upClosed + 10, 0.1f, Interpolation.m));
                        jawDown.a(Actions.b(jawDown.E(), downClosed - 10, 0.1f, Interpolation.m));

                        // Returning false keeps the handler below from reopening the jaw, so it
                        // stays shut on the nut. Only the empty crack returns super's result and
                        // springs back.
                        return false;

                    }

                    // Close the empty jaw
                    jawUp.a(Actions.b(jawUp.E(), upClosed, 0.1f, Interpolation.m));
                    jawDown.a(Actions.b(jawDown.E(), downClosed, 0.1f, Interpolation.m));

                    return super.a(event, x, y, pointer, button);

                }

                // Take out nut if the selected item is the pliers
                if (getInventory().isSelected(pliers)) {

                    getInventory().removeSelected();

                    // The jaw retracts over 0.5 s, the same time the nut takes to slide 20 units.
                    AudioManager.getInstance().playSound("sfx/levels/pliers_1.mp3");

                    // Retract jaw back to start
                    jawUp.a(Actions.b(jawUp.E(), upStart, 0.5f, Interpolation.m));
                    jawDown.a(Actions.b(jawDown.E(), downStart, 0.5f, Interpolation.m));

                    // Pull the nut out
                    nut.a(Actions.a(0.0f, -20.0f, 0.5f, Interpolation.m));

                    // Allow the next crack after a delay
                    key.a(Actions.delay(0.5f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The key actor only hosts this timer. whipReady turns on when the 0.5
                            // s retract and pull have finished.
                            whipReady = true;
                        }
                    })));

                } else if (whipReady) {

                    // This branch is reachable only after a pliers pull has set whipReady.
                    AudioManager.getInstance().playSound("sfx/levels/whip_crack.mp3");
                    Haptics.getInstance().vibrate();

                    // Give the key
                    getInventory().add(key);

                    // Close on the nut
                    jawUp.a(Actions.b(jawUp.E(), upClosed + 10, 0.1f, Interpolation.m));
                    jawDown.a(Actions.b(jawDown.E(), downClosed - 10, 0.1f, Interpolation.m));

                    // Put the nut back
                    nut.a(Actions.a(0.0f, 20.0f, 0.1f, Interpolation.m));

                    // Clearing whipReady means each pull yields one key. The +20 slide above
                    // undoes the 20-unit pull.
                    whipReady = false;

                }

                return false;

            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {

                // Reset position of jaw
                jawUp.a(Actions.b(jawUp.E(), upStart, 0.2f, Interpolation.m));
                jawDown.a(Actions.b(jawDown.E(), downStart, 0.2f, Interpolation.m));

                super.b(event, x, y, pointer, button);

            }

            @Override
            public void b(InputEvent event, float x, float y) {
                super.b(event, x, y);
            }

        });

        // Lock clicker/dropper
        lock.h(100, 100);
        lock.U();
        lock.b(new ClickListener() {

            @Override
            public void b(InputEvent event, float x, float y) {

                // Open the lock with the key
                if (getInventory().isSelected(key)) {

                    getInventory().removeSelected();

                    AudioManager.getInstance().playClick();

                    // Disable further clicking
                    lock.setTouchable(Touchable.disabled);

                    // Touch is already off, so this animation, the unlock sound and checkSolved
                    // can't be started twice.
                    lock.a(Actions.b(
                            Actions.a(
                                    Actions.b(lock.E(), 30.0f, 0.3f, Interpolation.g_3),
                                    Actions.c(-60.0f, 0.3f, Interpolation.g_3)
                            ), Actions.run(new Runnable() {
                                @Override
                                public void run() {

                                    AudioManager.getInstance().playUnlock();
                                    Haptics.getInstance().vibrate();

                                    // The level counts as solved at this point
                                    checkSolved();

                                }
                            })
                    ));

                }

            }
        });

    }

    /**
     * Always true. The only checkSolved call in this level comes after the lock animation, so
     * opening the lock solves the level.
     */
    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {

        rope.Z();

    }

    public final void releaseJawNow() {

        // Set jaw as not engaged
        jawEngaged = false;

        // Fade the dark nutcracker back in
        nutcrackerDark.a(Actions.a(1.0f, 0.3f, Interpolation.m));

    }

    public final void engageJawNow() {

        // Set jaw as engaged
        jawEngaged = true;

        // Fade the dark nutcracker out
        nutcrackerDark.a(Actions.a(0.0f, 0.5f, Interpolation.n));

        // Play the queued sound
        if (soundQueued) {
            AudioManager.getInstance().playImpact();
        }

    }
}
