package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.l.g;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.puzzle.engine.base.core.game.level.BaseLevel;
import com.puzzle.engine.base.core.managers.Assets;
import com.puzzle.engine.base.core.managers.AudioManager;
import com.puzzle.engine.base.core.resources.AssetType;
import com.puzzle.engine.base.ui.actors.Background;
import com.puzzle.engine.base.ui.actors.Button;
import com.puzzle.engine.base.ui.actors.CodeLock;
import com.puzzle.engine.base.ui.actors.CodeLockView;
import com.puzzle.engine.base.ui.actors.DraggableImage;
import com.puzzle.engine.base.ui.actors.Frame;
import com.puzzle.engine.base.ui.actors.ItemDropListener;
import com.puzzle.engine.base.ui.actors.Sprite;

/**
 * Solved only when the code lock is unlocked and all four windmills are active. Each windmill
 * subclass has its own way to become active.
 */
public class Level056 extends BaseLevel {
    /**
     * The display paired with one windmill. Only Windmill.activate and deactivate call turnOn and
     * turnOff.
     */
    public class WindmillScreen extends Group {
        public Sprite offImage, onImage;
        public Label digit;

        public WindmillScreen(int digit, float x, float y) {
            d(x, y);

            offImage = new Sprite(levelNumber, "screen_off.png");
            onImage = new Sprite(levelNumber, "screen_on.png");

            Label.LabelStyle labelStyle = Assets.getInstance().getLabelStyle("digit");
            this.digit = new Label(String.valueOf(digit), labelStyle);
            this.digit.d(offImage.D() / 2 - this.digit.e() / 2 - 5, offImage.p() / 2 - this.digit.c() / 2 - 3);

            b(offImage);
            b(onImage);
            b(this.digit);

            // A new screen starts with the same image values that turnOff sets, so every screen
            // begins in the off state.
            offImage.n().d = 1;
            onImage.n().d = 0;
            this.digit.n().d = 0;
        }

        public void turnOff() {
            offImage.n().d = 1;
            onImage.n().d = 0;
            digit.a(Actions.a(0, 0.2f, Interpolation.l));
        }

        public void turnOn() {
            offImage.n().d = 0;
            onImage.n().d = 1;
            digit.a(Actions.a(1, 0.2f, Interpolation.l));
        }
    }

    /**
     * Base for the four windmills. isSolved reads only the active flag.
     */
    public class Windmill extends Group {
        public Sprite stick;
        public Sprite fan;
        public Sprite button;
        public WindmillScreen screen;
        public Vector2 restPosition;
        public boolean active;

        /**
         * The constructor is private, so only the nested subclasses, built in create, can make
         * windmills.
         */
        private Windmill(WindmillScreen screen, float x, float y, Vector2 restPosition, String fanTextureName) {
            d(x, y);

            this.screen = screen;
            this.restPosition = restPosition;

            stick = new Sprite(levelNumber, "stick.png");
            stick.disableTouch();

            fan = new Sprite(levelNumber, fanTextureName);
            fan.disableTouch();
            fan.a(53f, 350f, 1);
            fan.centerOrigin();

            button = new Sprite(levelNumber, "button_on.png");
            button.disableTouch();
            button.d(27, 14);
            button.m(0);

            b(stick);
            b(button);
            b(fan);
        }

        /**
         * Called only from onSolved, once input on every windmill is disabled.
         */
        public void slideAway() {
            a(Actions.a(restPosition.a, restPosition.b, 0.5f, Interpolation.p));
        }

        /**
         * Unlike activate, this does not call checkSolved. Switching a windmill off can never
         * complete the level.
         */
        public void deactivate() {
            active = false;

            fan.j();
            fan.a(Actions.b(-50, 0.2f, Interpolation.n));

            button.a(Actions.a(0, 0.2f, Interpolation.l));

            screen.turnOff();

            AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
        }

