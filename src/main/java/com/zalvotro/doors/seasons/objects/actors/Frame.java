/*
 * Builds a level exit from two door leaves over a lever, adding the lever first so the leaves
 * cover it. setDoorPositions places the leaves and sizes the frame and lever to the area they
 * cover. open, or show without animation, pivots each leaf on its outer hinge and scales it flat
 * across the opening, then makes the lever visible. setAnimated adds an idle sway beforehand, and
 * every open or show stops that sway first.
 */
package com.zalvotro.doors.seasons.objects.actors;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * The exit of a level: two door leaves that open at the end and uncover the lever behind them.
 */
public class Frame extends Group {

    private static final float OPEN_DURATION = 1f;

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final Image leftDoor;
    private final Image rightDoor;
    private final Lever lever;
    private Orientation orientation = Orientation.HORIZONTAL;

    public Frame(int levelNumber) {
        this(levelNumber, Background.stageFolder(levelNumber));
    }

    public Frame(int levelNumber, String stageFolder) {
        this(levelNumber, stageFolder, false);
    }

    /** pngDoors: the folder holds door1.png and door2.png instead of the jpg doors. */
    public Frame(int levelNumber, String stageFolder, boolean pngDoors) {
        String extension = pngDoors ? ".png" : ".jpg";
        lever = new Lever(levelNumber);
        leftDoor = new Image(ResManager.instance().getTexture(stageFolder + "door1" + extension));
        rightDoor = new Image(ResManager.instance().getTexture(stageFolder + "door2" + extension));
        addActor(lever);
        addActor(leftDoor);
        addActor(rightDoor);
        // By default the right leaf starts where the left one ends, side by side at the frame's
        // origin.
        setDoorPositions(0, 0, leftDoor.getWidth(), 0);
    }

    /** Places the leaves; the frame covers both. */
    public void setDoorPositions(float leftX, float leftY, float rightX, float rightY) {
        setPosition(leftX, leftY);
        leftDoor.setPosition(0, 0);
        // The right leaf is placed relative to the left one, which becomes the frame's origin:
        // left at 50, 100 and right at 150, 100 put the right leaf at 100, 0 inside the frame.
        rightDoor.setPosition(rightX - leftX, rightY - leftY);
        // The frame spans both leaves: a 100 by 300 left leaf with a 100-wide right leaf at 100, 0
        // gives 200 by 300.
        setSize(Math.max(leftDoor.getWidth(), rightDoor.getRight()), Math.max(leftDoor.getHeight(), rightDoor.getTop()));
        // The lever is sized to the whole doorway.
        lever.setBounds(0, 0, getWidth(), getHeight());
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void open() {
        open(0);
    }

    /** After the delay the leaves swing open; then the lever behind them leads out. */
    public void open(float delay) {
        // Origins are set and any sway stopped now, before the delay starts.
        final float[] scale = prepareOpening();
        // The sequence runs on the frame itself, so stopAnimation, which clears only the leaves'
        // actions, does not cancel it while it waits.
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                AudioManager.instance().playOpen();
                leftDoor.addAction(Actions.scaleTo(scale[0], scale[1], OPEN_DURATION, Interpolation.pow2In));
                rightDoor.addAction(Actions.scaleTo(scale[0], scale[1], OPEN_DURATION, Interpolation.pow2In));
            }
        }), Actions.delay(OPEN_DURATION), Actions.run(new Runnable() {
            @Override
            public void run() {
                lever.setVisible(true);
            }
        })));
    }

    /** Shows the doorway already open, the lever ready behind it. */
    public void show() {
        float[] scale = prepareOpening();
        leftDoor.setScale(scale[0], scale[1]);
        rightDoor.setScale(scale[0], scale[1]);
        lever.setVisible(true);
    }

    /** Turns the leaves about their hinges; the open scale of the leaves. */
    private float[] prepareOpening() {
        stopAnimation();
        // Horizontal: the left leaf hinges on its left edge and the right on its right edge, so x
        // scale 0 folds them outward. Vertical: the left leaf hinges at its top and the right at
        // its bottom, so y scale 0 folds them up and down.
        boolean vertical = orientation == Orientation.VERTICAL;
        if (vertical) {
            leftDoor.setOrigin(leftDoor.getWidth() / 2f, leftDoor.getHeight());
            rightDoor.setOrigin(rightDoor.getWidth() / 2f, 0);
        } else {
            leftDoor.setOrigin(0, leftDoor.getHeight() / 2f);
            rightDoor.setOrigin(rightDoor.getWidth(), rightDoor.getHeight() / 2f);
        }
        // Opening leaves take no taps, so taps reach the lever behind them.
        leftDoor.setTouchable(Touchable.disabled);
        rightDoor.setTouchable(Touchable.disabled);
        // Returned as {scaleX, scaleY}: the axis across the opening goes to 0 and the other stays
        // 1.
        return vertical ? new float[] {1, 0} : new float[] {0, 1};
    }

    /** The closed leaves sway a little until the doors open. */
    public void setAnimated(boolean animated) {
        stopAnimation();
        if (animated) {
            // The sway always uses the side hinges, whatever the orientation.
            leftDoor.setOrigin(0, leftDoor.getHeight() / 2f);
            rightDoor.setOrigin(rightDoor.getWidth(), rightDoor.getHeight() / 2f);
            // Each leaf narrows to 97% and back, 0.8 s each way, repeating until stopAnimation
            // clears it.
            leftDoor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.97f, 1, 0.8f, Interpolation.sine),
                    Actions.scaleTo(1, 1, 0.8f, Interpolation.sine))));
            rightDoor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.97f, 1, 0.8f, Interpolation.sine),
                    Actions.scaleTo(1, 1, 0.8f, Interpolation.sine))));
        }
    }

    public void stopAnimation() {
        leftDoor.clearActions();
        rightDoor.clearActions();
        // Scale is reset because clearing actions leaves a leaf at whatever scale the sway had
        // reached.
        leftDoor.setScale(1);
        rightDoor.setScale(1);
    }

    /** The closed doors take no more taps; the lever behind them still leads out once they open. */
    public void disableTouch() {
        // childrenOnly leaves the frame itself out of hit tests while its children, the lever
        // among them, can still be hit.
        setTouchable(Touchable.childrenOnly);
        leftDoor.setTouchable(Touchable.disabled);
        rightDoor.setTouchable(Touchable.disabled);
    }

    public Lever getLever() {
        return lever;
    }
}
