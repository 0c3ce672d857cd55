package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.Group;
import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.Touchable;
import c.e.a.a0.a.l.DragListener;
import c.e.a.a0.a.j.Actions;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.c.Haptics;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.ClickAction;
import c.f.a.a.d.a.CodeLock;
import c.f.a.a.d.a.CodeLockView;
import c.f.a.a.d.a.DraggableImage;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Sprite;

public class Level055 extends BaseLevel {

    public Frame background;
    public Sprite grass;
    public Sprite password;
    public DraggableImage jerrycan;
    public Sprite mower;
    public CodeLockView keypad;
    public CodeLock keypadLock;
    public Group mowerGroup;
    public float mowerHomeX;
    public boolean engineStarted;

    public Level055() {
        C = 55;

        E.a(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        E.a(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    }

    @Override
    public void a0() {
        super.a0();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        background = new Frame(C, "gfx/game/stages/06/");
        background.d(117f, 120f, 238f, 120f);

        grass = new Sprite(C, "grass.png");
        grass.d(270f, -50f);

        mower = new Sprite(C, "mower.png");
        mower.d(238f, -13f);

        password = new Sprite(C, "password.png");
        password.d(1f, 0f);

        jerrycan = new DraggableImage(C, "jerrycan.png");
        jerrycan.d(82f, 89f);

        // The keypad is built on this lock, and the lock is also added to the level separately,
        // after the other actors.
        keypadLock = new CodeLock("5697", this);
        keypad = new CodeLockView(keypadLock);
        keypad.d(35f, 265f);

        mowerGroup = new Group();
        mowerGroup.b(grass);
        mowerGroup.b(mower);

        b(bg);
        b(background);
        b(keypad);
        b(password);
        b(mowerGroup);
        b(jerrycan);

        b(keypadLock);

        // This starts at 0 and is raised only by the drag listener below.
        password.m(0f);

        // This is read after the mower is positioned and before any drag, so it serves as the
        // fixed reference for the fade ratio.
        mowerHomeX = mower.E();
        engineStarted = false;

        mower.b(new ClickAction(jerrycan) {
            @Override
            public void e() {
                AudioManager.m().a("sfx/levels/car_engine_starting_idle.mp3");

                engineStarted = true;

                // The +2 and -2 steps share the same 0.05 duration, so they cancel out on each
                // pass.
                mowerGroup.a(Actions.a(
                                Actions.b(
                                        Actions.a(0f, 2f, 0.05f, Interpolation.l),
                                        Actions.a(0f, -2f, 0.05f, Interpolation.l)
                                )
                        )
                );

                grass.a(Actions.a(
                                Actions.a(
                                        Actions.b(
                                                mower.E() + 150f,
                                                20f),
                                        Actions.a(1f),
                                        Actions.d(),
                                        Actions.a(
                                                Actions.b(1f, Interpolation.m),
                                                Actions.a(0f, 100f, 1f, Interpolation.n)
                                        ),
                                        Actions.a()
                                )
                        )
                );
            }
        });

        DragListener listener = new DragListener() {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.m().f();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.m().f();
                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // Drags are ignored until the jerrycan has been used on the mower.
                if (!engineStarted) {
                    return;
                }

                // Dragging the mower left moves it with the grass and fades in the password.
                float deltaX = c();
                // Only negative deltas are applied, so the group never moves back right.
                if (deltaX < 0f) {
                    mowerGroup.a(deltaX, 0f);

                    // The ratio rises from 0 toward 1 as the group moves left. With a home of 238
                    // and a group moved by -119, it is 1 - 119/238 = 0.5. Updates stop once the
                    // sum reaches 0, so the value never reaches 1.
                    if (mowerHomeX + mowerGroup.E() > 0f) {
                        Haptics.a().b(1f - ((mowerHomeX + mowerGroup.E()) / mowerHomeX));
                        password.m(1f - ((mowerHomeX + mowerGroup.E()) / mowerHomeX));
                    }
                }
            }
        };
        mower.b(listener);
    }

    @Override
    public void h0() {
        // The mower group stops receiving touch input once h0 runs.
        mowerGroup.a(Touchable.disabled);
        background.Z();
    }

    @Override
    public boolean Y() {
        return true;
    }
}
