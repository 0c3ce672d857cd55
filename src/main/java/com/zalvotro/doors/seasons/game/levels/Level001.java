package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doors.app.core.logic.level.base.BaseLevel;
import com.doors.app.core.logic.managers.AudioManager;
import com.doors.app.core.ui.actors.Background;
import com.doors.app.core.ui.actors.Frame;
import com.doors.app.core.ui.actors.Sprite;
import com.doors.app.core.ui.actors.TiltSensor;

/**
 * Level one has no puzzle: isSolved always returns true, so the first click on the exit solves it.
 */
public class Level001 extends BaseLevel {

    public TiltSensor hand;
    public Sprite holder;
    public Frame exitButton;

    {
        levelNumber = 1;
    }

    @Override
    public void create() {
        super.create();

        b(new Background(levelNumber));

        exitButton = new Frame(levelNumber);
        exitButton.setDoorPositions(130, 119, 250, 119);
        exitButton.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playClick();
                // isSolved returns true unconditionally, so every click here goes on to solve the
                // level.
                checkSolved();
            }
        });
        b(exitButton);

        holder = new Sprite(levelNumber, "holder.png");
        holder.d(115, 120);
        holder.a(Touchable.disabled);
        b(holder);

        hand = new TiltSensor(TiltSensor.Kind.HAND);
        b(hand);
    }

    @Override
    public void start() {
        super.start();

        hand.showAt(260, 250, TiltSensor.Mode.POINT);
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        // The hint hand is switched off before the door opens.
        hand.setActive(false);
        exitButton.open();
    }
}
