package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.studio.doors.seasons.game.asset.AssetType;
import com.studio.doors.seasons.game.core.level.BaseLevel;
import com.studio.doors.seasons.game.manager.AudioManager;
import com.studio.doors.seasons.game.manager.DebugLogger;
import com.studio.doors.seasons.game.manager.Haptics;
import com.studio.doors.seasons.ui.actor.Background;
import com.studio.doors.seasons.ui.actor.Button;
import com.studio.doors.seasons.ui.actor.DraggableImage;
import com.studio.doors.seasons.ui.actor.Frame;
import com.studio.doors.seasons.ui.actor.ItemUseListener;
import com.studio.doors.seasons.ui.actor.Sprite;

public class Level069 extends BaseLevel {

    public Frame background;
    public Sprite balloon, boards, barrierBody, barrierHand, lock;
    public Button pressZone;
    public DraggableImage key;
    /**
     * Both flags are reset in setupLevel; nothing else sets boardsAttached back to false.
     */
    public boolean handLifted, boardsAttached;

    public Level069() {
        levelNumber = 69;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/07/bg.jpg");
        background = new Frame(levelNumber, "gfx/game/stages/07/");
        background.d(108, 115, 242, 115);

        balloon = new Sprite(levelNumber, "balloon.png");
        barrierBody = new Sprite(levelNumber, "barrier_body.png");
        barrierHand = new Sprite(levelNumber, "barrier_hand.png");
        boards = new Sprite(levelNumber, "boards.png");
        lock = new Sprite(levelNumber, "lock.png");
        key = new DraggableImage(levelNumber, "key.png");

        balloon.d(52, 185);
        barrierBody.d(16, 4);
        barrierHand.d(56, 138);
        boards.d(123, -10);
        lock.d(215, 238);
        key.d(369, 24);

        pressZone = new Button(10, 50, 100, 150);

        b(bg);
        b(background);
        b(boards);
        b(barrierHand);
        b(barrierBody);
        b(pressZone);
        b(lock);
        b(key);
        b(balloon);

        setupLevel();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void solve() {
        // moveBarrierHand toggles the hand, so solve raises it when it is down and lowers it when
        // it is up; only lowering can knock the boards down.
        moveBarrierHand();
        background.open();
    }

    public final void setupLevel() {
        handLifted = false;
        boardsAttached = false;
        key.T();
        barrierBody.W();
        barrierHand.W();
        lock.h(100, 100);
        key.h(80, 80);
        barrierHand.g(0, 0.5f);
        balloon.g(0.4f, 0.85f);

        pressZone.b(new ClickListener() {
            @Override
            public void b(InputEvent e, float x, float y) {
                // Clicks are dropped while barrierHand.m().b is above zero, so handLifted is not
                // flipped again mid-move.
                if (barrierHand.m().b > 0) {
                    return;
                }
                AudioManager.getInstance().playClick();
                moveBarrierHand();
            }
        });

        DragListener boardsDrag = new DragListener() {

            // boards start at x 123 and may go up to 300; moveBarrierHand needs them past 250,
            // that is in 251..300.
            public float minX = 120, maxX = 300;

            @Override
            public boolean a(InputEvent i, float x, float y, int p, int b) {
                AudioManager.getInstance().playClick();
                return super.a(i, x, y, p, b);
            }

            @Override
            public void b(InputEvent e, float x, float y, int pointer, int b) {
                AudioManager.getInstance().playClick();
                super.b(e, x, y, pointer, b);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                x = MathUtils.a(boards.E() + (x - e()), minX, maxX);
                boards.j(x);
                // an attached balloon travels with the boards
                if (boardsAttached) {
                    // With boards.E() 200, boards.F() 100, balloon.D() 50 and balloon.p() 40 the
                    // balloon lands at (210, 78).
                    balloon.d(boards.E() + balloon.D() * 0.2f,
                            boards.F() - balloon.p() * 0.55f);
                }
            }
        };

        boardsDrag.a(1.0f);
        boards.b(boardsDrag);

        DragListener keyDrag = new DragListener() {
            @Override
            public boolean a(InputEvent i, float x, float y, int p, int b) {
                AudioManager.getInstance().playClick();
                return super.a(i, x, y, p, b);
            }

            @Override
            public void b(InputEvent e, float x, float y, int p, int b) {
                AudioManager.getInstance().playClick();
                balloon.W();
                DebugLogger.getInstance().log("xy: " + balloon.E() + balloon.s(), balloon.F() + balloon.t());
                // the balloon sticks to the boards only while the barrier hand is lifted
                if (handLifted && boards.equals(
                        Level069.this.a(balloon.E() + balloon.s(),
                                balloon.F() + balloon.t() - 40, true))) {
                    AudioManager.getInstance().playMove();
                    boardsAttached = true;
                    // This must stay the same formula as in boardsDrag, or the balloon jumps on
                    // the first boards drag after attaching.
                    balloon.d(boards.E() + balloon.D() * 0.2f,
                            boards.F() - balloon.p() * 0.55f);
                } else {
                    balloon.X();
                }
                super.b(e, x, y, p, b);
            }

            @Override
            public void c(InputEvent i, float x, float y, int pointer) {
                // keyDrag is attached to balloon, not key; each drag event shifts balloon by the
                // pointer's offset from e() and f().
                balloon.a(x - e(), y - f());
            }
        };

        keyDrag.a(1.0f);
        balloon.b(keyDrag);
        lock.b(new ItemUseListener(key) {
            @Override
            public void onUse() {
                AudioManager.getInstance().playUnlock();
                lock.a(Touchable.disabled);
                lock.a(Actions.b(Actions.a(Actions.b(lock.E(), 20, 0.5f, Interpolation.p), Actions.c(60, 0.5f, Interpolation.p)), Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.getInstance().playSuccess();
                        Haptics.getInstance().vibrate();
                        Level069.this.complete();
                    }
                })));
            }
        });

    }

    public final void moveBarrierHand() {
        if (!handLifted) {
            // handLifted flips at once, not when the animation finishes.
            handLifted = true;
            barrierHand.a(Actions.c(88, 0.6f, Interpolation.l));
        } else {
            handLifted = false;
            barrierHand.a(Actions.b(Actions.c(0, 0.6f, Interpolation.l), Actions.a(new Runnable() {
                @Override
                public void run() {
                    // lowering the hand knows the boards down once they were pushed far enough
                    if (boards.E() > 250) {
                        pressZone.L();
                        AudioManager.getInstance().playSuccess();
                        balloon.T();
                        boards.W();
                        // key is placed relative to the boards: boards at x 280 put it at x 340.
                        key.d(boards.E() + 60, boards.F() + 30);
                        key.V();
                    }
                }
            })));
        }
    }
}
