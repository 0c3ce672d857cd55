/*
 * Builds a strength-test level: the player drags the gift up and lets go, it slides back down, and
 * if it lands in the slot the indicator rises by an amount set by the drop height. The Gift drag
 * listener clamps the gift to its box and sets giftHeld. dragStop calls slideGift, whose landing
 * callback calls applyKick with the height fraction. applyKick calls checkSolved when that
 * fraction falls in the target band, and giftHeld blocks new grabs until the cycle ends.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level011 extends BaseLevel {

    public Frame door;
    public Gift gift;
    public Sprite indicator;

    /**
     * The indicator's peak is indicatorBaseY plus kick times the 445-unit range up to
     * indicatorTopY.
     */
    public float indicatorBaseY, indicatorTopY;
    /**
     * A kick wins when it is strictly between 0.603 and 0.631. Through slideGift's progress, that
     * means releasing the gift with y between about 313.4 and 326.6.
     */
    public float targetCenter, targetWidth;
    public boolean giftHeld;

    public Level011() {
        levelNumber = 11;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        door = new Frame(levelNumber);
        door.setDoorPositions(114, 133, 235, 133);
        door.setAnimated(true);
        addActor(door);

        indicator = new Sprite(levelNumber, "indicator.png");
        indicator.setPosition(410, 70);
        addActor(indicator);

        gift = new Gift();
        gift.setPosition(250, 30);
        // Pivot at the bottom centre, so the landing wobble rocks the gift on its base and the
        // squash keeps its bottom in place.
        gift.setOrigin(gift.getWidth() / 2, 0);
        addActor(gift);

        giftHeld = false;
        indicatorBaseY = 70;
        indicatorTopY = 515;
        targetCenter = 0.617f;
        targetWidth = 0.014f;

    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        door.open();
    }

    public final void applyKick(final float kick) {
        LogManager.instance().log("kick", kick);
        // Stronger kicks take longer: kick 0.617 gives sqrt(0.617) × 0.3 ≈ 0.236 s for the rise.
        final float duration = (float)Math.sqrt(kick) * 0.3f;
        // the indicator squashes and rises in proportion to the kick strength
        indicator.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.sequence(Actions.scaleTo(1,1-kick/2,duration/2,Interpolation.pow3Out),Actions.scaleTo(1,1,duration/2,Interpolation.sineOut)),
                        Actions.moveTo(indicator.getX(), indicatorBaseY+(indicatorTopY-indicatorBaseY)*kick, duration, Interpolation.pow3Out)),
                Actions.run(() -> {

                    // check if the player's push was inside the target zone
                    if (kick > targetCenter - targetWidth && kick < targetCenter + targetWidth) {
                        // A kick in the band checks the solve at the top of the rise; for example,
                        // kick 0.617 raises the indicator to 70 + 445 × 0.617 ≈ 344.6.
                        this.checkSolved();
                        // Clearing drops the rest of this sequence, so the indicator stays raised
                        // and giftHeld is not reset here; touchDown then refuses drags through
                        // isCompleted.
                        indicator.clearActions();
                    }
                }),
                Actions.moveTo(indicator.getX(), indicatorBaseY, duration*2, Interpolation.pow3In),
                Actions.run(() -> giftHeld = false)
        ));
    }

    public class Gift extends Sprite {

        /**
         * minY doubles as the resting line: dragStop with the gift above it starts a slide, dragStop at it just
         * clears the hold.
         */
        public float minX = 0, minY = 30, maxX = 275, maxY = 500;
        public float slideOffset;
        public float slotWidth;

        public Gift() {
            super(Level011.this.levelNumber, "gift.png");
            slideOffset = 0;
            // A landing with getX() from slideOffset to slideOffset + 80, inclusive, counts as a
            // kick; anywhere else only clears the hold.
            slotWidth = 80;
            addListener(new DragListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false refuses the touch, so no drag starts while a slide or kick
                    // is running or after completion.
                    if (giftHeld || Level011.this.isCompleted())
                        return false;

                    AudioManager.instance().playTap();

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {

                    // The offset from the touch-down point moves the gift by how far the finger
                    // has moved since the grab.
                    float newX = Gift.this.getX() + (x - getTouchDownX());
                    float newY = Gift.this.getY() + (y - getTouchDownY());

                    // Each axis is clamped on its own, so dragging past an edge pins the gift
                    // there while the other axis still follows the finger.
                    if (newX >= minX && newX <= maxX) {
                        Gift.this.setX(newX);
                    } else if (newX < minX) {
                        Gift.this.setX(minX);
                    } else {
                        Gift.this.setX(maxX);
                    }

                    if (newY >= minY && newY <= maxY) {
                        Gift.this.setY(newY);
                    } else if (newY < minY) {
                        Gift.this.setY(minY);
                    } else {
                        Gift.this.setY(maxY);
                    }

                }

                @Override
                public void dragStart(InputEvent event, float x, float y, int pointer) {

                    // giftHeld is cleared only by dragStop at minY, by a landing outside the slot, or at
                    // the end of applyKick.
                    giftHeld = true;
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {

                    // A plain tap never reaches here, because DragListener calls dragStop only
                    // after dragStart, and a tap leaves giftHeld unset.
                    if (Gift.this.getY() > minY)
                        slideGift();
                    else
                        giftHeld = false;

                }
            });
        }

        public final void slideGift() {

            // Fraction of the box height the gift was dropped from: a release at maxY gives 1, and
            // one at y 264 gives (264 − 30) / 470 ≈ 0.5.
            float progress = (getY() - minY) / (maxY - minY);
            // Higher drops fall longer: progress 1 takes 0.5 s and progress 0.5 about 0.354 s.
            float duration = (float)Math.sqrt(progress) * 0.5f;

            addAction(Actions.sequence(
                    Actions.moveTo(getX(), minY, duration, Interpolation.pow3In),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            VibrateManager.instance().vibrate();
                            AudioManager.instance().playHit();

                            // Only x is tested, since the slide has just set y to minY.
                            if (getX() >= slideOffset && getX() <= slideOffset + slotWidth)
                                applyKick(progress);
                            else
                                giftHeld = false;

                        }
                    }),
                    Actions.parallel(Actions.repeat(
                            2,
                            Actions.sequence(
                                    Actions.rotateTo(1, 0.1f, Interpolation.sine),
                                    Actions.rotateTo(-1, 0.1f, Interpolation.sine)
                            )),
                        Actions.sequence(
                                Actions.scaleTo(1, 0.8f, 0.2f, Interpolation.pow3Out),
                                Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3)
                        )
                    )

            ));

        }

    }

}
