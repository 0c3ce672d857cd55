/*
 * Builds level 69 from a barrier, a balloon, sliding boards and a keyed lock. Clicking the press
 * zone toggles the barrier hand through moveBarrierHand, and the handLifted and boardsAttached
 * fields hold the state the listeners read. A balloon released onto the boards while the hand is
 * raised attaches to them and rides along when they are dragged. Lowering the hand with the boards
 * beyond x 250 hides the balloon, removes the press zone and reveals a key beside the boards.
 * Dropping the key on the lock drops the lock and calls checkSolved, after which onSolved moves
 * the hand and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level069 extends BaseLevel {

    public Frame door;
    public Sprite balloon, boards, barrierBody, barrierHand, lock;
    public Button pressZone;
    public DraggableImage key;
    /**
     * handLifted flips as soon as a hand move starts, not when its rotation ends, so the balloon
     * can attach while the hand is still rising. boardsAttached is set only by a successful
     * balloon drop and is reset only in setupLevel.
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
        door = new Frame(levelNumber, "gfx/game/stages/07/");
        door.setDoorPositions(108, 115, 242, 115);

        balloon = new Sprite(levelNumber, "balloon.png");
        barrierBody = new Sprite(levelNumber, "barrier_body.png");
        barrierHand = new Sprite(levelNumber, "barrier_hand.png");
        boards = new Sprite(levelNumber, "boards.png");
        lock = new Sprite(levelNumber, "lock.png");
        key = new DraggableImage(levelNumber, "key.png");

        balloon.setPosition(52, 185);
        barrierBody.setPosition(16, 4);
        barrierHand.setPosition(56, 138);
        boards.setPosition(123, -10);
        lock.setPosition(215, 238);
        // The key starts hidden, and this position is replaced by one beside the boards when it is
        // revealed.
        key.setPosition(369, 24);

        pressZone = new Button(10, 50, 100, 150);

        // Added back to front: the balloon is drawn over everything, and the boards sit below the
        // barrier hand and body.
        addActor(bg);
        addActor(door);
        addActor(boards);
        addActor(barrierHand);
        addActor(barrierBody);
        addActor(pressZone);
        addActor(lock);
        addActor(key);
        addActor(balloon);

        setupLevel();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    /**
     * The key exists only after the press zone is gone and handLifted is false, so when the lock
     * is opened this call raises the hand while the door opens.
     */
    @Override
    public void onSolved() {
        // moveBarrierHand toggles the hand, so onSolved raises it when it is down and lowers it when
        // it is up; only lowering can knock the boards down.
        moveBarrierHand();
        door.open();
    }

    /**
     * Resets both flags before any listener is attached, so the first click on the press zone
     * always raises the hand.
     */
    public final void setupLevel() {
        handLifted = false;
        boardsAttached = false;
        key.hide();
        barrierBody.disableTouch();
        barrierHand.disableTouch();
        lock.setTouchSize(100, 100);
        key.setTouchSize(80, 80);
        // The hand pivots about the middle of its left edge, so rotating it to 88 degrees swings
        // it nearly upright.
        barrierHand.setRelativeOrigin(0, 0.5f);
        // touchUp probes for the boards 40 units below this origin point.
        balloon.setRelativeOrigin(0.4f, 0.85f);

        pressZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are dropped while barrierHand.getActions().size is above zero, so handLifted is not
                // flipped again mid-move.
                if (barrierHand.getActions().size > 0) {
                    return;
                }
                AudioManager.instance().playButtonClick();
                moveBarrierHand();
            }
        });

        DragListener boardsDrag = new DragListener() {

            // The boards start at x 123 and must be slid past 250 for the lowered hand to knock
            // them down; maxX 300 caps the slide.
            public float minX = 120, maxX = 300;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                x = MathUtils.clamp(boards.getX() + (x - getTouchDownX()), minX, maxX);
                boards.setX(x);
                // an attached balloon travels with the boards
                if (boardsAttached) {
                    // With boards.getX() 200, boards.getY() 100, balloon.getWidth() 50 and balloon.getHeight() 40 the
                    // balloon lands at (210, 78).
                    balloon.setPosition(boards.getX() + balloon.getWidth() * 0.2f,
                            boards.getY() - balloon.getHeight() * 0.55f);
                }
            }
        };

        boardsDrag.setTapSquareSize(1.0f);
        boards.addListener(boardsDrag);

        DragListener balloonDrag = new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            // The balloon's touch is turned off before hit so that hit reports what lies beneath
            // the balloon rather than the balloon itself. It is turned back on only on a miss, so
            // an attached balloon can no longer be dragged. Example: with the balloon at (100,
            // 120) and origin (20, 34), the probe point is (120, 114).
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                balloon.disableTouch();
                LogManager.instance().log("xy: " + balloon.getX() + balloon.getOriginX(), balloon.getY() + balloon.getOriginY());
                // the balloon sticks to the boards only while the barrier hand is lifted
                if (handLifted && boards.equals(
                        Level069.this.hit(balloon.getX() + balloon.getOriginX(),
                                balloon.getY() + balloon.getOriginY() - 40, true))) {
                    AudioManager.instance().playMove();
                    boardsAttached = true;
                    balloon.setPosition(boards.getX() + balloon.getWidth() * 0.2f,
                            boards.getY() - balloon.getHeight() * 0.55f);
                } else {
                    balloon.enableTouch();
                }
                super.touchUp(event, x, y, pointer, button);
            }

            // The drag is not clamped, so the balloon can be moved anywhere, including off screen.
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Each drag event shifts balloon by the pointer's offset from getTouchDownX() and
                // getTouchDownY().
                balloon.moveBy(x - getTouchDownX(), y - getTouchDownY());
            }
        };

        balloonDrag.setTapSquareSize(1.0f);
        balloon.addListener(balloonDrag);
        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playUnlock();
                lock.setTouchable(Touchable.disabled);
                // The lock slides to y 20 while turning to 60 degrees over 0.5 seconds, and
                // checkSolved runs only after both moves end.
                lock.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(lock.getX(), 20, 0.5f, Interpolation.swingIn), Actions.rotateTo(60, 0.5f, Interpolation.swingIn)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playSuccess();
                        VibrateManager.instance().vibrate();
                        Level069.this.checkSolved();
                    }
                })));
            }
        });

    }

    /**
     * Raising rotates the hand to 88 degrees over 0.6 seconds with nothing after it. Lowering
     * rotates it back to 0 and only then checks the boards, reading boards.getX() at the moment
     * the hand comes down.
     */
    public final void moveBarrierHand() {
        if (!handLifted) {
            handLifted = true;
            barrierHand.addAction(Actions.rotateTo(88, 0.6f, Interpolation.sine));
        } else {
            handLifted = false;
            barrierHand.addAction(Actions.sequence(Actions.rotateTo(0, 0.6f, Interpolation.sine), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // lowering the hand knocks the boards down once they were pushed far enough
                    if (boards.getX() > 250) {
                        // Removing the press zone stops further clicks, so the hand stays down and
                        // handLifted stays false from here on.
                        pressZone.remove();
                        AudioManager.instance().playSuccess();
                        balloon.hide();
                        boards.disableTouch();
                        // The boards keep their start y of -10 because dragging changes only x.
                        // Boards at 280 therefore put the key at (340, 20).
                        key.setPosition(boards.getX() + 60, boards.getY() + 30);
                        key.show();
                    }
                }
            })));
        }
    }
}
