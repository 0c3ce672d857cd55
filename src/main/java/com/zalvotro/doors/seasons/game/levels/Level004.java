/*
 * Runs the sock-and-key level. Four Sock sprites sit in a row; clicking a resting sock flips it
 * 180 degrees in a random direction and, 0.3 seconds in, disables it and, if it holds the key,
 * launches the hidden key into view, makes it touchable and points a hint at it. The first click
 * on the key replaces that hint with a loop between the inventory and the door, and onSolved stops
 * that loop, deactivates the hand and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Hint;

/**
 * The key hides under one of four socks. The door accepts a click only while the key is the
 * selected inventory item.
 */
public class Level004 extends BaseLevel {

    public Frame door;
    public Hint hand;
    public Sprite holder;
    public DraggableImage key;
    public Array<Sock> socks;

    {
        levelNumber = 4;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background(levelNumber));

        door = new Frame(levelNumber);
        door.setDoorPositions(128, 120, 243, 120);
        door.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Any other click on the door, including one with a different item selected, does
                // nothing.
                if (getInventory().isSelected(key)) {
                    // The key is removed from the inventory before checkSolved, so the door
                    // consumes it and a later click finds it no longer selected.
                    getInventory().removeSelected();
                    checkSolved();
                }
            }
        });
        addActor(door);

        holder = new Sprite(levelNumber, "holder.png");
        holder.setPosition(116, 123);
        holder.setTouchable(Touchable.disabled);
        addActor(holder);

        key = new DraggableImage(levelNumber, "key.png");
        key.setPosition(104, 19);
        key.centerOrigin();
        // The key starts hidden and untouchable; only the sock holding it shows it, and touch is
        // enabled only after its launch has finished.
        key.hide();
        key.setTouchable(Touchable.disabled);
        key.insertListener(0, new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // First pickup: loop the hint between the inventory and the door
                if (!getInventory().contains(key)) {
                    // The two showHint calls alternate between the inventory spot (70, 0) and the
                    // door (250, 250), with a 1.75f step between them.
                    hand.hide(new Runnable() {
                        public void run() {
                            // The loop is added to the level itself rather than to the hand, so
                            // the level's clearActions in onSolved is what ends it.
                            Level004.this.addAction(Actions.forever(
                                    Actions.sequence(Actions
                                            .run(new Runnable() {
                                                public void run() {
                                                    hand.showHint(
                                                            70, 0,
                                                            Hint.Gesture.POINT_INVENTORY);
                                                }
                                            }), Actions.delay(1.75f),
                                            Actions.run(new Runnable() {
                                                public void run() {
                                                    hand.showHint(250,
                                                            250,
                                                            Hint.Gesture.POINT);
                                                }
                                            }), Actions.delay(1.75f))));
                        }
                    });
                }
                super.clicked(event, x, y);
            }
        });
        addActor(key);

        // The random index below comes from MathUtils.random(3), which is inclusive, so any of
        // indices 0 to 3 can be chosen; it must stay in step with the number of socks added here.
        socks = new Array<>();
        socks.add(new Sock(20, 380));
        socks.add(new Sock(130, 380));
        socks.add(new Sock(240, 380));
        socks.add(new Sock(350, 380));
        for (Sock sock : socks) {
            addActor(sock);
        }
        // One random sock hides the key
        socks.get(MathUtils.random(3)).hasKey = true;

        hand = new Hint(Hint.Kind.HAND);
        addActor(hand);
    }

    /**
     * Only the sock with hasKey set to true reveals the key.
     */
    public class Sock extends Sprite {

        /**
         * Set on one sock in create and cleared once the key has been launched, so the reveal runs
         * only once.
         */
        public boolean hasKey;

        private Sock(float x, float y) {
            super(levelNumber, "sock.png");
            setPosition(x, y);
            centerOrigin();
            hasKey = false;

            addListener(new ClickListener() {
                public void clicked(final InputEvent event, float x, float y) {
                    // A click counts only at rotation 0 with no running action; after a flip the
                    // rotation is 180 or -180 and touch is disabled, so each sock flips at most
                    // once.
                    if (Sock.this.getRotation() == 0 && Sock.this.getActions().size == 0) {
                        AudioManager.instance().playButtonClick();
                        // The key's rotateTo below uses the same sign, so a sock flipped by +180
                        // leaves the key turned to +180 as well.
                        final float side = MathUtils.randomBoolean() ? 1 : -1;
                        Sock.this.addAction(Actions.parallel(
                                Actions.rotateBy(180 * side, .5f, Interpolation.sine),
                                Actions.delay(.3f, Actions.run(new Runnable() {
                                    public void run() {
                                        Sock.this.setTouchable(Touchable.disabled);
                                        if (hasKey) {
                                            AudioManager.instance().playSuccess();
                                            // The key starts at the sock's x plus half the key's
                                            // width and at the sock's y, then drops with pow4
                                            // easing to a random y from 10 to 50 at that x. For a
                                            // sock at (130, 380) and a key 60 wide, it starts at
                                            // (160, 380).
                                            key.setPosition(
                                                    Sock.this.getX() + key.getWidth()
                                                            / 2, Sock.this.getY());
                                            key.show();
                                            key.addAction(Actions.sequence(Actions.parallel(
                                                    Actions.moveTo(key.getX(), MathUtils.random(10f, 50f),
                                                            .5f,
                                                            Interpolation.pow4),
                                                    Actions.rotateTo(180 * side, 0.5f, Interpolation.sine)),
                                                    Actions.run(new Runnable() {
                                                        public void run() {
                                                            AudioManager.instance().playItem();
                                                            VibrateManager.instance().vibrate();
                                                            key.setTouchable(Touchable.enabled);
                                                            // Read after the move, so the hint points at the
                                                            // centre of the key where it landed.
                                                            hand.showHint(key.getX()
                                                                            + key.getWidth() / 2,
                                                                    key.getY() + key.getHeight() * 0.5f,
                                                                    Hint.Gesture.POINT_INVENTORY);
                                                        }
                                                    })));
                                            hasKey = false;
                                        }
                                    }
                                }))));
                    }
                }
            });
        }
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        clearActions();
        hand.setActive(false);
        door.open();
    }
}
