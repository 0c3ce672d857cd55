package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.j.Actions;
import c.e.a.a0.a.l.DragListener;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.ClickAction;
import c.f.a.a.d.a.DraggableImage;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Button;
import c.f.a.a.d.a.Sprite;

public class Level054 extends BaseLevel {
    public Frame background;
    public Sprite hole;
    public Sprite target;
    public DraggableImage metalDetectorItem;
    public Sprite metalDetector;
    public Sprite lock;
    public Button hotspot;
    public DraggableImage shovel;
    public DraggableImage key;

    public Level054() {
        // C is passed to every Sprite, Frame and DraggableImage built from a bare file name below,
        // so it has to be set before a0 runs.
        C = 54;

        // These paths must match the strings used in a0 and in the click callbacks exactly, or
        // those lookups will not find the registered assets.
        E.a(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/06/lock.png");
        E.a(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void a0() {
        super.a0();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        background = new Frame(C, "gfx/game/stages/06/");
        background.d(117f, 120f, 238f, 120f);

        hole = new Sprite(C, "hole.png");
        hole.d(0f, 0f);

        target = new Sprite(C, "target.png");
        target.d(38f, -28f);

        metalDetector = new Sprite(C, "metal_detector.png");
        metalDetector.d(0f, 0f);

        lock = new Sprite("gfx/game/stages/06/lock.png");
        lock.d(219f, 196f);

        metalDetectorItem = new DraggableImage(C, "metal_detector.png");
        metalDetectorItem.d(80f, 88f);
        metalDetectorItem.E = false;

        shovel = new DraggableImage(C, "shovel.png");
        shovel.d(445f, 26f);

        key = new DraggableImage(C, "key.png");
        key.d(76f, -9f);

        hotspot = new Button(10f, 0f, 200f, 100f);

        b(bg);
        b(background);
        b(lock);
        b(hole);
        b(target);
        b(metalDetectorItem);
        b(metalDetector);
        b(shovel);
        b(key);
        b(hotspot);

        setUpInteractions();
    }

    @Override
    public void h0() {
        background.Z();
    }

    @Override
    public boolean Y() {
        return true;
    }

    public final void setUpInteractions() {

        key.T();
        key.U();
        hole.T();

        metalDetector.T();
        metalDetector.W();

        target.m(0f);
        target.W();
        target.U();
        target.f(0.6f);

        lock.h(100f, 100f);
        lock.U();

        // Both steps use equal amounts of opposite sign and equal duration, so they cancel out on
        // each pass.
        key.a(Actions.a(
                        Actions.b(
                                Actions.c(-5f, 0.3f, Interpolation.l),
                                Actions.c(5f, 0.3f, Interpolation.l)
                        )
                )
        );


        b(new DragListener() {

            // The same offsets are used on press and on drag, so the detector does not jump
            // between the two. A touch at (300, 400) places it at (180, 230).
            public float offsetX = -120f;
            public float offsetY = -170f;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                // The detector is placed and the drag handed to the base listener only when
                // F.c(metalDetectorItem) holds. Otherwise returning true still claims the press.
                if (F.c(metalDetectorItem)) {
                    metalDetector.V();
                    metalDetector.d(offsetX + x, offsetY + y);
                    return super.a(event, x, y, pointer, button);
                } else {
                    return true;
                }
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                metalDetector.T();
                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                float posX = x + offsetX;
                float posY = y + offsetY;

                metalDetector.d(posX, posY);

                // Sweeping the detector over the hotspot gradually reveals the target.
                if (hotspot.equals(Level054.this.a(posX, posY, true))) {
                    // Each drag event over the hotspot adds 0.015. Starting from 0, about 40 steps
                    // are needed before a value above 0.6 can be reached.
                    target.n().d += 0.015f;

                    // 0.6 is the same value passed to target.f during setup.
                    if (target.R() > 0.6f) {

                        a();
                        hotspot.L();
                        metalDetector.T();
                        F.e();

                        target.m(1f);
                        target.X();
                        target.a(Actions.b(
                                        Actions.d(1.5f, 1.5f, 0.4f, Interpolation.n),
                                        Actions.d(0.6f, 0.6f, 0.4f, Interpolation.m)

                                )
                        );
                        AudioManager.m().h();
                    }
                }

            }

        });

        hotspot.b(new ClickAction(shovel, false) {
            @Override
            public void e() {
                // This needs only 0.2, a lower bar than the 0.6 that completes the detector sweep,
                // so the shovel can dig after a partial sweep.
                if (target.R() > 0.2f) {
                    AudioManager.m().a("sfx/levels/shovel.mp3");
                    F.e();
                    // F.e is called with the item only when F.a accepts it.
                    if (F.a(metalDetectorItem)) {
                        F.e(metalDetectorItem);
                    }
                    hotspot.L();
                    metalDetector.T();
                    target.T();
                    hole.o(0.5f);
                    key.o(0.5f);
                }
            }

        });

        // This reveals the hole and key the same way as the hotspot action, but it has no
        // threshold check.
        target.b(new ClickAction(shovel) {
            @Override
            public void e() {
                AudioManager.m().a("sfx/levels/shovel.mp3");
                target.T();
                hole.o(0.5f);
                key.o(0.5f);
            }
        });

        lock.b(new ClickAction(key) {
            @Override
            public void e() {

                AudioManager.m().j();

                lock.a(
                        Actions.b(
                                Actions.a(
                                        Actions.b(-80f, 0.5f, Interpolation.g_3),
                                        Actions.a(0f, -140f, 0.5f, Interpolation.p)
                                ),
                                Actions.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.m().d();
                                        Level054.this.Z();
                                    }
                                })
                        )
                );
            }
        });
    }
}
