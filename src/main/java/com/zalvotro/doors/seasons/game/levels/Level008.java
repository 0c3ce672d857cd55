package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.managers.AudioManager;
import com.zalvotro.doors.seasons.core.managers.Haptics;
import com.zalvotro.doors.seasons.core.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.TiltSensor;
import com.zalvotro.doors.seasons.objects.actors.Trigger;

/**
 * Completion is driven only by the tryComplete call after the fifth hit; the candy cane needed for
 * the hits becomes touchable only from the trigger's callback.
 */
public class Level008 extends BaseLevel {

    public Frame rope;
    public Sprite ice;
    public DraggableImage candyCane;
    public Trigger trigger;
    public TiltSensor phone;

    public Level008() {
        levelNumber = 8;
    }

    @Override
    public void createScene() {
        super.createScene();

        add(new Background(levelNumber));

        rope = new Frame(levelNumber);
        rope.d(116, 134, 236, 134);
        rope.d(true);
        add(rope);

        ice = new Sprite(levelNumber, "ice.png");
        ice.d(45, 159);
        ice.b(new ClickListener() {

            // Counts down from 5; once it reaches 0, or when the candy cane is not selected, a
            // click does nothing at all.
            public int hitsLeft = 5;
            // Read once when the listener is built, not on each click; every shake sequence ends
            // back on these two values.
            public float baseX = ice.E();
            public float baseY = ice.F();

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (Level008.this.getInventory().isSelected(candyCane) && hitsLeft > 0) {

                    AudioManager.getInstance().playHit();
                    Haptics.getInstance().vibrate();

                    // shake the ice around its resting position
                    ice.a(Actions.a(
                            Actions.b(baseX + 2, baseY - 1, 0.05F, Interpolation.n),
                            Actions.b(baseX - 3, baseY + 2, 0.05F, Interpolation.n),
                            Actions.b(baseX - 3, baseY - 3, 0.05F, Interpolation.n),
                            Actions.b(baseX + 2, baseY - 1, 0.05F, Interpolation.n),
                            Actions.b(baseX - 1, baseY + 2, 0.05F, Interpolation.n),
                            Actions.b(baseX + 2, baseY - 3, 0.05F, Interpolation.n),
                            Actions.b(baseX, baseY, 0.1F, Interpolation.n)
                    ));

                    // Decremented after the shake is queued, so the fifth hit still shakes before
                    // the last-hit branch runs.
                    hitsLeft--;

                    if (hitsLeft <= 0) {
                        // Only the last hit consumes the candy cane; earlier hits leave it
                        // selected.
                        Level008.this.getInventory().removeSelected();

                        ice.a(Actions.b(
                                Actions.a(0, -800, 1, Interpolation.i),
                                Actions.run(() -> {
                                    AudioManager.getInstance().playHit();
                                    Haptics.getInstance().vibrate();
                                    Level008.this.tryComplete();
                                    ice.b(false);
                                })
                        ));

                    }

                }
            }
        });
        add(ice);

        candyCane = new DraggableImage(levelNumber, "candy_cane.png");
        candyCane.d(211, 514);
        candyCane.U();
        // Stays untouchable until the run callback at the end of the trigger's action enables it.
        candyCane.a(Touchable.disabled);
        add(candyCane);

        // The callback reads phone, which is only assigned further down, so it must not fire
        // before createScene returns.
        trigger = new Trigger(new float[] { -2, 2, -2, 2 }, () -> {

            trigger.L();

            phone.j();
            phone.d(false);

            AudioManager.getInstance().playSuccess();

            candyCane.a(Actions.b(
                    Actions.a(
                            Actions.b(220, 20, 1, Interpolation.i),
                            Actions.c(160, 1, Interpolation.i)
                    ),
                    Actions.run(() -> {
                        AudioManager.getInstance().playHit();
                        Haptics.getInstance().vibrate();
                        candyCane.a(Touchable.enabled);
                    })
            ));

        }, 3f, 0);
        add(trigger);

        phone = new TiltSensor(TiltSensor.Device.PHONE);
        add(phone);

    }

    @Override
    public void onLevelStart() {
        super.onLevelStart();

        phone.show(240, 200, TiltSensor.Motion.SHAKE);
        phone.n().d = 0f;

        phone.a(Actions.a(2f, Actions.a(1, 1, Interpolation.m)));

    }

    @Override
    public void onLevelEnd() {
        ice.a(Touchable.disabled);
        rope.open();
    }

    @Override
    public boolean isLevelComplete() {
        return true;
    }

}
