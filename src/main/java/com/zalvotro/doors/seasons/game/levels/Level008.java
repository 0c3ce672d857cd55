/*
 * Builds a level where the player shakes the device to drop a candy cane, then taps the ice five
 * times with the cane selected to break it and open the door. The ShakeDetector callback releases
 * the cane and turns the phone hint off. The ice's click listener counts hits and, on the fifth,
 * calls checkSolved from the end of the fall animation; onSolved then opens the door. start only
 * fades the hint in, so create must have run first to assign phone.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Hint;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;

/**
 * Completion is driven only by the checkSolved call after the fifth hit; the candy cane needed for
 * the hits becomes touchable only from the trigger's callback.
 */
public class Level008 extends BaseLevel {

    public Frame door;
    public Sprite ice;
    public DraggableImage candyCane;
    public ShakeDetector trigger;
    public Hint phone;

    public Level008() {
        levelNumber = 8;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        door = new Frame(levelNumber);
        door.setDoorPositions(116, 134, 236, 134);
        door.setAnimated(true);
        addActor(door);

        ice = new Sprite(levelNumber, "ice.png");
        ice.setPosition(45, 159);
        ice.addListener(new ClickListener() {

            // Counts down once per valid tap; at 0 the hitsLeft > 0 check ignores further taps, so
            // the fall sequence is scheduled only once.
            public int hitsLeft = 5;
            // Initialized when the listener is built, after setPosition, so each shake returns the
            // ice to (45, 159).
            public float baseX = ice.getX();
            public float baseY = ice.getY();

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // A tap counts only while the candy cane is the selected inventory item; other
                // taps do nothing, not even a sound.
                if (Level008.this.getInventory().isSelected(candyCane) && hitsLeft > 0) {

                    AudioManager.instance().playHit();
                    VibrateManager.instance().vibrate();

                    // shake the ice around its resting position
                    ice.addAction(Actions.sequence(
                            Actions.moveTo(baseX + 2, baseY - 1, 0.05F, Interpolation.sineOut),
                            Actions.moveTo(baseX - 3, baseY + 2, 0.05F, Interpolation.sineOut),
                            Actions.moveTo(baseX - 3, baseY - 3, 0.05F, Interpolation.sineOut),
                            Actions.moveTo(baseX + 2, baseY - 1, 0.05F, Interpolation.sineOut),
                            Actions.moveTo(baseX - 1, baseY + 2, 0.05F, Interpolation.sineOut),
                            Actions.moveTo(baseX + 2, baseY - 3, 0.05F, Interpolation.sineOut),
                            Actions.moveTo(baseX, baseY, 0.1F, Interpolation.sineOut)
                    ));

                    hitsLeft--;

                    if (hitsLeft <= 0) {
                        // The cane is used up on the fifth hit, before the 1 s fall starts.
                        Level008.this.getInventory().removeSelected();

                        ice.addAction(Actions.sequence(
                                Actions.moveBy(0, -800, 1, Interpolation.pow4),
                                Actions.run(() -> {
                                    AudioManager.instance().playHit();
                                    VibrateManager.instance().vibrate();
                                    // checkSolved runs only once the ice has dropped 800 units, so
                                    // the door opens after the fall, not on the tap.
                                    Level008.this.checkSolved();
                                    ice.setVisible(false);
                                })
                        ));

                    }

                }
            }
        });
        addActor(ice);

        candyCane = new DraggableImage(levelNumber, "candy_cane.png");
        candyCane.setPosition(211, 514);
        candyCane.centerOrigin();
        // Stays untouchable until the shake callback's fly-in ends, so it cannot be picked up
        // early.
        candyCane.setTouchable(Touchable.disabled);
        addActor(candyCane);

        // The callback reads phone, which is only assigned further down, so it must not fire
        // before create returns.
        trigger = new ShakeDetector(new float[] { -2, 2, -2, 2 }, () -> {

            trigger.remove();

            phone.clearActions();
            phone.setActive(false);

            AudioManager.instance().playSuccess();

            // The cane flies to (220, 20) and turns to 160 degrees over 1 s, then becomes
            // touchable with a hit sound.
            candyCane.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(220, 20, 1, Interpolation.pow4),
                            Actions.rotateTo(160, 1, Interpolation.pow4)
                    ),
                    Actions.run(() -> {
                        AudioManager.instance().playHit();
                        VibrateManager.instance().vibrate();
                        candyCane.setTouchable(Touchable.enabled);
                    })
            ));

        }, 3f, 0);
        addActor(trigger);

        phone = new Hint(Hint.Kind.PHONE);
        addActor(phone);

    }

    @Override
    public void start() {
        super.start();

        phone.showHint(240, 200, Hint.Gesture.SHAKE);
        // The hint is made transparent, then the delayed action keeps it hidden for 2 s and fades
        // it in over 1 s, so it is fully shown 3 s after start.
        phone.getColor().a = 0f;

        phone.addAction(Actions.delay(2f, Actions.alpha(1, 1, Interpolation.sineIn)));

    }

    @Override
    public void onSolved() {
        ice.setTouchable(Touchable.disabled);
        door.open();
    }

    @Override
    public boolean isSolved() {
        // Always true: the only gate is that checkSolved is called from the fifth hit's fall
        // callback.
        return true;
    }

}
