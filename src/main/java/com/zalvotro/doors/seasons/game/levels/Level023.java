package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level023 extends BaseLevel {

    public Frame door;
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
    public void create() {
        super.create();

        // Instantiate the background
        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(132, 120, 247, 120);

        // Jaw parts
        jawBg = new Sprite(levelNumber, "jaw_bg.png");
        jawBg.setPosition(53, 98);

        jawUp = new Sprite(levelNumber, "jaw_up.png");
        jawUp.setPosition(55, 165);

        jawDown = new Sprite(levelNumber, "jaw_down.png");
        jawDown.setPosition(56, 78);

        // Draw nutcrackers
        nutcrackerDark = new Sprite(levelNumber, "nutcracker_dark.png");
        nutcrackerDark.setPosition(0, 0);

        nutcrackerLight = new Sprite(levelNumber, "nutcracker_light.png");
        nutcrackerLight.setPosition(0, 0);

        // Draw toy
        toy = new Sprite(levelNumber, "toy.png");
        toy.setPosition(222, 487);

        // Hidden pliers, at the same place as the pickable pliers
        pliersHidden = new Sprite(levelNumber, "pliers_hidden.png");
        pliersHidden.setPosition(351, 493);

        // Nut held in the jaw
        nut = new Sprite(levelNumber, "nut.png");
        nut.setPosition(19, 117);

        // Lock
        lock = new Sprite(levelNumber, "lock.png");
        lock.setPosition(227, 241);

        key = new DraggableImage(levelNumber, "key.png");
        key.setPosition(52, 106);

        spareNut = new DraggableImage(levelNumber, "nut.png");
        spareNut.setPosition(434, 87);

        pliers = new DraggableImage(levelNumber, "pliers.png");
        pliers.setPosition(351, 493);

        // Add to scene
        addActor(background);
        addActor(door);
        addActor(jawBg);
        addActor(key);
        // The nut is added before both jaw halves, so the jaw draws over it.
        addActor(nut);
        addActor(jawDown);
        addActor(jawUp);
        // The dark nutcracker is added after the light one, so it draws on top. engageJawNow fades
        // it out to show the light one, and releaseJawNow fades it back in.
        addActor(nutcrackerLight);
        addActor(nutcrackerDark);
        addActor(pliersHidden);
        addActor(toy);
        addActor(spareNut);
        // Uses the same coordinates as pliersHidden, 351 and 493, and is added after it, so it
        // draws over the hidden sprite.
        addActor(pliers);
        addActor(lock);

        // Set initial status variables
        jawEngaged = false;
        soundQueued = false;
        whipReady = false;

        toy.setTouchSize(100, -1.0f);

        // Pulling the toy all the way down toggles the jaw
        DragListener toyDrag = new DragListener() {

            // maxY equals the toy's starting y of 487, so the toy can be pulled down by at most 37
            // units.
            float minY = 450, maxY = 487;
            boolean reachedBottom;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Ignore while the toy is still moving
                if (toy.getActions().size > 0) {
                    return false;
                }

                AudioManager.instance().playButtonClick();

                return super.touchDown(event, x, y, pointer, button);

            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {

                // Update if above min
                if (toy.getY() > minY) {

                    // Move by change in finger position since the last event
                    float newY = toy.getY() + (y - getTouchDownY());

                    // Keep between min and max
                    newY = MathUtils.clamp(newY, minY, maxY);
                    toy.setY(newY);

                } else if (!reachedBottom) {

                    // Lower limit reached
                    AudioManager.instance().playButtonClick();
                    reachedBottom = true;

                }

            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // This is the only place reachedBottom is cleared. While it stays set, the handler below
                // toggles the jaw.
                reachedBottom = false;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {

                // Toggle the jaw once the toy reached the lower limit
                if (reachedBottom) {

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
                toy.addAction(Actions.moveTo(toy.getX(), maxY, 0.3f, Interpolation.swingOut));

            }

        };

        toyDrag.setTapSquareSize(1.0f);
        toy.addListener(toyDrag);

        // Clicking the hidden pliers picks them up
        pliers.setVisible(false);
        pliersHidden.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                pliersHidden.hide();
                pliers.show();
                getInventory().pickUp(pliers);

            }
        });

        // These ignore touches
        key.setTouchable(Touchable.disabled);
        jawUp.setTouchable(Touchable.disabled);
        jawDown.setTouchable(Touchable.disabled);
        nutcrackerDark.setTouchable(Touchable.disabled);
        nutcrackerLight.setTouchable(Touchable.disabled);

        // Hide nut locked in nutcracker to start with
        nut.hide();
        nut.setTouchable(Touchable.disabled);

        jawBg.setTouchSize(100, 100);

        // Jaw: crack, insert the spare nut, pull the nut out with the pliers
        jawBg.addListener(new ClickListener() {

            // Read once, when the listener is built after the jaw halves are placed, and every
            // retract returns to these values. An empty crack closes each half by 25 units; a
            // crack on the nut closes it by 15 (25 minus 10). With upStart 165, the top half goes
            // to 140 or to 150.
            float upStart = jawUp.getY();
            float upClosed = upStart - 25;
            float downStart = jawDown.getY();
            float downClosed = downStart + 25;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Ignore if jaw is not engaged
                if (!jawEngaged) {
                    return false;
                }

                // Ignore while the jaw is moving
                if (jawUp.getActions().size > 0 || jawDown.getActions().size > 0) {
                    return false;
                }

                // Jaw holds no nut
                if (!nut.isVisible()) {

                    // The crack sound plays on every tap while the jaw holds no nut, whether or
                    // not the spare nut is selected.
                    AudioManager.instance().play("sfx/levels/whip_crack.mp3");
                    VibrateManager.instance().vibrate();

                    // Insert the spare nut if it is selected
                    if (getInventory().isSelected(spareNut)) {

                        getInventory().removeSelected();
                        nut.show();

                        // Close on the nut
                        jawUp.addAction(Actions.moveTo(jawUp.getX(), upClosed + 10, 0.1f, Interpolation.sineIn));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), downClosed - 10, 0.1f, Interpolation.sineIn));

                        // Returning false keeps the handler below from reopening the jaw, so it
                        // stays shut on the nut. Only the empty crack returns super's result and
                        // springs back.
                        return false;

                    }

                    // Close the empty jaw
                    jawUp.addAction(Actions.moveTo(jawUp.getX(), upClosed, 0.1f, Interpolation.sineIn));
                    jawDown.addAction(Actions.moveTo(jawDown.getX(), downClosed, 0.1f, Interpolation.sineIn));

                    return super.touchDown(event, x, y, pointer, button);

                }

                // Take out nut if the selected item is the pliers
                if (getInventory().isSelected(pliers)) {

                    getInventory().removeSelected();

                    // The jaw retracts over 0.5 s, the same time the nut takes to slide 20 units.
                    AudioManager.instance().play("sfx/levels/pliers_1.mp3");

                    // Retract jaw back to start
                    jawUp.addAction(Actions.moveTo(jawUp.getX(), upStart, 0.5f, Interpolation.sineIn));
                    jawDown.addAction(Actions.moveTo(jawDown.getX(), downStart, 0.5f, Interpolation.sineIn));

                    // Pull the nut out
                    nut.addAction(Actions.moveBy(0.0f, -20.0f, 0.5f, Interpolation.sineIn));

                    // Allow the next crack after a delay
                    key.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The key actor only hosts this timer. whipReady turns on when the 0.5
                            // s retract and pull have finished.
                            whipReady = true;
                        }
                    })));

                } else if (whipReady) {

                    // This branch is reachable only after a pliers pull has set whipReady.
                    AudioManager.instance().play("sfx/levels/whip_crack.mp3");
                    VibrateManager.instance().vibrate();

                    // Give the key
                    getInventory().pickUp(key);

                    // Close on the nut
                    jawUp.addAction(Actions.moveTo(jawUp.getX(), upClosed + 10, 0.1f, Interpolation.sineIn));
                    jawDown.addAction(Actions.moveTo(jawDown.getX(), downClosed - 10, 0.1f, Interpolation.sineIn));

                    // Put the nut back
                    nut.addAction(Actions.moveBy(0.0f, 20.0f, 0.1f, Interpolation.sineIn));

                    // Clearing whipReady means each pull yields one key. The +20 slide above
                    // undoes the 20-unit pull.
                    whipReady = false;

                }

                return false;

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Reset position of jaw
                jawUp.addAction(Actions.moveTo(jawUp.getX(), upStart, 0.2f, Interpolation.sineIn));
                jawDown.addAction(Actions.moveTo(jawDown.getX(), downStart, 0.2f, Interpolation.sineIn));

                super.touchUp(event, x, y, pointer, button);

            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }

        });

        // Lock clicker/dropper
        lock.setTouchSize(100, 100);
        lock.centerOrigin();
        lock.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Open the lock with the key
                if (getInventory().isSelected(key)) {

                    getInventory().removeSelected();

                    AudioManager.instance().playButtonClick();

                    // Disable further clicking
                    lock.setTouchable(Touchable.disabled);

                    // Touch is already off, so this animation, the unlock sound and checkSolved
                    // can't be started twice.
                    lock.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(lock.getX(), 30.0f, 0.3f, Interpolation.pow3In),
                                    Actions.rotateTo(-60.0f, 0.3f, Interpolation.pow3In)
                            ), Actions.run(new Runnable() {
                                @Override
                                public void run() {

                                    AudioManager.instance().playUnlock();
                                    VibrateManager.instance().vibrate();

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

        door.open();

    }

    public final void releaseJawNow() {

        // Set jaw as not engaged
        jawEngaged = false;

        // Fade the dark nutcracker back in
        nutcrackerDark.addAction(Actions.alpha(1.0f, 0.3f, Interpolation.sineIn));

    }

    public final void engageJawNow() {

        // Set jaw as engaged
        jawEngaged = true;

        // Fade the dark nutcracker out
        nutcrackerDark.addAction(Actions.alpha(0.0f, 0.5f, Interpolation.sineOut));

        // Play the queued sound
        if (soundQueued) {
            AudioManager.instance().playImpact();
        }

    }
}