        /**
         * Does not test whether the windmill is already active. Callers that can fire repeatedly
         * guard with isActive themselves.
         */
        public void activate() {
            active = true;

            // Spin up once, then keep rotating
            fan.j();
            fan.a(Actions.b(Actions.b(-50, 0.2f, Interpolation.m),
                    Actions.a(Actions.b(-360, 1f, Interpolation.a))));

            button.a(Actions.a(1, 0.2f, Interpolation.l));

            screen.turnOn();

            AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");

            // This runs after active is set, so the check already counts this windmill as running.
            Level056.this.checkSolved();
        }

        public boolean isActive() {
            return active;
        }
    }

    /**
     * Each touch toggles the windmill, so the player can switch it on and off any number of times.
     */
    public class Windmill1 extends Windmill {

        public final void setupTrigger() {
            b(new Button(0, 0, 110, 100, new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!isActive()) {
                        activate();
                    } else {
                        deactivate();
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            })
            );
        }

        private Windmill1(WindmillScreen screen, float x, float y, Vector2 restPosition) {
            super(screen, x, y, restPosition, "fan_yellow.png");

            setupTrigger();
        }
    }

    /**
     * Activated once, by dropping the handle item on it. In create that item is key.
     */
    public class Windmill2 extends Windmill {
        public Sprite cover;

        public final void setupHandle(final DraggableImage handle) {
            // Only children take touches, so the Button area is the only touch target.
            setTouchable(Touchable.childrenOnly);
            b(new Button(0, 0, 110, 100));
            b(new ItemDropListener(handle) {
                @Override
                public void onDrop() {
                    // Touch is turned off before activating, so the windmill takes no more input
                    // once it runs.
                    Windmill2.this.setTouchable(Touchable.disabled);
                    cover.a(Actions.a(0, 0.2f, Interpolation.l));
                    Windmill2.this.activate();

                    AudioManager.getInstance().playUnlock();
                }
            });
        }

        private Windmill2(WindmillScreen screen, float x, float y, Vector2 restPosition, DraggableImage handle) {
            super(screen, x, y, restPosition, "fan_red.png");

            cover = new Sprite(levelNumber, "cover_2.png");
            cover.disableTouch();
            cover.d(8, 6);
            b(cover);

            setupHandle(handle);
        }
    }

    /**
     * Activated once, by dropping the item passed as pliers. In create that item is blueFan.
     */
    public class Windmill3 extends Windmill {
        public final void setupPliers(DraggableImage pliers) {
            setTouchable(Touchable.childrenOnly);
            b(new Button(-5, 250, 110, 200));
            b(new ItemDropListener(pliers) {
                @Override
                public void onDrop() {
                    // The windmill is locked in its running state once the item is dropped.
                    Windmill3.this.setTouchable(Touchable.disabled);
                    Windmill3.this.activate();

                    Windmill3.this.fan.a(Actions.a(1, 0.2f, Interpolation.l));

                    AudioManager.getInstance().playSound("sfx/levels/pliers_1.mp3");
                }
            });
        }

        private Windmill3(WindmillScreen screen, float x, float y, Vector2 restPosition, DraggableImage pliers) {
            super(screen, x, y, restPosition, "fan_blue.png");

            fan.m(0);

            setupPliers(pliers);
        }
    }

    /**
     * Its running state follows the holder, so it can be switched off again by dragging the holder
     * back up.
     */
    public class Windmill4 extends Windmill {
        public Sprite holder;
        public Sprite cover;

        // The windmill runs while the holder is pushed down low enough
        public final void updateState() {
            // 100 is the threshold: at or below it activates, above it deactivates. The isActive
            // checks make a drag that stays on one side do nothing.
            if (holder.F() <= 100 && !isActive()) {
                activate();
                cover.a(Actions.a(0, 0.2f, Interpolation.l));

                AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
            } else if (holder.F() > 100 && isActive()) {
                deactivate();
                cover.a(Actions.a(1, 0.2f, Interpolation.l));

                AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
            }
        }

        public final void buildHolder() {
            holder = new Sprite(levelNumber, "holder.png");
            holder.d(18, 250);
            holder.h(100, 100);

            holder.b(new g() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.getInstance().playClick();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void b(InputEvent event, float x, float y, int pointer) {
                    // The new holder value comes from the holder's current value plus the drag
                    // offset.
                    float dY = y - f();
                    float touchY = holder.F() + dY;
                    // The bounds 39 and 254 lie on both sides of the 100 threshold in updateState.
                    touchY = MathUtils.a(touchY, 39f, 254f);

                    holder.k(touchY);

                    // This runs on every drag step, so the windmill switches the moment the holder
                    // crosses 100.
                    updateState();

                    super.b(event, x, y, pointer);
                }

            });

            a(1, holder);
        }

        private Windmill4(WindmillScreen screen, float x, float y, Vector2 restPosition) {
            super(screen, x, y, restPosition, "fan_green.png");

            cover = new Sprite(levelNumber, "cover_4.png");
            cover.disableTouch();
            cover.d(8, 6);
            b(cover);

            buildHolder();
        }
    }

    public Frame frame;
    public CodeLock codeLock;
    public CodeLockView codeLockView;
    public WindmillScreen[] screens;
    public Windmill[] windmills;
    public DraggableImage key;
    public DraggableImage blueFan;

    /**
     * Registers the two sounds that the windmills play.
     */
    public Level056() {
        levelNumber = 56;

        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");

        resources.add(AssetType.SOUND, "sfx/levels/pliers_1.mp3");
        resources.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    public boolean isSolved() {
        if (!codeLock.isUnlocked())
            return false;

        for (Windmill windmill : windmills) {
            if (!windmill.isActive())
                return false;
        }

        return true;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/06/bg.jpg");

        frame = new Frame(levelNumber, "gfx/game/stages/06/");
        frame.d(117, 120, 238, 120);

        // The code "3234" is the same as the screen digits 3, 2, 3, 4 in order. Change both
        // together.
        codeLock = new CodeLock("3234", this);
        codeLockView = new CodeLockView(codeLock);
        codeLockView.d(35, 230);

        key = new DraggableImage(levelNumber, "key.png");
        key.d(30, 396);
        key.h(60, 80);

        blueFan = new DraggableImage(levelNumber, "fan_blue.png");
        blueFan.d(368, 465);
        blueFan.centerOrigin();
        blueFan.e(-32);

        // screens[i] is paired with windmills[i]. The x values step by 70, from 100 to 310.
        screens = new WindmillScreen[]{
                new WindmillScreen(3, 100, 455),
                new WindmillScreen(2, 170, 455),
                new WindmillScreen(3, 240, 455),
                new WindmillScreen(4, 310, 455),
        };

        // Rest positions mirror each other. The outer windmills move by (±50, -10), the inner ones
        // by (±100, -30).
        windmills = new Windmill[]{
                new Windmill1(screens[0], 10, 30,
                        new Vector2(-50, -10)),
                new Windmill2(screens[1], 120, 0,
                        new Vector2(-100, -30), key),
                new Windmill3(screens[2], 230, 0,
                        new Vector2(100, -30), blueFan),
                new Windmill4(screens[3], 340, 30,
                        new Vector2(50, -10)),
        };

        b(background);
        b(frame);
        b(codeLockView);
        b(key);
        b(blueFan);
        for (WindmillScreen screen : screens) b(screen);
        for (Windmill windmill : windmills) b(windmill);
        a(windmills[3], windmills[2]);
        b(codeLock);
    }

    /**
     * Touch on every windmill is disabled first. Otherwise Windmill1 or Windmill4 could be
     * switched off during the exit sequence.
     */
    @Override
    public void onSolved() {
        AudioManager.getInstance().playSuccess();

        for (Windmill windmill : windmills)
            windmill.setTouchable(Touchable.disabled);

        // Order: the outer pair slides away, then after the 0.2 step the inner pair, then after
        // the 0.06 step the frame opens.
        a(Actions.a(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        windmills[0].slideAway();
                        windmills[3].slideAway();
                    }
                }),
                Actions.b(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        windmills[1].slideAway();
                        windmills[2].slideAway();
                    }
                }),
                Actions.b(0.06f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        frame.open();
                    }
                })
        ));
    }
}
