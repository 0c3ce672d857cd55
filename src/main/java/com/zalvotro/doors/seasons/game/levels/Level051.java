package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.studio.doors.seasons.engine.managers.AudioManager;
import com.studio.doors.seasons.engine.resources.ResourceType;
import com.studio.doors.seasons.engine.scene.level.BaseLevel;
import com.studio.doors.seasons.objects.actors.Background;
import com.studio.doors.seasons.objects.actors.Doors;
import com.studio.doors.seasons.objects.actors.Hint;
import com.studio.doors.seasons.objects.actors.ImageActor;
import com.studio.doors.seasons.objects.actors.Item;
import com.studio.doors.seasons.objects.actors.ItemListener;
import com.studio.doors.seasons.objects.actors.TouchZone;

/**
 * Solved by dragging the sign aside to reveal the key, then using the key on the lock.
 */
public class Level051 extends BaseLevel {


    /**
     * This field holds the Doors, and onSolved opens it. The Background actor is the local
     * backdrop.
     */
    public Doors background;
    public ImageActor lock;
    public ImageActor welcomeSign;
    public ImageActor roof;
    public Item key;
    public TouchZone keyArea;
    public Hint hand;

    public Level051() {
        levelNumber = 51;

        // load resources
        resources.add(ResourceType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.add(ResourceType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.add(ResourceType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        resources.add(ResourceType.TEXTURE, "gfx/game/stages/06/lock.png");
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
        background = new Doors(levelNumber, "gfx/game/stages/06/");
        background.d(117, 120, 238, 120);
        // welcome sign
        welcomeSign = new ImageActor(levelNumber, "welcome.png");
        welcomeSign.d(30, 430);
        // roof
        roof = new ImageActor(levelNumber, "roof.png");
        roof.d(0, 466);
        // door lock
        lock = new ImageActor("gfx/game/stages/06/lock.png");
        lock.d(219, 196);
        // key
        key = new Item(levelNumber, "key.png");
        key.d(340, 283);
        // key area
        keyArea = new TouchZone(160, 390, 150, 150);
        // hand
        hand = new Hint(Hint.Type.HAND);
        hand.play(310, 310, Hint.Motion.SLIDE);

        // combine sign group
        Group group = new Group();
        group.b(welcomeSign);
        group.b(keyArea);

        // assemble
        b(backdrop);
        b(background);
        b(group);
        b(roof);
        b(key);
        b(lock);
        b(hand);

        // set pivot
        key.T();
        key.m(0);
        key.U();
        key.a(Actions.a(Actions.b(Actions.c(-5, 0.3f, Interpolation.l),
                Actions.c(5, 0.3f, Interpolation.l))));

        // drag the sign away
        DragListener rotateListener = new DragListener() {

            // One-shot flag. It is cleared when the reveal runs, so later drags neither move the
            // group nor repeat the reveal.
            public boolean active = true;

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
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // clamp sign
                if (active) {
                    float angle = MathUtils.a(group.F() + (y - f()), -180, 0);
                    group.k(angle);

                    // end condition
                    if (angle < -170) {
                        active = false;

                        AudioManager.getInstance().playReveal();
                        key.o(0.5f);
                        hand.L();
                        keyArea.L();
                    }
                }
            }
        };
        rotateListener.a(2);
        keyArea.b(rotateListener);

        // Leaves keyArea as the only touchable actor in the sign group, so drags there drive the
        // listener.
        welcomeSign.setTouchable(Touchable.disabled);

        lock.h(100, 100);
        lock.U();

        // The listener is built with the key. The unlock animation and checkSolved run from
        // onItemUsed.
        lock.b(new ItemListener(key) {
            @Override
            public void onItemUsed() {
                AudioManager.getInstance().playClick();
                welcomeSign.a(Actions.a(0, 80, 1, Interpolation.p));
                lock.a(Actions.b(Actions.a(Actions.b(-80, 0.5f, Interpolation.g_3),
                        Actions.a(0, -140, 0.5f, Interpolation.p)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSuccess();
                                // Runs after the lock animation ends, so the doors open only once
                                // the lock has moved away.
                                checkSolved();
                            }
                        })));
            }
        });
    }

    @Override
    public void onSolved() {
        background.open();
    }
}
