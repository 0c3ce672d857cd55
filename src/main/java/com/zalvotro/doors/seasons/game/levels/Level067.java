package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.studio.doors.seasons.game.asset.AssetType;
import com.studio.doors.seasons.game.core.level.BaseLevel;
import com.studio.doors.seasons.game.manager.AudioManager;
import com.studio.doors.seasons.game.manager.Haptics;
import com.studio.doors.seasons.ui.actor.Background;
import com.studio.doors.seasons.ui.actor.DraggableImage;
import com.studio.doors.seasons.ui.actor.Frame;
import com.studio.doors.seasons.ui.actor.ItemUseListener;
import com.studio.doors.seasons.ui.actor.Sprite;

public class Level067 extends BaseLevel {

    public Sprite sand;
    public Frame background;
    public Sprite ostrich0, ostrich1, rope, microphone, egg, eggBroken, lock;
    public DraggableImage key, fife;

    /**
     * levelNumber is set here rather than in create() because every Frame and Sprite built there
     * takes it to locate its images.
     */
    public Level067() {
        levelNumber = 67;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");

        // These paths must match the strings passed to AudioManager.play in onUse letter for
        // letter.
        assets.add(AssetType.SOUND, "sfx/levels/trumpet.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/07/bg.jpg");
        background = new Frame(levelNumber, "gfx/game/stages/07/");
        background.d(108, 115, 242, 115);

        egg = new Sprite(levelNumber, "egg.png");
        eggBroken = new Sprite(levelNumber, "egg_broken.png");
        lock = new Sprite(levelNumber, "lock.png");
        microphone = new Sprite(levelNumber, "microphone.png");
        ostrich0 = new Sprite(levelNumber, "ostrich-0.png");
        ostrich1 = new Sprite(levelNumber, "ostrich-1.png");
        rope = new Sprite(levelNumber, "rope.png");
        sand = new Sprite(levelNumber, "sand.png");
        key = new DraggableImage(levelNumber, "key.png");
        fife = new DraggableImage(levelNumber, "fife.png");

        egg.d(300, 28);
        eggBroken.d(108, 9);
        lock.d(215, 239);
        microphone.d(227, 590);
        ostrich0.d(42, 83);
        ostrich1.d(12, 47);
        rope.d(280, 518);
        sand.d(0, 0);
        key.d(136, -11);
        fife.d(381, 250);

        b(bg);
        b(background);
        b(sand);
        b(lock);
        b(ostrich0);
        b(ostrich1);
        b(rope);
        b(microphone);
        b(egg);
        b(eggBroken);
        b(key);
        b(fife);

        // setupLevel dereferences every actor field, so it must run only after all of them are
        // constructed above.
        setupLevel();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void solve() {
        background.open();
    }

    public final void setupLevel() {
        sand.W();
        ostrich0.W();
        ostrich1.W();
        microphone.W();
        eggBroken.W();
        key.T();
        ostrich1.T();
        eggBroken.T();

        microphone.T();
        microphone.h(80, microphone.p() * 1.2f);

        key.U();
        key.f(0);
        key.h(80, 80);

        lock.h(100, 100);

        //behaviours
        DragListener ropeDrag = new DragListener() {
            // maxLimit equals the 518 passed to rope.d in create, so the rope starts at its upper
            // bound; a pull of 48 reaches minLimit at 470.
            public float minLimit = 470, maxLimit = 518;
            public boolean triggered;

            @Override
            public boolean a(InputEvent i, float x, float y, int p, int b) {
                // the rope only reacts while neither it nor the microphone is animating
                if (rope.m().b <= 0 && microphone.m().b <= 0) {
                    AudioManager.getInstance().playClick();
                } else {
                    return false;
                }
                return super.a(i, x, y, p, b);
            }

            @Override
            public void c(InputEvent e, float x, float y, int pointer) {
                // The test is strict, so a rope at exactly 470 already counts as fully pulled and
                // stops following the pointer.
                if (rope.F() > minLimit) {
                    y = MathUtils.a(rope.F() + (y - f()), minLimit, maxLimit);
                    rope.k(y);
                } else if (!triggered) {
                    AudioManager.getInstance().playClick();
                    triggered = true;
                }
            }

            @Override
            public void d(InputEvent e, float x, float y, int pointer) {
                // triggered is cleared in d and read in e, so the order in which DragListener
                // calls them decides whether a full pull toggles the microphone.
                triggered = false;
            }

            @Override
            public void e(InputEvent e, float x, float y, int p) {
                // a full pull toggles the microphone down or back up
                if (triggered) {
                    if (!microphone.J()) {
                        AudioManager.getInstance().playMove();
                        microphone.V();
                        microphone.X();
                        microphone.a(Actions.a(0, -250, 1, Interpolation.q));
                    } else {
                        microphone.W();
                        microphone.a(Actions.b(Actions.a(0, 250, 0.6f, Interpolation.p), Actions.a()));
                    }
                }
                // maxLimit is the target on every release, whether the pull was full or not.
                rope.a(Actions.b(rope.E(), maxLimit, 0.3f, Interpolation.q));
            }
        };

        ropeDrag.a(1.0f);
        rope.b(ropeDrag);

        microphone.b(new ItemUseListener(fife, false) {
            @Override
            public void onUse() {
                if (!ostrich1.J()) {
                    AudioManager.getInstance().play("sfx/levels/trumpet.mp3");
                    Haptics.getInstance().vibrate();
                    ostrich0.fadeTo(ostrich1, 0.3f);
                    // the egg breaks only if it was pushed close to the ostrich
                    if (egg.E() < 150) {
                        AudioManager.getInstance().playSuccess();
                        // progress advances only on this branch; a miss leaves it unchanged.
                        progress.advance();
                        microphone.W();
                        egg.fadeTo(eggBroken, 0.5f);
                        key.V();
                        key.a(Actions.d(1, 1, 1, Interpolation.q));
                    } else {
                        AudioManager.getInstance().play("sfx/levels/shovel.mp3");
                        // On a miss the ostrich is faded back to ostrich0 from inside a Runnable
                        // rather than at once.
                        Level067.this.a(Actions.a(1.5f, Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                ostrich1.fadeTo(ostrich0, 0.5f);
                            }
                        })));
                    }
                }
            }
        });

        //egg drag
        DragListener eggDrag = new DragListener() {
            public float minX = 115, maxX = 350;

            @Override
            public boolean a(InputEvent i, float x, float y, int p, int b) {
                AudioManager.getInstance().playClick();
                return super.a(i, x, y, p, b);
            }

            @Override
            public void b(InputEvent e, float x, float y, int pointer, int b) {
                AudioManager.getInstance().playClick();
                super.b(e, x, y, pointer, b);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // Each drag event moves egg by x minus e(), with minX and maxX as bounds.
                x = MathUtils.a(egg.E() + (x - e()), minX, maxX);
                egg.j(x);
            }
        };

        eggDrag.a(1.0f);
        egg.b(eggDrag);

        lock.b(new ItemUseListener(key) {
            @Override
            public void onUse() {
                AudioManager.getInstance().playUnlock();
                // Touch is turned off first so a second key use cannot queue the unlock sequence,
                // and complete(), a second time.
                lock.a(Touchable.disabled);
                lock.a(Actions.b(Actions.a(Actions.b(lock.E(), 40, 0.5f, Interpolation.p), Actions.c(-60, 0.5f, Interpolation.p)), Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.getInstance().playSuccess();
                        Haptics.getInstance().vibrate();
                        Level067.this.complete();
                    }
                })));
            }
        });
    }
}
