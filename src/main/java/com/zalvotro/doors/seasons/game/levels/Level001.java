/*
 * Builds the first level: a background, a clickable door frame, a non-touchable holder sprite and
 * a hand hint that points at the door once the level starts. Clicking the door plays the click
 * sound and calls checkSolved, and because isSolved returns true unconditionally, the first click
 * leads to onSolved, which deactivates the hint and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Hint;

public class Level001 extends BaseLevel {

    public Hint hand;
    public Sprite holder;
    public Frame door;

    {
        levelNumber = 1;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        door = new Frame(levelNumber);
        door.setDoorPositions(130, 119, 250, 119);
        door.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playButtonClick();
                checkSolved();
            }
        });
        addActor(door);

        holder = new Sprite(levelNumber, "holder.png");
        holder.setPosition(115, 120);
        // With touch disabled the holder never catches a touch, so clicks in its area reach the
        // actors beneath it, such as the door.
        holder.setTouchable(Touchable.disabled);
        addActor(holder);

        hand = new Hint(Hint.Kind.HAND);
        addActor(hand);
    }

    @Override
    public void start() {
        super.start();

        hand.showHint(260, 250, Hint.Gesture.POINT);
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
