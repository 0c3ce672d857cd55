/*
 * Builds a mower puzzle: fuelling the mower with the jerrycan starts its engine animation, and
 * dragging it left uncovers a password read off to a keypad. The mower and its grass share one
 * group, so drags and the bounce move both. The engineStarted flag, set by the drop listener,
 * gates the drag listener. The password's alpha follows the group's leftward travel relative to
 * the mower's starting x. The level hands itself to the code lock, which it also adds as an actor.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level055 extends BaseLevel {

    public Frame door;
    public Sprite grass;
    public Sprite password;
    public DraggableImage jerrycan;
    public Sprite mower;
    public CodeLockView keypad;
    public CodeLock keypadLock;
    public Group mowerGroup;
    /**
     * Mower's starting x inside the group, used as the distance scale for the password fade.
     */
    public float mowerHomeX;
    /**
     * Stays false until the jerrycan is dropped on the mower; drags before that are ignored.
     */
    public boolean engineStarted;

    public Level055() {
        levelNumber = 55;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        assets.add(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/06/");
        door.setDoorPositions(117f, 120f, 238f, 120f);

        grass = new Sprite(levelNumber, "grass.png");
        grass.setPosition(270f, -50f);

        mower = new Sprite(levelNumber, "mower.png");
        mower.setPosition(238f, -13f);

        password = new Sprite(levelNumber, "password.png");
        password.setPosition(1f, 0f);

        jerrycan = new DraggableImage(levelNumber, "jerrycan.png");
        jerrycan.setPosition(82f, 89f);

        keypadLock = new CodeLock("5697", this);
        keypad = new CodeLockView(keypadLock);
        keypad.setPosition(35f, 265f);

        // Grouping lets a drag on the mower move the grass with it and the engine bounce shake
        // both.
        mowerGroup = new Group();
        mowerGroup.addActor(grass);
        mowerGroup.addActor(mower);

        addActor(bg);
        addActor(door);
        addActor(keypad);
        addActor(password);
        addActor(mowerGroup);
        addActor(jerrycan);

        addActor(keypadLock);

        // The password is invisible until the mower is dragged left.
        password.setAlpha(0f);

        // Read after setPosition, so this is 238; reading it earlier would scale the fade wrongly.
        mowerHomeX = mower.getX();
        engineStarted = false;

        mower.addListener(new ItemDropListener(jerrycan) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().play("sfx/levels/car_engine_starting_idle.mp3");

                engineStarted = true;

                // The group bobs 2 units up and back every 0.1 seconds for as long as the level
                // runs.
                mowerGroup.addAction(Actions.forever(
                                Actions.sequence(
                                        Actions.moveBy(0f, 2f, 0.05f, Interpolation.sine),
                                        Actions.moveBy(0f, -2f, 0.05f, Interpolation.sine)
                                )
                        )
                );

                // The target x is evaluated once, when the action is built: 238 + 150 = 388 in
                // group coordinates, so the grass stays beside the mower as the group moves. Each
                // cycle resets alpha and visibility, because the fade and hide end the previous
                // one.
                grass.addAction(Actions.forever(
                                Actions.sequence(
                                        Actions.moveTo(
                                                mower.getX() + 150f,
                                                20f),
                                        Actions.alpha(1f),
                                        Actions.show(),
                                        Actions.parallel(
                                                Actions.fadeOut(1f, Interpolation.sineIn),
                                                Actions.moveBy(0f, 100f, 1f, Interpolation.sineOut)
                                        ),
                                        Actions.hide()
                                )
                        )
                );
            }
        });

        DragListener listener = new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A click sounds on both press and release, with or without the engine running.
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
                if (!engineStarted) {
                    return;
                }

                // Dragging the mower left moves it with the grass and fades in the password.
                float deltaX = getDeltaX();
                // Only leftward steps are applied, so the mower can never be pushed back right.
                if (deltaX < 0f) {
                    mowerGroup.moveBy(deltaX, 0f);

                    // With the group dragged 119 left, 238 - 119 = 119 and the password alpha is 1
                    // - 119/238 = 0.5. Once the drag reaches 238 the test fails, so alpha and
                    // vibration stop at the last value.
                    if (mowerHomeX + mowerGroup.getX() > 0f) {
                        VibrateManager.instance().vibrate();
                        password.setAlpha(1f - ((mowerHomeX + mowerGroup.getX()) / mowerHomeX));
                    }
                }
            }
        };
        mower.addListener(listener);
    }

    @Override
    public void onSolved() {
        // The mower group stops receiving touch input once onSolved runs.
        mowerGroup.setTouchable(Touchable.disabled);
        door.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }
}
