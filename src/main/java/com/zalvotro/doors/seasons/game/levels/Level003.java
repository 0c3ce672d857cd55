package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.l.g;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doors.app.core.logic.level.base.BaseLevel;
import com.doors.app.core.logic.managers.AudioManager;
import com.doors.app.core.ui.actors.Background;
import com.doors.app.core.ui.actors.Frame;
import com.doors.app.core.ui.actors.Sprite;
import com.doors.app.core.ui.actors.TiltSensor;

public class Level003 extends BaseLevel {

    public TiltSensor hand;
    public Frame panel;
    public Sprite frozen;

    {
        levelNumber = 3;
    }

    @Override
    public void create() {
        super.create();

        b(new Background(levelNumber));
        panel = new Frame(levelNumber);
        panel.setDoorPositions(110, 135, 239, 135);
        panel.b(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The panel listener reads frozen, which is created below. Clicks are ignored
                // until the drag handler has called frozen.b(false).
                if (!frozen.J()) {

                    AudioManager.getInstance().playClick();
                    checkSolved();
                }
            }
        });
        b(panel);

        frozen = new Sprite(levelNumber, "frozen.jpg");
        frozen.d(0, 0);
        frozen.b(new g() {
            public void c(InputEvent event, float x, float y, int pointer) {
                // Each drag step fades the frost a little until it is hidden
                if (frozen.J()) {
                    // Each drag event lowers n().d by 0.008, and the event after it reaches 0.2 or
                    // less ends the erasing. Starting from 1.0, that is 100 drag events.
                    if (frozen.n().d > .2f) {
                        frozen.n().d -= .008f;
                    } else {
                        frozen.b(false);
                        AudioManager.getInstance().playSuccess();
                        // The same hand that showed the erasing hint is reused and sent to point
                        // at the door.
                        hand.setActive(true);
                        hand.showAt(250, 250,
                                TiltSensor.Mode.POINT);
                    }
                }
            }
        });
        b(frozen);

        hand = new TiltSensor(TiltSensor.Kind.HAND);
        b(hand);
    }

    @Override
    public void start() {
        super.start();

        // The ERASING hint is replaced by a POINT hint once the frost is gone.
        hand.showAt(260, 70, TiltSensor.Mode.ERASING);
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        hand.setActive(false);
        panel.open();
    }
}
