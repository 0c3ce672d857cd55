package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.core.managers.AudioManager;
import com.zalvotro.doors.seasons.core.managers.Haptics;
import com.zalvotro.doors.seasons.core.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * Shakes raise capImage.n().d until the key appears. The key dragged onto the lock sets unlocked.
 * After that, a click on the track runs checkSolved.
 */
public class Level018 extends BaseLevel {

    private Frame track;

    private Sprite lockImage, capImage;
    private Sprite snowImage;
    private DraggableImage keyImage;
    private ShakeDetector shovel;

    private boolean unlocked;

    public Level018() {
        ID = 18;

        // load sound
        assets.load(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public boolean isSolved() {
        // Always true. The gate is unlocked, which the track listener checks before calling
        // checkSolved.
        return true;
    }

    @Override
    public void create() {
        super.create();

        // Reset on every create so the track ignores clicks until the lock is opened again.
        unlocked = false;

        Background background = new Background(ID);

        track = new Frame(ID);
        track.d(131, 121, 235, 121);

        track.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (unlocked) {
                    AudioManager.getInstance().playClick();
                    checkSolved();
                }
            }
        });

        lockImage = new Sprite(ID, "lock.png");
        lockImage.d(212, 188);
        lockImage.h(100, 100);
        lockImage.b(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Without the key selected, touchDown returns false, so clicked never runs.
                if (!getInventory().isSelected(keyImage)) {
                    return false;
                }

                getInventory().useSelected();
                AudioManager.getInstance().playClick();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playUnlock();

                lockImage.c(1);
                lockImage.a(Actions.b(
                        Actions.a(
                                Actions.c(75, 0.5f, Interpolation.g_3),
                                Actions.b(lockImage.E() - 50, 40, 0.5f, Interpolation.p)
                        ),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Haptics.getInstance().vibrate();
                                AudioManager.getInstance().playDrop();
                            }
                        })
                ));

                // Set as soon as the click lands, before the lock animation ends.
                unlocked = true;

                super.clicked(event, x, y);
            }
        });

        capImage = new Sprite(ID, "cap.png");
        capImage.d(178, 56);
        capImage.setTouchable(Touchable.disabled);
        // Starts at 0. The shake handler raises it in steps of 0.35.
        capImage.n().d = 0;

        DragListener ropeDrag = new DragListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playClick();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // Keeps the cap between its start at 178 and 278. For example, E() 200 with x -
                // e() of 90 gives 290, held at 278.
                float newX = MathUtils.a(capImage.E() + (x - e()), 178, 278);
                capImage.j(newX);
            }
        };
        ropeDrag.a(0);
        capImage.b(ropeDrag);

        snowImage = new Sprite(ID, "snow.png");
        snowImage.hide();
        snowImage.d(60, 600);
        snowImage.c(4);
        snowImage.g(2);

        keyImage = new DraggableImage(ID, "key.png");
        keyImage.d(202, 54);
        keyImage.h(100, 100);
        keyImage.setTouchable(Touchable.disabled);
        keyImage.n().d = 0;

        shovel = new ShakeDetector(new float[]{-2f, 2f, -2f, 2f, -2f}, new Runnable() {
            @Override
            public void run() {

                // check condition
                if (snowImage.m().size > 0) {
                    // Ignores shakes while snowImage.m() is non-empty, so each snow fall counts
                    // once.
                    return;
                }

                // Tests the value before this call's raise. The steps go 0, 0.35, 0.7, so the
                // third accepted call disables the shovel and raises the value to min(1, 1.05) =
                // 1.
                if (capImage.n().d >= 0.7f) {
                    shovel.disable();
                }

                // actions
                Haptics.getInstance().vibrate();
                AudioManager.getInstance().playSound("sfx/levels/shovel.mp3");

                // fade in the cap a bit more
                capImage.a(Actions.a(0.7f, Actions.a(
                        Actions.a(
                                Math.min(1, capImage.n().d + 0.35f),
                                0.3f, Interpolation.l),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("sfx/levels/shovel.mp3");

                                // Reached after the second accepted shake. The third runs this
                                // again and calls keyImage.fadeIn once more.
                                if (capImage.n().d >= 0.7f) {
                                    AudioManager.getInstance().playReveal();

                                    capImage.setTouchable(Touchable.enabled);
                                    keyImage.fadeIn(0.3f);

                                    keyImage.setTouchable(Touchable.enabled);
                                }
                            }
                        }))));

                // set snow move
                snowImage.d(100, 600);
                snowImage.show();
                snowImage.a(Actions.b(
                        Actions.b(60, -500, 1, Interpolation.g_3), Actions.a()));
            }
        }, 2, 0);

        // adds
        b(background);
        b(track);
        b(lockImage);
        b(keyImage);
        b(capImage);
        b(snowImage);
        b(shovel);
    }

    @Override
    public void onSolved() {
        track.open();
    }
}
