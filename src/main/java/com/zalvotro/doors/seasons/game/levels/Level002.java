/*
 * Runs the bell level: a phone hint asks for a shake, and a ShakeDetector built with a six-value
 * pattern and the arguments 3 and 0 runs the callback. The callback removes the detector from the
 * level, plays the jingle, vibrates, deactivates the hint and swings the bell for two seconds
 * before stopping it and calling checkSolved. Since isSolved always returns true, onSolved then
 * removes the phone hint and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Hint;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;

public class Level002 extends BaseLevel {

    public Hint phone;
    public Sprite bell;
    public Frame door;
    public ShakeDetector trigger;

    {
        levelNumber = 2;
        assets.add(AssetType.SOUND, "sfx/levels/jingle.mp3");
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        door = new Frame(levelNumber);
        door.setDoorPositions(121, 119, 244, 119);
        addActor(door);

        bell = new Sprite(levelNumber, "bell.png");
        bell.setPosition(141, 386);
        // Centring the origin makes the plus and minus 5 degree swing below pivot about the bell's
        // middle.
        bell.centerOrigin();
        addActor(bell);

        trigger = new ShakeDetector(new float[]{-2, 2, -2, 2, -2, 2}, new Runnable() {
            public void run() {
                trigger.remove();
                AudioManager.instance().play("sfx/levels/jingle.mp3");
                VibrateManager.instance().vibrate();
                phone.setActive(false);
                bell.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(5f, .1f, Interpolation.sine),
                        Actions.rotateTo(-5f, .1f, Interpolation.sine))));
                addAction(Actions.delay(2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bell.clearActions();
                        // Clearing the forever action stops the swing at whatever angle it had
                        // reached, so the rotation is reset to put the bell upright again.
                        bell.setRotation(0f);
                        checkSolved();
                    }
                })));
            }
        }, 3, 0);
        addActor(trigger);

        phone = new Hint(Hint.Kind.PHONE);
        addActor(phone);
    }

    @Override
    public void start() {
        phone.showHint(240, 200, Hint.Gesture.SHAKE);
        super.start();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        phone.remove();
        door.open();
    }
}
