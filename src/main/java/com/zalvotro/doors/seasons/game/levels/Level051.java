/*
 * Runs a level where the player slides a welcome sign down to uncover a key, then drops the key on
 * a door lock. Dragging the sign's hot area moves the group holding the sign and that area
 * together. Pushing it near the bottom of its range fades the key in and removes the hint hand and
 * the hot area. Using the key on the lock drops the lock and calls checkSolved. isSolved returns
 * true unconditionally, so onSolved then opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Hint;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Button;

public class Level051 extends BaseLevel {


    /**
     * This field holds the Frame, and onSolved opens it. The Background actor is the local
     * backdrop.
     */
    public Frame door;
    public Sprite lock;
    public Sprite welcomeSign;
    public Sprite roof;
    public DraggableImage key;
    public Button keyArea;
    public Hint hand;

    public Level051() {
        levelNumber = 51;

        // load assets
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/lock.png");
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        // background
        Background backdrop = new Background("gfx/game/stages/06/bg.jpg");
        // doors
        door = new Frame(levelNumber, "gfx/game/stages/06/");
        door.setDoorPositions(117, 120, 238, 120);
        // welcome sign
        welcomeSign = new Sprite(levelNumber, "welcome.png");
        welcomeSign.setPosition(30, 430);
        // roof
        roof = new Sprite(levelNumber, "roof.png");
        roof.setPosition(0, 466);
        // door lock
        lock = new Sprite("gfx/game/stages/06/lock.png");
        lock.setPosition(219, 196);
        // key
        key = new DraggableImage(levelNumber, "key.png");
        key.setPosition(340, 283);
        // key area
        keyArea = new Button(160, 390, 150, 150);
        // hand
        hand = new Hint(Hint.Kind.HAND);
        // Shows a slide gesture near the sign; the hand is removed once the sign has been pulled
        // down.
        hand.showHint(310, 310, Hint.Gesture.SLIDE);

        // combine sign group
        Group group = new Group();
        group.addActor(welcomeSign);
        group.addActor(keyArea);

        // assemble
        addActor(backdrop);
        addActor(door);
        addActor(group);
        addActor(roof);
        addActor(key);
        addActor(lock);
        addActor(hand);

        // set pivot
        key.hide();
        key.setAlpha(0);
        key.centerOrigin();
        // Endless wobble between -5 and 5 degrees, 0.3 s each way, around the centred origin.
        key.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-5, 0.3f, Interpolation.sine),
                Actions.rotateTo(5, 0.3f, Interpolation.sine))));

        // drag the sign away
        DragListener signDrag = new DragListener() {

            // Cleared when the sign reaches the bottom, so the reveal runs once even if drag
            // events keep arriving.
            public boolean active = true;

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
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // clamp sign
                if (active) {
                    // y is local to the hot area, which moves with the group, so adding (y -
                    // touch-down y) to the group's y keeps the grabbed point under the finger.
                    // Clamped to [-180, 0]: at group y -100 with the finger 20 below the grab
                    // point, the group moves to -120.
                    float signY = MathUtils.clamp(group.getY() + (y - getTouchDownY()), -180, 0);
                    group.setY(signY);

                    // end condition
                    if (signY < -170) {
                        active = false;

                        AudioManager.instance().playReveal();
                        key.fadeIn(0.5f);
                        hand.remove();
                        keyArea.remove();
                    }
                }
            }
        };
        // Sets the tap square of this drag listener to 2 px.
        signDrag.setTapSquareSize(2);
        keyArea.addListener(signDrag);

        // Only the hot area takes touches in the sign group, so presses on the rest of the sign do
        // not start a drag.
        welcomeSign.setTouchable(Touchable.disabled);

        // Widens the lock's touch area to 100 by 100, giving a larger target when dropping the
        // key.
        lock.setTouchSize(100, 100);
        lock.centerOrigin();

        // onItemUsed fires once the key is used on the lock. The sign rises 80 px over 1 s. At the
        // same time the lock turns -80 degrees and drops 140 px over 0.5 s, and only then is
        // checkSolved called.
        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playButtonClick();
                welcomeSign.addAction(Actions.moveBy(0, 80, 1, Interpolation.swingIn));
                lock.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(-80, 0.5f, Interpolation.pow3In),
                        Actions.moveBy(0, -140, 0.5f, Interpolation.swingIn)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playSuccess();
                                checkSolved();
                            }
                        })));
            }
        });
    }

    @Override
    public void onSolved() {
        door.open();
    }
}
