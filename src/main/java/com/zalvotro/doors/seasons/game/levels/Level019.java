package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import app.puzzle.game.core.engine.screens.levels.BaseLevel;
import app.puzzle.game.core.engine.services.AudioManager;
import app.puzzle.game.core.engine.services.Haptics;
import app.puzzle.game.core.engine.assets.AssetType;
import app.puzzle.game.core.ui.actors.Background;
import app.puzzle.game.core.ui.actors.DraggableImage;
import app.puzzle.game.core.ui.actors.Frame;
import app.puzzle.game.core.ui.actors.Lever;
import app.puzzle.game.core.ui.actors.Button;
import app.puzzle.game.core.ui.actors.Sprite;
import app.puzzle.game.core.ui.actors.Sparks;
import app.puzzle.game.core.ui.actors.Shaker;

/**
 * Three rockets must be placed in the three slots and then lit with the matches; lighting the last
 * slot calls explode, which ends in solve.
 */
public class Level019 extends BaseLevel {

    /**
     * The three rocket images are interchangeable: any slot accepts whichever one is selected.
     */
    public DraggableImage matches, rocketStart, rocketEnd, rocketMid;
    public ButtonRegion leftSlot, middleSlot, rightSlot;
    public Sprite leftRocket, middleRocket, rightRocket;
    public Sparks leftSparks, middleSparks, rightSparks;
    public Sprite picture, gifts, sock;
    public Shaker shaker;
    public Frame wire;
    public Sprite brokenDoors;
    public Lever ball;


