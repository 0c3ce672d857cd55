package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.core.managers.AudioManager;
import com.zalvotro.doors.seasons.core.managers.EventLogger;
import com.zalvotro.doors.seasons.core.managers.Haptics;
import com.zalvotro.doors.seasons.core.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level011 extends BaseLevel {

    public Frame rope;
    public Gift gift;
    public Sprite indicator;

    /**
     * The indicator's target height is proportional to the kick: y = 70 + 445 × kick.
     */
    public float indicatorBaseY, indicatorTopY;
    public float targetCenter, targetWidth;
    public boolean giftHeld;

    public Level011() {
        levelNumber = 11;
    }

    @Override
    public void createScene() {
        super.createScene();

        add(new Background(levelNumber));

        rope = new Frame(levelNumber);
        rope.d(114, 133, 235, 133);
        rope.d(true);
        add(rope);

        indicator = new Sprite(levelNumber, "indicator.png");
        indicator.d(410, 70);
        add(indicator);

        gift = new Gift();
        gift.d(250, 30);
        gift.c(gift.D() / 2, 0);
        add(gift);

        giftHeld = false;
        indicatorBaseY = 70;
        indicatorTopY = 515;
        // A kick succeeds only strictly inside (0.603, 0.631); with minY 30 and maxY 500 that
        // means slideGift starting with the gift between heights of about 313.4 and 326.6.
        targetCenter = 0.617f;
        targetWidth = 0.014f;

    }

    @Override
    public boolean isLevelComplete() {
        return true;
    }

    @Override
    public void onLevelEnd() {
        rope.open();
    }

    public final void applyKick(final float kick) {
        EventLogger.getInstance().log("kick", kick);
        // Duration grows with the square root of the kick: 0.617 gives about 0.236 s, and the
        // factor 1 − kick/2 gives 0.69.
        final float duration = (float)Math.sqrt(kick) * 0.3f;
        // the indicator squashes and rises in proportion to the kick strength
        indicator.a(Actions.b(
                Actions.a(
                        Actions.b(Actions.d(1,1-kick/2,duration/2,Interpolation.h),Actions.d(1,1,duration/2,Interpolation.n)),
                        Actions.b(indicator.E(), indicatorBaseY+(indicatorTopY-indicatorBaseY)*kick, duration, Interpolation.h)),
                Actions.run(() -> {

                    // check if the player's push was inside the target zone
                    if (kick > targetCenter - targetWidth && kick < targetCenter + targetWidth) {
                        // this inside a lambda is the enclosing Level011, not the action.
                        this.tryComplete();
                        indicator.j();
                    }
                }),
                Actions.b(indicator.E(), indicatorBaseY, duration*2, Interpolation.g_3),
                Actions.run(() -> giftHeld = false)
        ));
    }

    public class Gift extends Sprite {

        /**
         * minY doubles as the resting line: e with the gift above it starts a slide, e at it just
         * clears the hold.
         */
        public float minX = 0, minY = 30, maxX = 275, maxY = 500;
        public float slideOffset;
        public float slotWidth;

        public Gift() {
            super(Level011.this.levelNumber, "gift.png");
            slideOffset = 0;
            // A landing with E() from slideOffset to slideOffset + 80, inclusive, counts as a
            // kick; anywhere else only clears the hold.
            slotWidth = 80;
            b(new DragListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Returning false rejects the touch while giftHeld is set or after completion.
                    if (giftHeld || Level011.this.isCompleted())
                        return false;

                    AudioManager.getInstance().playTap();

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void c(InputEvent event, float x, float y, int pointer) {

                    float newX = Gift.this.E() + (x - e());
                    float newY = Gift.this.F() + (y - f());

                    if (newX >= minX && newX <= maxX) {
                        Gift.this.j(newX);
                    } else if (newX < minX) {
                        Gift.this.j(minX);
                    } else {
                        Gift.this.j(maxX);
                    }

                    if (newY >= minY && newY <= maxY) {
                        Gift.this.k(newY);
                    } else if (newY < minY) {
                        Gift.this.k(minY);
                    } else {
                        Gift.this.k(maxY);
                    }

                }

                @Override
                public void d(InputEvent event, float x, float y, int pointer) {

                    // giftHeld is cleared only by e at minY, by a landing outside the slot, or at
                    // the end of applyKick.
                    giftHeld = true;
                }

                @Override
                public void e(InputEvent event, float x, float y, int pointer) {

                    if (Gift.this.F() > minY)
                        slideGift();
                    else
                        giftHeld = false;

                }
            });
        }

        public final void slideGift() {

            // Measured when slideGift is called: height 500 gives 1, 265 gives 0.5 and a slide of
            // sqrt(0.5) × 0.5 ≈ 0.354 s.
            float progress = (F() - minY) / (maxY - minY);
            float duration = (float)Math.sqrt(progress) * 0.5f;

            a(Actions.b(
                    Actions.b(E(), minY, duration, Interpolation.g_3),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            Haptics.getInstance().vibrate();
                            AudioManager.getInstance().playHit();

                            if (E() >= slideOffset && E() <= slideOffset + slotWidth)
                                applyKick(progress);
                            else
                                giftHeld = false;

                        }
                    }),
                    Actions.a(Actions.repeat(
                            2,
                            Actions.b(
                                    Actions.c(1, 0.1f, Interpolation.l),
                                    Actions.c(-1, 0.1f, Interpolation.l)
                            )),
                        Actions.b(
                                Actions.d(1, 0.8f, 0.2f, Interpolation.h),
                                Actions.d(1, 1, 0.2f, Interpolation.f)
                        )
                    )

            ));

        }

    }

}
