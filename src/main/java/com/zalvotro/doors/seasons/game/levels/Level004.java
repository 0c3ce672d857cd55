package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.doors.app.core.logic.level.base.BaseLevel;
import com.doors.app.core.logic.managers.AudioManager;
import com.doors.app.core.logic.managers.Haptics;
import com.doors.app.core.ui.actors.Background;
import com.doors.app.core.ui.actors.DraggableImage;
import com.doors.app.core.ui.actors.Frame;
import com.doors.app.core.ui.actors.Sprite;
import com.doors.app.core.ui.actors.TiltSensor;

/**
 * The key hides under one of four socks. The panel accepts a click only while the key is the
 * selected inventory item.
 */
public class Level004 extends BaseLevel {

    public Frame panel;
    public TiltSensor hand;
    public Sprite holder;
    public DraggableImage key;
    public Array<Sock> socks;

    {
        levelNumber = 4;
    }

    @Override
    public void create() {
        super.create();

        b(new Background(levelNumber));

        panel = new Frame(levelNumber);
        panel.setDoorPositions(128, 120, 243, 120);
        panel.b(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Any other click on the panel, including one with a different item selected, does
                // nothing.
                if (getInventory().isSelected(key)) {
                    getInventory().useSelected();
                    checkSolved();
                }
            }
        });
        b(panel);

        holder = new Sprite(levelNumber, "holder.png");
        holder.d(116, 123);
        holder.a(Touchable.disabled);
        b(holder);

        key = new DraggableImage(levelNumber, "key.png");
        key.d(104, 19);
        key.U();
        key.T();
        // The key starts untouchable and is switched back to Touchable.enabled only when the
        // reveal sequence ends, so it cannot be taken mid-flight.
        key.a(Touchable.disabled);
        key.insertListener(0, new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // First pickup: loop the hint between the inventory and the door
                if (!getInventory().contains(key)) {
                    // The two showAt calls alternate between the inventory spot (70, 0) and the
                    // door (250, 250), with a 1.75f step between them.
                    hand.hide(new Runnable() {
                        public void run() {
                            Level004.this.a(Actions.a(
                                    Actions.b(Actions
                                            .a(new Runnable() {
                                                public void run() {
                                                    hand.showAt(
                                                            70, 0,
                                                            TiltSensor.Mode.POINT_INVENTORY);
                                                }
                                            }), Actions.b(1.75f),
                                            Actions.a(new Runnable() {
                                                public void run() {
                                                    hand.showAt(250,
                                                            250,
                                                            TiltSensor.Mode.POINT);
                                                }
                                            }), Actions.b(1.75f))));
                        }
                    });
                }
                super.clicked(event, x, y);
            }
        });
        b(key);

        // There are four socks in one row at y 380, spaced 110 apart on x.
        socks = new Array<>();
        socks.add(new Sock(20, 380));
        socks.add(new Sock(130, 380));
        socks.add(new Sock(240, 380));
        socks.add(new Sock(350, 380));
        for (Sock s : socks) {
            b(s);
        }
        // One random sock hides the key
        socks.get(MathUtils.c(3)).matched = true;

        hand = new TiltSensor(TiltSensor.Kind.HAND);
        b(hand);
    }

    /**
     * Only the sock with matched set to true reveals the key.
     */
    public class Sock extends Sprite {

        public boolean matched;

        private Sock(float x, float y) {
            super(levelNumber, "sock.png");
            d(x, y);
            U();
            matched = false;

            b(new ClickListener() {
                public void clicked(final InputEvent event, float x, float y) {
                    // Both conditions are checked on every click before the sock reacts.
                    if (Sock.this.w() == 0 && Sock.this.m().size == 0) {
                        AudioManager.getInstance().playClick();
                        // The random sign picks the flip direction. The key's rotation reuses the
                        // same sign so both turn the same way.
                        final float side = MathUtils.b() ? 1 : -1;
                        Sock.this.a(Actions.a(
                                Actions.b(180 * side, .5f, Interpolation.l),
                                Actions.a(.3f, Actions.a(new Runnable() {
                                    public void run() {
                                        // Once its flip has played, a sock takes no further
                                        // touches, so each sock turns at most once.
                                        Sock.this.a(Touchable.disabled);
                                        if (matched) {
                                            AudioManager.getInstance().playSuccess();
                                            key.d(
                                                    Sock.this.E() + key.D()
                                                            / 2, Sock.this.F());
                                            key.V();
                                            key.a(Actions.b(Actions.a(
                                                    Actions.b(key.E(), MathUtils.b(10f, 50f),
                                                            .5f,
                                                            Interpolation.i),
                                                    Actions.c(180 * side, 0.5f, Interpolation.l)),
                                                    Actions.a(new Runnable() {
                                                        public void run() {
                                                            AudioManager.getInstance().playItem();
                                                            Haptics.getInstance().vibrate();
                                                            key.a(Touchable.enabled);
                                                            // The hint is placed relative to the key's new
                                                            // position so it points at where the key landed.
                                                            hand.showAt(key.E()
                                                                            + key.D() / 2,
                                                                    key.F() + key.p() * 0.5f,
                                                                    TiltSensor.Mode.POINT_INVENTORY);
                                                        }
                                                    })));
                                            // This is cleared once the reveal has started, so the
                                            // key is revealed only once.
                                            matched = false;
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
        j();
        // The hint is stopped before the door opens.
        hand.setActive(false);
        panel.open();
    }
}