    public Level019() {
        super();
        levelNumber = 19;
        assets.add(AssetType.SOUND, "sfx/levels/explosion.mp3");
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        c(D() / 2, p() / 2);

        Background background = new Background(levelNumber);
        wire = new Frame(levelNumber);
        wire.d(132, 133, 235, 133);

        ball = new Lever(levelNumber);
        ball.d(135, 135);
        ball.f(210, 280);

        rocketStart = new DraggableImage(levelNumber, "rocket.png");
        rocketEnd = new DraggableImage(levelNumber, "rocket.png");
        rocketMid = new DraggableImage(levelNumber, "rocket.png");

        rocketStart.d(0, 0);
        rocketEnd.d(405, 267);
        rocketMid.d(67, 51);

        // Stays hidden until the sock is clicked, which reveals it and adds it to the inventory.
        rocketStart.hide();

        leftRocket = new Sprite(levelNumber, "rocket.png");
        middleRocket = new Sprite(levelNumber, "rocket.png");
        rightRocket = new Sprite(levelNumber, "rocket.png");

        leftRocket.hide();
        middleRocket.hide();
        rightRocket.hide();

        leftSparks = new Sparks("sparks.p");
        middleSparks = new Sparks("sparks.p");
        rightSparks = new Sparks("sparks.p");

        sock = new Sprite(levelNumber, "sock.png");
        sock.d(330, 375);
        sock.centerOrigin();
        // The sock starts untouchable and only becomes clickable at the end of the shaker's drop
        // sequence.
        sock.a(Touchable.disabled);
        sock.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Disabling the sock first means its rocket is handed out at most once.
                sock.a(Touchable.disabled);
                rocketStart.reveal();
                rocketStart.d(sock.E() + 20, sock.F() + 20);
                getInventory().add(rocketStart);
            }
        });

        picture = new Sprite(levelNumber, "picture.png");
        picture.d(380, 250);

        picture.b(new DragListener() {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playTapSound();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playTapSound();
                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // 250 is the picture's starting y, so with the bounds 45 and 250 it can only move
                // down from where it starts.
                float newY = picture.F() + (y - f());
                float clampedY = MathUtils.a(newY, 45, 250);
                picture.k(clampedY);
            }
        });

        gifts = new Sprite(levelNumber, "gifts.png");
        gifts.d(8, 0);
        gifts.b(new DragListener() {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playTapSound();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playTapSound();
                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // The starting x of 8 lies between the bounds -100 and 110, so the gifts can move
                // either way.
                float newX = gifts.E() + (x - e());
                float clampedX = MathUtils.a(newX, -100, 110);
                gifts.j(clampedX);
            }
        });

        matches = new DraggableImage(levelNumber, "matches.png");
        // The same +10 shift is applied to the three slot x positions below.
        matches.d(160 + 10, 73);

        // Shaking the level drops the sock, which can then be clicked for the first rocket.
        shaker = new Shaker(new float[]{2, -2, 2, -2, 2}, new Runnable() {
            @Override
            public void run() {
                Haptics.getInstance().vibrate();
                shaker.L();
                sock.a(Actions.b(
                        Actions.a(
                                Actions.b(sock.E(), 60, 0.4f, Interpolation.g_3),
                                Actions.c(90, 0.4f, Interpolation.g_3)
                        ),
                        Actions.a(() -> {
                            AudioManager.getInstance().playDropSound();
                            // Enabled only once the fall has finished, so the sock cannot be
                            // clicked while it is still moving.
                            sock.a(Touchable.enabled);
                        })));

            }
        }, 2, 0);

        // Each slot is 60 wide and starts 60 after the previous one, so the three slots sit edge
        // to edge from x 147 to 327.
        leftSlot = new ButtonRegion(137 + 10, 210, 60, 140, leftRocket, leftSparks);
        middleSlot = new ButtonRegion(197 + 10, 210, 60, 140, middleRocket, middleSparks);
        rightSlot = new ButtonRegion(257 + 10, 210, 60, 140, rightRocket, rightSparks);

        brokenDoors = new Sprite(levelNumber, "broken_doors.png");
        brokenDoors.a(Touchable.disabled);
        brokenDoors.hide();

        b(background);
        b(wire);
        b(brokenDoors);
        b(rocketStart);
        b(rocketEnd);
        b(rocketMid);
        b(leftRocket);
        b(middleRocket);
        b(rightRocket);
        b(sock);
        b(picture);
        b(matches);
        b(gifts);
        b(shaker);
        b(leftSlot);
        b(middleSlot);
        b(rightSlot);
        b(leftSparks);
        b(middleSparks);
        b(rightSparks);
        b(ball);
    }

    @Override
    public void onSolved() {
        ball.b(true);
    }

    // After a delay removes the slots, rockets and sparks, shakes the level and replaces the doors with broken ones.
    public final void explode() {
        // Everything below runs 2 seconds after the last slot is lit.
        a(Actions.a(2f, Actions.a(() -> {
            leftSlot.L();
            middleSlot.L();
            rightSlot.L();

            leftRocket.L();
            middleRocket.L();
            rightRocket.L();

            leftSparks.L();
            middleSparks.L();
            rightSparks.L();

            AudioManager.getInstance().playSound("sfx/levels/explosion.mp3");
            Haptics.getInstance().vibrate(200);

            int amount = 5;
            a(Actions.b(Actions.a(amount, Actions.b(Actions.c(5, 0.05f, Interpolation.l), Actions.c(-5, 0.05f, Interpolation.l))), Actions.c(0, 0.05f, Interpolation.l)));

            wire.openDoors();
            wire.a(Actions.b(Actions.a(0, 0.5f, Interpolation.m), Actions.a()));

            brokenDoors.b(true);
            brokenDoors.n().d = 0f;
            // solve is called only at the end of this sequence, after the broken doors' action
            // finishes.
            brokenDoors.a(Actions.b(Actions.a(1, 0.5f, Interpolation.m), Actions.a(() -> solve())));
        })));
    }

    // Slot that takes a rocket and, once all three slots hold one, lights it with the matches.
    public class ButtonRegion extends Button {

        /**
         * triggered means the slot holds a rocket and completed means it has been lit; both only
         * ever go from false to true.
         */
        public boolean triggered = false;
        public boolean completed = false;

        public ButtonRegion(float x, float y, float width, float height, Sprite winRegion, Sparks sparks) {
            super(x, y, width, height);

            b(new ClickListener() {
                @Override
                public void b(InputEvent event, float x, float y) {
                    // The !triggered guard keeps a second rocket out of a slot that already holds
                    // one.
                    if (!triggered && (getInventory().isSelected(rocketStart) || getInventory().isSelected(rocketEnd) || getInventory().isSelected(rocketMid))) {
                        getInventory().removeSelected();
                        triggered = true;
                        winRegion.b(true);
                        winRegion.d(ButtonRegion.this.E() + ((ButtonRegion.this.D() / 2) - (winRegion.D() / 2)), ButtonRegion.this.F() + ((ButtonRegion.this.p() / 2) - (winRegion.p() / 2)));
                        AudioManager.getInstance().playDropSound();
                    } else if (!completed && getInventory().isSelected(matches)) {

                        // Until all three slots hold a rocket the matches do nothing and stay in
                        // the inventory.
                        if (leftSlot.isTriggered() && middleSlot.isTriggered() && rightSlot.isTriggered()) {
                            AudioManager.getInstance().playTapSound();
                            sparks.d(ButtonRegion.this.E() + (ButtonRegion.this.D() / 2), ButtonRegion.this.F() + (ButtonRegion.this.p() * 0.22f));
                            sparks.start();
                            // Set before the check below so the slot being lit counts toward all
                            // three.
                            completed = true;

                            if (leftSlot.isCompleted() && middleSlot.isCompleted() && rightSlot.isCompleted()) {
                                // The matches are consumed only by the last slot lit. Slots can be
                                // lit in any order, and explode runs at most once because no slot
                                // completes twice.
                                getInventory().removeSelected();
                                explode();
                            }
                        }
                    }
                }
            });
        }

        public boolean isCompleted() {
            return completed;
        }

        public boolean isTriggered() {
            return triggered;
        }

    }
    
}
