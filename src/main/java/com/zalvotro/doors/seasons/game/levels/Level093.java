package com.zalvotro.doors.seasons.game.levels;

import app.engine.main.core.logic.assets.AssetType;
import app.engine.main.core.logic.gameplay.level.BaseLevel;
import app.engine.main.core.logic.services.AudioManager;
import app.engine.main.core.logic.services.Haptics;
import app.engine.main.core.ui.actors.Background;
import app.engine.main.core.ui.actors.DraggableImage;
import app.engine.main.core.ui.actors.DropListener;
import app.engine.main.core.ui.actors.Frame;
import app.engine.main.core.ui.actors.Sprite;
import app.engine.main.core.ui.actors.TouchArea;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

/**
 * The level has no state check of its own. Solving is reached only through the chain trash,
 * umbrella, drag, ladder, sausage, key and lock, which ends in the checkSolved call after the lock
 * animation.
 */
public class Level093 extends BaseLevel {

    public Frame background;
    public Sprite grate;
    public Sprite trash;
    public Sprite openedUmbrella;

    public Sprite cat;
    public Sprite lock;
    public DraggableImage ladder, sausage, umbrella, key;

    public TouchArea umbrellaArea;
    public TouchArea ladderArea;
    public TouchArea catArea;
    public TouchArea sausageArea;

    public Group overlay;

    public Level093() {
        super();
        ID = 93;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/key.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/lock.png");
        assets.add(AssetType.SOUND, "sfx/levels/cat_meow.mp3");
    }

    @Override
    public void create() {
        super.create();

        b(new Background("gfx/game/stages/10/bg.jpg"));

        // Both levels reuse the stage 10 background and door textures, which are listed in the
        // constructor.
        b(background = new Frame(ID, "gfx/game/stages/10/"));
        background.d(122, 125, 244, 125);

        overlay = new Group();

        umbrella = new DraggableImage(ID, "umbrella.png", 50, 80, this);
        trash = new Sprite(ID, "trash.png", -18, 68, this);

        sausage = new DraggableImage(ID, "sausage.png", 2, 85, this);
        new Sprite(ID, "hole.png", 0, 0, this);

        ladder = new DraggableImage(ID, "ladder.png", -16, -414, this);

        // The opened umbrella and the grate are parented to overlay rather than to the level, so
        // whatever the drag handlers apply to overlay moves both of them together.
        openedUmbrella = new Sprite(ID, "umbrella_opened.png", 40, -155, overlay);
        grate = new Sprite(ID, "grate.png", 8, -3, overlay);

        cat = new Sprite(ID, "cat.png", 35, 512, this);
        lock = new Sprite("gfx/game/stages/10/lock.png", 220, 209, this);
        key = new DraggableImage("gfx/game/stages/10/key.png", 45, 483, this);

        umbrellaArea = new TouchArea(0, 0, 200, 70, this);
        ladderArea = new TouchArea(350, 100, 100, 400, this);
        catArea = new TouchArea(35, 480, 100, 120, this);
        sausageArea = new TouchArea(350, 480, 100, 100, this);

        b(overlay);

        setupTriggers();
    }

    @Override
    public void onSolved() {
        // Once the door opens, the remaining interactive actors are turned off so that no further
        // steps can run.
        catArea.a(Touchable.disabled);
        ladderArea.a(Touchable.disabled);
        trash.disableTouch();
        background.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    public int step;

    public final void setupTriggers() {
        // Every item starts locked. The sausage and the opened umbrella stay hidden, and the
        // ladder and key only become touchable later in the chain.
        step = 0;
        sausage.hide();
        openedUmbrella.hide();
        cat.disableTouch();
        umbrella.disableTouch();
        openedUmbrella.disableTouch();
        grate.disableTouch();
        ladder.disableTouch();
        key.disableTouch();
        umbrella.f(0.7f);
        cat.g(0.5f, 0);
        key.U();
        lock.U();
        lock.h(150, 150);

        // trash clicks
        trash.b(new ClickListener() {
            public boolean firstTap, secondTap;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The first tap gives the umbrella and the second gives the sausage. After that
                // the trash is set untouchable, so a third tap never reaches this listener.
                if (!firstTap) {
                    firstTap = true;
                    inventory.add(umbrella);
                } else {
                    if (!secondTap) {
                        secondTap = true;
                        inventory.add(sausage);
                        trash.a(Touchable.disabled);
                    }
                }
            }
        });

        // umbrella clicks
        umbrellaArea.b(new ClickListener() {
            public boolean umbrellaTaken = false;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // takes umbrella
                if (inventory.isSelected(umbrella)) {
                    inventory.removeSelected();
                    AudioManager.getInstance().playClick();
                    umbrella.f(1f);
                    getItemPlacer().place(umbrella, 79, -185, false);
                    umbrella.d(grate.G());
                    umbrellaTaken = true;
                }
                // opens umbrella
                else {
                    // Opening is guarded by openedUmbrella.J(), so repeated taps do not replay the
                    // fade.
                    if (umbrellaTaken && !openedUmbrella.J()) {
                        AudioManager.getInstance().playClick();
                        umbrella.fadeOut(0.3f);
                        openedUmbrella.fadeIn(0.3f);
                    }
                }
            }
        });

