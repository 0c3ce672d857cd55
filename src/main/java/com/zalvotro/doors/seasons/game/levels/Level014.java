package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.TiltListener;
import com.zalvotro.doors.seasons.objects.actors.Hint;

/**
 * Five lamps light while their regions are held, and tilting slides the gifts. The level ends only
 * through the code lock behind the switch region.
 */
public class Level014 extends BaseLevel {

    /**
     * Animate the back door.
     */
    public Frame door;

    /**
     * The red lamp.
     */
    public Sprite redLamp;

    /**
     * The yellow lamp.
     */
    public Sprite yellowLamp;

    /**
     * The blue lamp.
     */
    public Sprite blueLamp;

    /**
     * The purple lamp.
     */
    public Sprite purpleLamp;

    /**
     * The green lamp.
     */
    public Sprite greenLamp;


    /**
     * A region over a lamp that lights up the lamp just when touching it.
     */
    public class ButtonRegion extends Button {

        /**
         * The sprite lamp linked with the button.
         */
        public final Sprite lamp;

        /**
         * Add a new invisible button region to the stage.
         *
         * @param lamp The sprite lamp controlled with touching the button.
         */
        public ButtonRegion(float x, float y, float width, float height, Sprite lamp) {
            super(x, y, width, height);

            // Save the sprite lamp.
            this.lamp = lamp;

            // Light the lamp while the region is touched.
            this.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playButtonClick();
                    // The lamp is lit in one callback and turned off in the other, so it shows
                    // only while the region is held. Each change also plays a click.
                    lamp.show();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playButtonClick();
                    lamp.hide();
                    super.touchUp(event, x, y, pointer, button);
                }

            });
        }

    }

    /**
     * The button to turn on the red lamp.
     */
    public ButtonRegion redButton;

    /**
     * The button to turn on the yellow lamp.
     */
    public ButtonRegion yellowButton;

    /**
     * The button to turn on the blue lamp.
     */
    public ButtonRegion blueButton;

    /**
     * The button to turn on the purple lamp.
     */
    public ButtonRegion purpleButton;

    /**
     * The button to turn on the green lamp.
     */
    public ButtonRegion greenButton;

    /**
     * The gifts that can be moved by tilting.
     */
    public Sprite gifts;


    /**
     * True once the gifts have been moved by tilting.
     */
    public boolean tiltUnlocked;


    /**
     * The phone hint, tilted to the left after a delay.
     */
    public Hint phone;


    /**
     * The invisible region that opens the code lock.
     */
    public Button switchRegion;

    /**
     * A code lock.
     */
    public CodeLock codeLock;

    /**
     * Create the level.
     */
    public Level014() {
        super();
        this.levelNumber = 14;
    }

    @Override
    public boolean isSolved() {
        // Always true; finishing comes only from the code lock's callback.
        return true;
    }

    /**
     * Build the actors and behaviours of the level.
     */
    @Override
    public void create() {
        super.create();

        // Background
        addActor(new Background(levelNumber));


        // Back door animation
        door = new Frame(levelNumber);
        door.setDoorPositions(126, 121, 232, 121);

        // The red lamp, lit by its button
        redLamp = new Sprite(levelNumber, "el_red.png");
        redLamp.hide();
        redLamp.setTouchable(Touchable.disabled);
        redLamp.setPosition(27, 360);

        blueLamp = new Sprite(levelNumber, "el_blue.png");
        blueLamp.hide();
        blueLamp.setTouchable(Touchable.disabled);
        blueLamp.setPosition(98, 361);

        // The yellow lamp, lit by its button
        yellowLamp = new Sprite(levelNumber, "el_yellow.png");
        yellowLamp.hide();
        yellowLamp.setTouchable(Touchable.disabled);
        yellowLamp.setPosition(173, 362);
        
        greenLamp = new Sprite(levelNumber, "el_green.png");
        greenLamp.hide();
        greenLamp.setTouchable(Touchable.disabled);
        greenLamp.setPosition(252, 360);
        
        purpleLamp = new Sprite(levelNumber, "el_purple.png");
        purpleLamp.hide();
        purpleLamp.setTouchable(Touchable.disabled);
        purpleLamp.setPosition(329, 360);

        // A button to turn the red lamp on/off
        redButton = new ButtonRegion(55, 468, 70, 70, redLamp);

        // A button to turn the blue lamp on/off
        blueButton = new ButtonRegion(127, 468, 70, 70, blueLamp);

        // A button to turn the yellow lamp on/off
        yellowButton = new ButtonRegion(202, 468, 70, 70, yellowLamp);
        
        // A button to turn the green lamp on/off
        greenButton = new ButtonRegion(280, 468, 70, 70, greenLamp);
        
        // A button to turn the purple lamp on/off
        purpleButton = new ButtonRegion(356, 468, 70, 70, purpleLamp);

        // The gifts that can be moved by tilting
        gifts = new Sprite(levelNumber, "gifts.png");
        gifts.setTouchable(Touchable.disabled);
        // The gifts start at x 456, right of the 250 cap, so at first they can only move left.
        gifts.setPosition(456, -10);
        
        // Move the gifts by tilting
        addActor(new TiltListener(true, false, false) {
            @Override
            public void onTiltX(float tilt) {
                // Half the tilt, e.g. a tilt of -6 moves the gifts 3 units left.
                float delta = 0.5F * tilt;

                // Tilts between -2 and 2 move nothing.
                if (tilt < -2) {

                    // Keep the gifts within -20..250
                    float x = gifts.getX();
                    if (x > -20) {
                        // Clamped at -20: from -18 with a delta of -3 the gifts stop at -20, not
                        // -21.
                        x = Math.max(-20, x + delta);
                        gifts.setX(x);

                        // The first move of the gifts stops and hides the phone hint.
                        if (!tiltUnlocked && (phone.isActive() ||
                                phone.getActions().size > 0) && x < 250) {
                            AudioManager.instance().playSuccess();
                            // Calibrated before being disabled, and nothing in this level enables
                            // it again.
                            phone.clearActions();
                            phone.setActive(false);
                            tiltUnlocked = true;
                        }
                    }

                } else if (tilt > 2) {

                    // Keep the gifts within -20..250
                    float x = gifts.getX();
                    // The 250 cap applies only to rightward moves, so once below 250 the gifts
                    // never go back past it.
                    if (x < 250) {
                        x = Math.min(250, x + delta);
                        gifts.setX(x);
                    }
                }

            }
        });


        // An invisible region that opens the code lock
        switchRegion = new Button(366, 245, 100, 150);
        switchRegion.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                // Show the code lock, unless it is unlocked or the level is finished.
                if (codeLock.isUnlocked() || isCompleted()) return;
                codeLock.show();
            }

        });

        // Add a code lock to the scene
        codeLock = new CodeLock("34798", new Runnable() {
            @Override
            public void run() {
                checkSolved();
            }
        });
        // Hidden until the switch region is tapped.
        codeLock.setVisible(false);

        // After five seconds, tilt the phone hint to the left
        phone = new Hint(Hint.Kind.PHONE);
        // showHint runs five seconds after the hint's actions start, not at build time.
        phone.addAction(Actions.delay(5f,
                Actions.run(new Runnable() {
                    public void run() {
                        phone.showHint(240, 200, Hint.Gesture.TILT_LEFT);
                    }
                })));

        // The gifts have not been moved yet.
        tiltUnlocked = false;
        addActor(door);

        addActor(redLamp);
        addActor(blueLamp);
        addActor(yellowLamp);
        addActor(purpleLamp);
        addActor(greenLamp);
        addActor(redButton);
        addActor(blueButton);
        addActor(yellowButton);
        addActor(purpleButton);
        addActor(greenButton);
        addActor(gifts);
        addActor(switchRegion);
        addActor(codeLock);
        addActor(phone);
    }

    @Override
    public void onSolved() {

        // Runs once, when the level is solved: stops the hint if it is still active or moving, but
        // leaves tiltUnlocked false.
        if (!tiltUnlocked && (phone.isActive() ||
                phone.getActions().size > 0)) {
            phone.clearActions();
            phone.setActive(false);
        }

        door.open();
    }
}
