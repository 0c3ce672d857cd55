/*
 * Pulling the lamp rope down to its lower limit and then letting go switches the lamps between off
 * and on, and the lit flag records which state they are in. The same flag decides what a click on
 * the switch area does: while dark it opens the code lock, and while lit it shows a full-screen
 * keyboard hint, which hides the switch area until the hint is tapped away. When "0246" is
 * entered, the code lock's callback calls checkSolved, and isSolved here always returns true. A
 * hand hint starts five seconds after create and is cancelled when the rope reaches the bottom or
 * the level is solved.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Scaling;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Hint;

public class Level016 extends BaseLevel {

    private Frame door;

    /**
     * Written only by turnOnLamps and turnOffLamps. It is read both by the rope release, to pick
     * the toggle direction, and by the switch area, to pick the code lock or the keyboard hint.
     */
    private boolean lit;
    private Sprite lampUltraviolet, lampOff, lampOn;
    private Sprite lampRope;
    private Sprite keyboardHint;
    private Button switchArea;
    private CodeLock codeLock;
    /**
     * Its delayed showHint action is queued in create. The rope drag and onSolved each clear both
     * that pending action and an active hint.
     */
    private Hint hand;

    public Level016() {
        levelNumber = 16;
    }

    @Override
    public boolean isSolved() {
        // The code lock's callback is the only caller of checkSolved in this level, so the entered
        // code is the real gate.
        return true;
    }

    @Override
    public void create() {
        super.create();

        // Matches the starting visuals (lampOn and lampUltraviolet hidden), so the first full pull
        // turns the lamps on.
        lit = false;

        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(112, 130, 233, 130);

        lampUltraviolet = new Sprite(levelNumber, "lamps_ultraviolet.png");
        lampUltraviolet.hide();
        lampUltraviolet.setTouchable(Touchable.disabled);
        lampUltraviolet.setPosition(0, 180);

        lampOff = new Sprite(levelNumber, "lamps_off.png");
        lampOff.setPosition(0, 337);
        // The lamp sprites are added after lampRope and draw over it, so they must not take the
        // touches meant for the rope.
        lampOff.setTouchable(Touchable.disabled);

        lampOn = new Sprite(levelNumber, "lamps_on.png");
        lampOn.hide();
        lampOn.setPosition(0, 348);
        lampOn.setTouchable(Touchable.disabled);

        lampRope = new Sprite(levelNumber, "lamp_rope.png");
        lampRope.setPosition(-8, 275);

        DragListener ropeDrag = new DragListener() {

            // The rope rests at maxY (its start position) and can be pulled down 29 units to minY.
            private float minY = 246;
            private float maxY = 275;

            // Set once the rope reaches minY during a drag, cleared in dragStart(...) and read in dragStop(...),
            // so a release toggles the lamps only if the bottom was reached.
            private boolean reachedBottom;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Refuses the touch while lampRope.getActions() is non-empty. Returning false means this
                // listener gets no drag for that touch.
                if (lampRope.getActions().size > 0) {
                    return false;
                }

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Above minY the rope follows the pointer. Once at or below minY, the else branch
                // plays the click a single time per drag, guarded by reachedBottom.
                if (lampRope.getY() > minY) {
                    // Example: getY() 260 with a pointer offset of -20 gives 240, which is held at
                    // 246. The next drag event then falls into the else branch.
                    lampRope.setY(MathUtils.clamp(lampRope.getY() + (y - getTouchDownY()), minY, maxY));

                } else if (!reachedBottom) {
                    // rope pulled down to the bottom
                    AudioManager.instance().playButtonClick();
                    // Checking getActions() too cancels the hint even before it has appeared,
                    // while its five-second delay is still pending.
                    if (hand.isActive() || hand.getActions().size > 0) {
                        hand.clearActions();
                        hand.setActive(false);
                    }
                    reachedBottom = true;
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // Starts each drag un-armed, so a pull that stops short of minY toggles nothing on
                // release.
                reachedBottom = false;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                if (reachedBottom) {
                    AudioManager.instance().playButtonClick();

                    if (!lit) {
                        turnOnLamps();

                    } else {
                        turnOffLamps();
                    }
                }

                // move the rope back up
                lampRope.addAction(Actions.moveTo(lampRope.getX(), maxY, 0.3f, Interpolation.swingOut));
            }
        };
        // The drag begins once the pointer leaves a 1-unit tap square, so almost any movement
        // moves the rope.
        ropeDrag.setTapSquareSize(1);
        lampRope.addListener(ropeDrag);

        keyboardHint = new Sprite(levelNumber, "keyboard_hint.png");
        keyboardHint.setScaling(Scaling.none);
        // Sized to the whole level so that a tap anywhere dismisses it, while Scaling.none leaves
        // the image at its own size.
        keyboardHint.setSize(getWidth(), getHeight());
        keyboardHint.hide();
        keyboardHint.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                AudioManager.instance().playButtonClick();

                keyboardHint.fadeOut(0.3f);
                // Undoes the switchArea.setVisible(false) made when the hint was shown.
                switchArea.setVisible(true);

                super.clicked(event, x, y);
            }
        });

        switchArea = new Button(376, 238, 100, 150);
        switchArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Clicks do nothing while codeLock.isVisible() is true or after the level is completed.
                if (!codeLock.isVisible() && !isCompleted()) {

                    // show the code lock
                    if (!lit) {
                        // Reached only while the lamps are off.
                        codeLock.show();

                        // show the keyboard hint
                    } else {
                        AudioManager.instance().playReveal();

                        keyboardHint.fadeIn(0.3f);
                        // Paired with switchArea.setVisible(true) in the hint's click handler.
                        switchArea.setVisible(false);
                    }
                }
            }
        });

        // The callback fires when the code is entered, and it only asks the level to check itself.
        codeLock = new CodeLock("0246", new Runnable() {
            @Override
            public void run() {
                checkSolved();
            }
        });
        // Stays hidden until the switch area is clicked in the dark. While the lock is visible,
        // the switch area ignores further clicks.
        codeLock.setVisible(false);

        hand = new Hint(Hint.Kind.HAND);
        // After 5 seconds the hand shows a slide gesture at (120, 190), unless the rope or
        // onSolved has already cleared this action.
        hand.addAction(Actions.delay(5, Actions.run(new Runnable() {
            @Override
            public void run() {
                hand.showHint(120, 190, Hint.Gesture.SLIDE);
            }
        })));

        // adds
        addActor(background);
        addActor(door);
        addActor(lampUltraviolet);
        addActor(lampRope);
        addActor(lampOff);
        addActor(lampOn);
        addActor(keyboardHint);
        addActor(switchArea);
        addActor(codeLock);
        addActor(hand);
    }

    @Override
    public void onSolved() {
        // Same cancellation as in the rope drag, done here in case the hint is still pending or
        // showing when the door opens.
        if (hand.isActive() || hand.getActions().size > 0) {
            hand.clearActions();
            hand.setActive(false);
        }
        door.open();
    }

    /**
     * Keeps lit in step with the fades. lampOff is never hidden, so the lit images fade in and out
     * over it.
     */
    private void turnOffLamps() {
        lit = false;
        lampOn.fadeOut(0.3f);
        lampUltraviolet.fadeOut(0.3f);
    }

    private void turnOnLamps() {
        lit = true;
        lampOn.fadeIn(0.3f);
        lampUltraviolet.fadeIn(0.3f);
    }
}
