/*
 * Shows a hand or phone picture that loops a gesture at a point until turned off. showHint resets
 * and starts the loop on the inner image, while fades act on the group, so the two kinds of action
 * don't clear each other. setActive(false) clears both and hides at once; hide fades out first and
 * then does the same.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A hint: a hand or a phone that plays a gesture at a point until it is switched off.
 */
public class Hint extends Group {

    public enum Kind {
        HAND, PHONE
    }

    public enum Gesture {
        POINT, POINT_INVENTORY, ERASING, SHAKE, SLIDE, ACCELEROMETER, TILT_LEFT, TILT_OVER
    }

    private final Image image;
    private boolean active;

    public Hint(Kind kind) {
        image = new Image(ResManager.instance().getTexture(kind == Kind.HAND ? "hint_hand" : "hint_phone",
                "gfx/atlas/game_elements_basic.atlas"));
        // Origin at the centre, so rotating gestures turn the picture about its middle.
        image.setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);
        addActor(image);
        setSize(image.getWidth(), image.getHeight());
        // A hint never takes touches, so it can't block the scene under it.
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    /** Plays the gesture with the hint's point at x, y. */
    public void showHint(float x, float y, Gesture gesture) {
        // x, y becomes the bottom centre of the hint: a 60 by 80 hint shown at 100, 200 goes to
        // 70, 120.
        setPosition(x - getWidth() / 2f, y - getHeight());
        // Clears the last gesture and undoes any offset or turn it left, so each gesture starts
        // from rest.
        image.clearActions();
        image.setPosition(0, 0);
        image.setRotation(0);
        setVisible(true);
        // A previous hide or fadeOut may have left alpha at 0.
        getColor().a = 1;
        active = true;
        image.addAction(Actions.forever(gestureAction(gesture)));
    }

    private static Action gestureAction(Gesture gesture) {
        switch (gesture) {
            case ERASING:
                return Actions.sequence(Actions.moveBy(-40, 0, 0.4f, Interpolation.sine), Actions.moveBy(40, 0, 0.4f, Interpolation.sine));
            case SHAKE:
                return Actions.sequence(Actions.rotateTo(-15, 0.1f), Actions.rotateTo(15, 0.1f), Actions.delay(0.3f));
            case SLIDE:
                // The moveTo makes each loop restart from the top instead of drifting 100 lower
                // every time.
                return Actions.sequence(Actions.moveTo(0, 0), Actions.moveBy(0, -100, 0.8f, Interpolation.sineOut), Actions.delay(0.4f));
            case ACCELEROMETER:
                return Actions.sequence(Actions.rotateTo(-30, 0.6f, Interpolation.sine), Actions.rotateTo(30, 0.6f, Interpolation.sine));
            case TILT_LEFT:
                // The instant rotateTo(0) snaps back at the start of each loop rather than playing
                // the turn in reverse.
                return Actions.sequence(Actions.rotateTo(0), Actions.rotateTo(30, 0.8f, Interpolation.sine), Actions.delay(0.4f));
            case TILT_OVER:
                return Actions.sequence(Actions.rotateTo(0), Actions.rotateTo(180, 1f, Interpolation.sine), Actions.delay(0.4f));
            default:
                // POINT and POINT_INVENTORY share this: a 20-unit tap down and back, 0.6 s per
                // loop.
                return Actions.sequence(Actions.moveBy(0, -20, 0.3f, Interpolation.sine), Actions.moveBy(0, 20, 0.3f, Interpolation.sine));
        }
    }

    /** false stops the hint and hides it. */
    public void setActive(boolean active) {
        this.active = active;
        // Turning on only sets the flag; showHint is what makes the hint visible and animated.
        if (!active) {
            image.clearActions();
            // Group actions are cleared too, so a fade still running can't change the hint later.
            clearActions();
            setVisible(false);
        }
    }

    public boolean isActive() {
        return active;
    }

    /** Fades the hint out, switches it off, then runs afterHide. */
    public void hide(final Runnable afterHide) {
        // The fade runs on the group, so the gesture keeps playing while it fades.
        addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                setActive(false);
                if (afterHide != null) {
                    afterHide.run();
                }
            }
        })));
    }

    public void fadeIn(float duration) {
        setVisible(true);
        // Fades alpha from its current value up to 1; visibility is set first so the fade can be
        // seen.
        addAction(Actions.fadeIn(duration));
    }

    public void fadeOut(float duration) {
        // Hidden at the end but still active, unlike hide.
        addAction(Actions.sequence(Actions.fadeOut(duration), Actions.hide()));
    }
}
