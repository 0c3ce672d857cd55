package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.doors.app.core.logic.assets.AssetType;
import com.doors.app.core.logic.level.base.BaseLevel;
import com.doors.app.core.logic.managers.AudioManager;
import com.doors.app.core.logic.managers.Haptics;
import com.doors.app.core.ui.actors.Background;
import com.doors.app.core.ui.actors.Frame;
import com.doors.app.core.ui.actors.Sprite;
import com.doors.app.core.ui.actors.TiltSensor;
import com.doors.app.core.ui.actors.Trigger;

public class Level002 extends BaseLevel {

    public TiltSensor phone;
    public Sprite bell;
    public Frame panel;
    public Trigger trigger;

    {
        levelNumber = 2;
        // This sound is registered with the level's assets, and the same path is played in the
        // trigger callback. Keep the two strings identical.
        assets.add(AssetType.SOUND, "sfx/levels/jingle.mp3");
    }

    @Override
    public void create() {
        super.create();

        b(new Background(levelNumber));

        panel = new Frame(levelNumber);
        panel.setDoorPositions(121, 119, 244, 119);
        b(panel);

        bell = new Sprite(levelNumber, "bell.png");
        bell.d(141, 386);
        bell.U();
        b(bell);

        // The callback refers to phone, which is assigned further down. That is fine because it
        // only runs after create() has finished.
        trigger = new Trigger(new float[]{-2, 2, -2, 2, -2, 2}, new Runnable() {
            public void run() {
                trigger.L();
                AudioManager.getInstance().play("sfx/levels/jingle.mp3");
                Haptics.getInstance().vibrate();
                // The shake hint is turned off as soon as the bell has rung.
                phone.setActive(false);
                bell.a(Actions.a(Actions.b(Actions.c(5f, .1f, Interpolation.l),
                        Actions.c(-5f, .1f, Interpolation.l))));
                // checkSolved is deferred inside a nested Runnable, not called at once, so the
                // bell animation and sound come first.
                a(Actions.a(2f, Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        bell.j();
                        bell.e(0f);
                        checkSolved();
                    }
                })));
            }
        }, 3, 0);
        b(trigger);

        phone = new TiltSensor(TiltSensor.Kind.PHONE);
        b(phone);
    }

    @Override
    public void start() {
        // The phone hint is placed before super.start() here, whereas the other levels call
        // super.start() first.
        phone.showAt(240, 200, TiltSensor.Mode.SHAKE);
        super.start();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        phone.L();
        panel.open();
    }
}
