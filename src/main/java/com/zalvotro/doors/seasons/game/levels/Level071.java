package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.e_2;
import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.l.d_2;
import c.e.a.a0.a.l.g;
import c.e.a.w.f;
import game.framework.common.engine.logic.assets.AssetType;
import game.framework.common.engine.logic.level.base.BaseLevel;
import game.framework.common.engine.logic.services.AudioManager;
import game.framework.common.engine.logic.services.Haptics;
import game.framework.common.engine.ui.actors.Background;
import game.framework.common.engine.ui.actors.DraggableImage;
import game.framework.common.engine.ui.actors.Frame;
import game.framework.common.engine.ui.actors.ItemTargetListener;
import game.framework.common.engine.ui.actors.Sprite;

/**
 * Both kettlebells go on the slider. Lifting it past 400 reveals the key, and the key opens the
 * lock.
 */
public class Level071 extends BaseLevel {
    public Frame scene;
    public Sprite cover;
    public Sprite lock;
    public Sprite nameplate;
    public e_2 slider;
    public DraggableImage key;
    public DraggableImage kettlebell0;
    public DraggableImage kettlebell1;

    public Level071() {
        this.levelId = 71;
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        // Always true, so the level ends whenever checkSolved is called. That happens only at the
        // end of the lock animation.
        return true;
    }

    @Override
    public void create() {
        super.create();
        b(new Background("gfx/game/stages/08/bg.jpg"));

        this.scene = new Frame(this.levelId, "gfx/game/stages/08/");
        this.scene.d(115.0f, 130.0f, 237.0f, 130.0f);
        b(this.scene);

        this.cover = new Sprite(this.levelId, "cover.png", 58.0f, 0.0f, this);
        this.lock = new Sprite(this.levelId, "lock.png", 211.0f, 227.0f, this);
        this.nameplate = new Sprite(this.levelId, "nameplate.png", 153.0f, 324.0f, this);
        this.key = new DraggableImage(this.levelId, "key.png", 180.0f, 30.0f, this);
        this.kettlebell0 = new DraggableImage(this.levelId, "kettlebell-0.png", 199.0f, 402.0f, this);
        this.kettlebell1 = new DraggableImage(this.levelId, "kettlebell-1.png", 411.0f, 93.0f, this);
        this.slider = new e_2();
        this.slider.d(100.0f, 40.0f);
        this.slider.f(280.0f, 150.0f);
        b(this.slider);
        setupListeners();
    }

    @Override
    public void onSolved() {
        this.nameplate.a(a_2.a(0.0f, 100.0f, 0.5f, f.l));
        this.scene.open();
    }

    public final void setupListeners() {
        this.cover.T();
        this.key.T();
        this.nameplate.W();
        this.cover.W();
        this.key.h(80.0f, 80.0f);
        this.lock.h(100.0f, 100.0f);
        this.slider.b(new d_2() {
            @Override
            public void b(c.e.a.a0.a.f event, float x, float y) {
                // The selected kettlebell is used up and reparented into the slider at a fixed
                // offset, so it moves with the slider.
                if (Level071.this.boardState.isSelected(Level071.this.kettlebell0)) {
                    AudioManager.getInstance().playClick();
                    Level071.this.boardState.useSelected();
                    // Disabled so it cannot be picked up again once it is on the slider.
                    Level071.this.kettlebell0.a(i.disabled);
                    Level071.this.kettlebell0.d(109.0f, 29.0f);
                    Level071.this.kettlebell0.V();
                    Level071.this.slider.b(Level071.this.kettlebell0);
                    Level071.this.kettlebell0.d(1);
                } else if (Level071.this.boardState.isSelected(Level071.this.kettlebell1)) {
                    AudioManager.getInstance().playClick();
                    Level071.this.boardState.useSelected();
                    Level071.this.kettlebell1.a(i.disabled);
                    Level071.this.kettlebell1.d(82.0f, 31.0f);
                    Level071.this.kettlebell1.V();
                    Level071.this.slider.b(Level071.this.kettlebell1);
                    Level071.this.kettlebell1.d(0);
                }
            }
        });
        g sliderDrag = new g() {
            // Bounds for slider y while dragging. 40 is also where it rests after a drop.
            public float max = 500.0f;
            public float min = 40.0f;

            @Override
            public boolean a(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                // The slider only moves once both kettlebells are on it.
                if (Level071.this.slider.T().b != 2) {
                    return false;
                }
                AudioManager.getInstance().playClick();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void c(c.e.a.a0.a.f event, float x, float y, int pointer) {
                // Adds the pointer offset to the current y and clamps the result. From y 40, a 600
                // drag upward stops at 500.
                Level071.this.slider.k(c.e.a.w.g.a((y - f()) + Level071.this.slider.F(), this.min, this.max));
            }

            @Override
            public void b(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playClick();
                // Released high enough, the slider reveals the key once it has dropped back.
                final boolean unlocked = Level071.this.slider.F() > 400.0f;
                // Disabled during the 0.3 s fall so it cannot be grabbed mid-drop.
                Level071.this.slider.a(i.disabled);
                Level071.this.slider.a(a_2.b(a_2.b(100.0f, this.min, 0.3f, f.g_3), a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.getInstance().playDrop();
                        if (unlocked) {
                            AudioManager.getInstance().playSuccess();
                            Haptics.getInstance().vibrate();
                            Level071.this.slider.a(a_2.b(a_2.a(0.0f, 0.2f), a_2.a()));
                            Level071.this.cover.o(0.3f);
                            Level071.this.key.V();
                            Level071.this.key.m(0.0f);
                            Level071.this.key.a(a_2.a(0.6f, 0.3f));
                            return;
                        }
                        // Only a failed lift re-enables the slider so the player can retry. After
                        // unlocking it stays disabled.
                        Level071.this.slider.a(i.enabled);
                    }
                })));
                super.b(event, x, y, pointer, button);
            }
        };
        sliderDrag.a(1.0f);
        this.slider.b(sliderDrag);
        // Inserted at index 0 so it runs before the key's other listeners.
        this.key.addListenerAt(0, new d_2() {
            @Override
            public void b(c.e.a.a0.a.f event, float x, float y) {
                Level071.this.key.m(1.0f);
            }
        });
        this.lock.b(new ItemTargetListener(this.key) {
            @Override
            public void onItemUsed() {
                AudioManager.getInstance().playUnlock();
                // Disabled so a second key use cannot restart the animation.
                Level071.this.lock.a(i.disabled);
                Level071.this.lock.a(a_2.b(a_2.a(a_2.b(Level071.this.lock.E() + 50.0f, -20.0f, 0.5f, f.p), a_2.c(60.0f, 0.5f, f.p), a_2.a(0.4f, 0.6f, f.m)), a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.getInstance().playDrop();
                        Haptics.getInstance().vibrate();
                        // This is the only checkSolved call, so onSolved waits for the lock
                        // animation to end.
                        Level071.this.checkSolved();
                    }
                })));
            }
        });
    }
}