        // umbrella area drag with open
        DragListener dragUmbrella = new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false without calling super means this DragListener does not track the
                // gesture unless both conditions hold.
                boolean result = openedUmbrella.J() && overlay.m().b <= 0;
                if (result) return super.touchDown(event, x, y, pointer, button);
                return false;
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // The new value is the current overlay.F() plus d(), passed through MathUtils.a
                // with bounds 0 and 400 before it is applied to overlay.
                float vel = overlay.F() + d();
                vel = MathUtils.a(vel, 0, 400);
                overlay.k(vel);
                super.c(event, x, y, pointer);
            }

            @Override
            public void e(InputEvent event, float x, float y, int pointer) {
                // 250 is the release threshold. At 300 the drag succeeds and the ladder becomes
                // usable. At 200 the overlay animates back to 0, 0 and a drop sound plays, so the
                // player can try again.
                if (overlay.F() > 250) {
                    AudioManager.getInstance().playSuccess();
                    ladder.enableTouch();
                    umbrellaArea.L();
                    overlay.a(Actions.b(Actions.a(-200, -50, 0.5f, Interpolation.p), Actions.a()));
                } else {
                    overlay.a(Actions.b(Actions.b(0, 0, 0.3f, Interpolation.g_3), Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playDrop();
                        }
                    })));
                }
                super.e(event, x, y, pointer);
            }
        };
        dragUmbrella.a(1f);
        umbrellaArea.b(dragUmbrella);

        //ladder clicks
        ladder.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap on the ladder resets step to 0, which blocks the sausage drop until the
                // ladder is dropped on ladderArea again.
                step = 0;
            }
        });

        // ladder drag
        ladderArea.b(new DropListener(ladder) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playClick();
                // Step 2 marks the ladder as placed. The sausage drop checks for exactly this
                // value.
                step = 2;
                getItemPlacer().place(ladder, 302, 70, false);
                ladder.d(catArea.G());
            }
        });

        //cat clicks
        catArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (catArea.m().b == 0) {
                    AudioManager.getInstance().playSound("sfx/levels/cat_meow.mp3");
                    cat.a(Actions.b(Actions.c(2, 0.3f, Interpolation.l), Actions.c(-2, 0.3f, Interpolation.l), Actions.c(0, 0.3f, Interpolation.l)));
                    catArea.a(Actions.b(1f));
                }
            }
        });

        // sausage drag
        sausageArea.b(new DropListener(sausage, false) {
            @Override
            public void onDrop() {
                // Dropping the sausage before the ladder is placed does nothing, and it stays
                // selected in the inventory.
                if (step == 2) {
                    inventory.removeSelected();
                    AudioManager.getInstance().playClick();
                    AudioManager.getInstance().playSound("sfx/levels/cat_meow.mp3");
                    catArea.L();
                    getItemPlacer().place(sausage, 370, 515, false);
                    cat.a(Actions.b(350, cat.F() + 5, 1, Interpolation.l));
                    cat.a(Actions.b(Actions.c(2, 0.3f, Interpolation.l), Actions.c(-2, 0.3f, Interpolation.l), Actions.c(0, 0.3f, Interpolation.l)));
                    // The key is made touchable only at the end of the sequence, after its
                    // movement, so it cannot be dragged while it is still falling.
                    key.a(Actions.b(
                            Actions.a(
                                    Actions.b(100, 40, 1, Interpolation.g_3),
                                    Actions.b(-210, 1, Interpolation.g_3)),
                            Actions.a(Touchable.enabled),
                            Actions.a(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.getInstance().playDrop();
                                }
                            })
                    ));
                }
            }
        });

        // key drag
        lock.b(new DropListener(key) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playUnlock();
                // Disabling the lock right away keeps a second key drop from restarting the
                // animation.
                lock.disableTouch();
                lock.a(Actions.b(
                        Actions.a(
                                Actions.b(lock.E() + 10, 70, 0.7f, Interpolation.p),
                                Actions.c(-60, 0.7f, Interpolation.p)),
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playDrop();
                                Haptics.getInstance().vibrate();
                                // The level completes only after the lock animation has finished.
                                checkSolved();
                            }
                        })
                ));
            }
        });
    }
}
