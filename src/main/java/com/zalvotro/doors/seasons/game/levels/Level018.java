/*
 * Each accepted shake drops a snow sprite, plays the shovel sound and, after a delay, raises the
 * cap's alpha by 0.35. Once the alpha reaches 0.7, the cap becomes draggable sideways and the key
 * fades in and becomes touchable. A click on the lock with the key selected in the inventory
 * removes the key, plays a falling animation and sets unlocked. The snow sprite's running action
 * works as a lock that keeps overlapping shakes from counting twice.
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
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * Shakes raise capImage.getColor().a until the key appears. The key dragged onto the lock sets unlocked.
 * After that, a click on the door runs checkSolved.
 */
public class Level018 extends BaseLevel {

    private Frame door;

    private Sprite lockImage, capImage;
    private Sprite snowImage;
    private DraggableImage keyImage;
    private ShakeDetector shovel;

    private boolean unlocked;

    public Level018() {
        levelNumber = 18;

        // load sound
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public boolean isSolved() {
        // Always true. The gate is unlocked, which the door listener checks before calling
        // checkSolved.
        return true;
    }

    @Override
    public void create() {
        super.create();

        // Reset on every create so the door ignores clicks until the lock is opened again.
        unlocked = false;

        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(131, 121, 235, 121);

        door.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (unlocked) {
                    AudioManager.instance().playButtonClick();
                    checkSolved();
                }
            }
        });

        lockImage = new Sprite(levelNumber, "lock.png");
        lockImage.setPosition(212, 188);
        lockImage.setTouchSize(100, 100);
        lockImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false when the key isn't selected means that clicked never fires, so
                // the lock can only be opened with the key.
                if (!getInventory().isSelected(keyImage)) {
                    return false;
                }

                AudioManager.instance().playButtonClick();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                getInventory().removeSelected();
                AudioManager.instance().playUnlock();

                // Origin 1 is Align.center in libGDX, so the lock rotates about its centre as it
                // falls.
                lockImage.setOrigin(1);
                // The lock turns 75 degrees while dropping to y 40 and 50 units left, both over
                // 0.5 s. Only after that does the vibration and drop sound play.
                lockImage.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.rotateTo(75, 0.5f, Interpolation.pow3In),
                                Actions.moveTo(lockImage.getX() - 50, 40, 0.5f, Interpolation.swingIn)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                VibrateManager.instance().vibrate();
                                AudioManager.instance().playDrop();
                            }
                        })
                ));

                // Set at the moment of the click rather than at the end of the animation, so the
                // door accepts clicks while the lock is still falling.
                unlocked = true;

                super.clicked(event, x, y);
            }
        });

        capImage = new Sprite(levelNumber, "cap.png");
        capImage.setPosition(178, 56);
        capImage.setTouchable(Touchable.disabled);
        // Starts fully transparent and untouchable; each shake raises the alpha.
        capImage.getColor().a = 0;

        DragListener capDrag = new DragListener() {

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
                // Keeps the cap between its start at 178 and 278. For example, getX() 200 with x -
                // getTouchDownX() of 90 gives 290, held at 278.
                capImage.setX(MathUtils.clamp(capImage.getX() + (x - getTouchDownX()), 178, 278));
            }
        };
        // A tap square of 0 starts the drag on the first movement.
        capDrag.setTapSquareSize(0);
        capImage.addListener(capDrag);

        snowImage = new Sprite(levelNumber, "snow.png");
        snowImage.hide();
        snowImage.setPosition(60, 600);
        // Origin 4 is Align.bottom, so the doubled horizontal scale spreads the snow evenly to
        // both sides of its bottom centre.
        snowImage.setOrigin(4);
        snowImage.setScaleX(2);

        keyImage = new DraggableImage(levelNumber, "key.png");
        keyImage.setPosition(202, 54);
        keyImage.setTouchSize(100, 100);
        // The key starts hidden and untouchable, and it is drawn beneath the cap because it is
        // added before it. It is enabled only once the cap's alpha reaches 0.7.
        keyImage.setTouchable(Touchable.disabled);
        keyImage.getColor().a = 0;

        shovel = new ShakeDetector(new float[]{-2f, 2f, -2f, 2f, -2f}, new Runnable() {
            @Override
            public void run() {

                // check condition
                if (snowImage.getActions().size > 0) {
                    // Ignores shakes while snowImage.getActions() is non-empty, so each snow fall counts
                    // once.
                    return;
                }

                // This checks the alpha before this shake's increase. Example: alpha goes 0, then
                // 0.35, then 0.7, so the third accepted shake disables the detector and still runs
                // to the end.
                if (capImage.getColor().a >= 0.7f) {
                    shovel.disable();
                }

                // actions
                VibrateManager.instance().vibrate();
                AudioManager.instance().play("sfx/levels/shovel.mp3");

                // fade in the cap a bit more
                capImage.addAction(Actions.delay(0.7f, Actions.parallel(
                        Actions.alpha(
                                Math.min(1, capImage.getColor().a + 0.35f),
                                0.3f, Interpolation.sine),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().play("sfx/levels/shovel.mp3");

                                if (capImage.getColor().a >= 0.7f) {
                                    AudioManager.instance().playReveal();

                                    capImage.setTouchable(Touchable.enabled);
                                    keyImage.fadeIn(0.3f);

                                    keyImage.setTouchable(Touchable.enabled);
                                }
                            }
                        }))));

                // set snow move
                snowImage.setPosition(100, 600);
                snowImage.show();
                snowImage.addAction(Actions.sequence(
                        Actions.moveTo(60, -500, 1, Interpolation.pow3In), Actions.hide()));
            }
        }, 2, 0);

        // adds
        addActor(background);
        addActor(door);
        addActor(lockImage);
        addActor(keyImage);
        addActor(capImage);
        addActor(snowImage);
        addActor(shovel);
    }

    @Override
    public void onSolved() {
        door.open();
    }
}
