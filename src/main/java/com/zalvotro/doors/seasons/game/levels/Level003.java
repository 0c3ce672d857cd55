package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Hint;

public class Level003 extends BaseLevel {

    public Hint hand;
    public Frame door;
    public Sprite frozen;

    {
        levelNumber = 3;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));
        door = new Frame(levelNumber);
        door.setDoorPositions(110, 135, 239, 135);
        door.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The door listener reads frozen, which is created below. Clicks are ignored
                // until the drag handler has called frozen.setVisible(false).
                if (!frozen.isVisible()) {

                    AudioManager.instance().playButtonClick();
                    checkSolved();
                }
            }
        });
        addActor(door);

        frozen = new Sprite(levelNumber, "frozen.jpg");
        frozen.setPosition(0, 0);
        frozen.addListener(new DragListener() {
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Each drag step fades the frost a little until it is hidden
                if (frozen.isVisible()) {
                    // Each drag event lowers getColor().a by 0.008, and the event after it reaches 0.2 or
                    // less ends the erasing. Starting from 1.0, that is 100 drag events.
                    if (frozen.getColor().a > .2f) {
                        frozen.getColor().a -= .008f;
                    } else {
                        frozen.setVisible(false);
                        AudioManager.instance().playSuccess();
                        // The same hand that showed the erasing hint is reused and sent to point
                        // at the door.
                        hand.setActive(true);
                        hand.showHint(250, 250,
                                Hint.Gesture.POINT);
                    }
                }
            }
        });
        addActor(frozen);

        hand = new Hint(Hint.Kind.HAND);
        addActor(hand);
    }

    @Override
    public void start() {
        super.start();

        // The ERASING hint is replaced by a POINT hint once the frost is gone.
        hand.showHint(260, 70, Hint.Gesture.ERASING);
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        hand.setActive(false);
        door.open();
    }
}
