/*
 * Builds a puzzle level in which four windmills must all be running and a four-digit code lock
 * must be opened before the door opens. Each windmill owns one screen, and turning the windmill on
 * makes that screen's digit fade in, so the running windmills reveal the digits of the code. Every
 * windmill subclass has its own way to switch on: a toggle button, a dropped key, a dropped fan
 * item, or a holder dragged down. Each activation calls checkSolved, and isSolved requires both
 * the unlocked lock and all four active flags. When solved, the windmills slide off in two waves
 * and the frame opens.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level056 extends BaseLevel {
    /**
     * A screen is an off image and an on image stacked under a digit label; it starts dark with
     * the digit fully transparent.
     */
    public class WindmillScreen extends Group {
        public Sprite offImage, onImage;
        public Label digit;

        public WindmillScreen(int digit, float x, float y) {
            setPosition(x, y);

            offImage = new Sprite(levelNumber, "screen_off.png");
            onImage = new Sprite(levelNumber, "screen_on.png");

            Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("digit");
            this.digit = new Label(String.valueOf(digit), labelStyle);
            // The label has not been laid out yet, so its preferred size is used to centre it on
            // the screen image, then it is nudged 5 left and 3 down.
            this.digit.setPosition(offImage.getWidth() / 2 - this.digit.getPrefWidth() / 2 - 5, offImage.getHeight() / 2 - this.digit.getPrefHeight() / 2 - 3);

            addActor(offImage);
            addActor(onImage);
            addActor(this.digit);

            offImage.getColor().a = 1;
            onImage.getColor().a = 0;
            this.digit.getColor().a = 0;
        }

        public void turnOff() {
            offImage.getColor().a = 1;
            onImage.getColor().a = 0;
            // The images swap at once, while only the digit fades, over 0.2 seconds.
            digit.addAction(Actions.alpha(0, 0.2f, Interpolation.sine));
        }

        public void turnOn() {
            offImage.getColor().a = 0;
            onImage.getColor().a = 1;
            digit.addAction(Actions.alpha(1, 0.2f, Interpolation.sine));
        }
    }

    /**
     * Shared windmill: a stick, a glowing button and a fan, plus the screen that lights with it.
     * The active flag is what isSolved reads.
     */
    public class Windmill extends Group {
        public Sprite stick;
        public Sprite fan;
        public Sprite button;
        public WindmillScreen screen;
        public Vector2 slideOffset;
        public boolean active;

        private Windmill(WindmillScreen screen, float x, float y, Vector2 slideOffset, String fanTextureName) {
            setPosition(x, y);

            this.screen = screen;
            this.slideOffset = slideOffset;

            stick = new Sprite(levelNumber, "stick.png");
            stick.disableTouch();

            fan = new Sprite(levelNumber, fanTextureName);
            fan.disableTouch();
            // Alignment 1 places the fan's centre at (53, 350), and centring the origin makes
            // rotation spin it about that centre.
            fan.setPosition(53f, 350f, 1);
            fan.centerOrigin();

            button = new Sprite(levelNumber, "button_on.png");
            button.disableTouch();
            button.setPosition(27, 14);
            // The button glow stays invisible until activate fades it in.
            button.setAlpha(0);

            addActor(stick);
            addActor(button);
            addActor(fan);
        }

        public void slideAway() {
            // A relative move, so it works from wherever the windmill stands; onSolved is the only
            // caller.
            addAction(Actions.moveBy(slideOffset.x, slideOffset.y, 0.5f, Interpolation.swingIn));
        }

        public void deactivate() {
            active = false;

            // Clearing removes the endless spin from activate; the final -50 degree turn eases out
            // so the fan appears to coast to a stop.
            fan.clearActions();
            fan.addAction(Actions.rotateBy(-50, 0.2f, Interpolation.sineOut));

            button.addAction(Actions.alpha(0, 0.2f, Interpolation.sine));

            screen.turnOff();

            AudioManager.instance().play("sfx/levels/wood_hit.mp3");
        }

        public void activate() {
            active = true;

            // Spin up once, then keep rotating
            fan.clearActions();
            // The spin-up and the endless turn run in sequence, so the fan eases in for 0.2
            // seconds and then turns one full circle per second.
            fan.addAction(Actions.sequence(Actions.rotateBy(-50, 0.2f, Interpolation.sineIn),
                    Actions.forever(Actions.rotateBy(-360, 1f, Interpolation.linear))));

            button.addAction(Actions.alpha(1, 0.2f, Interpolation.sine));

            screen.turnOn();

            AudioManager.instance().play("sfx/levels/wood_hit.mp3");

            // Only activation checks the level, because turning a windmill off can only make
            // isSolved false.
            Level056.this.checkSolved();
        }

        public boolean isActive() {
            return active;
        }
    }

    /**
     * The first windmill has no item: each touch on its 110 by 100 base toggles it on or off.
     */
    public class Windmill1 extends Windmill {

        public final void setupTrigger() {
            addActor(new Button(0, 0, 110, 100, new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (!isActive()) {
                        activate();
                    } else {
                        deactivate();
                    }
                    // The inherited InputListener result is false, so the listener does not claim
                    // the touch and gets no further touch-up or drag events for it.
                    return super.touchDown(event, x, y, pointer, button);
                }
            })
            );
        }

        private Windmill1(WindmillScreen screen, float x, float y, Vector2 slideOffset) {
            super(screen, x, y, slideOffset, "fan_yellow.png");

            setupTrigger();
        }
    }

    /**
     * Activated once, by dropping the key on it.
     */
    public class Windmill2 extends Windmill {
        public Sprite cover;

        public final void setupKey(final DraggableImage key) {
            setTouchable(Touchable.childrenOnly);
            addActor(new Button(0, 0, 110, 100));
            addListener(new ItemDropListener(key) {
                @Override
                public void onItemUsed() {
                    // Disabling touch makes the key usable once; nothing calls deactivate here, so
                    // this windmill stays on.
                    Windmill2.this.setTouchable(Touchable.disabled);
                    cover.addAction(Actions.alpha(0, 0.2f, Interpolation.sine));
                    Windmill2.this.activate();

                    AudioManager.instance().playUnlock();
                }
            });
        }

        private Windmill2(WindmillScreen screen, float x, float y, Vector2 slideOffset, DraggableImage key) {
            super(screen, x, y, slideOffset, "fan_red.png");

            cover = new Sprite(levelNumber, "cover_2.png");
            cover.disableTouch();
            cover.setPosition(8, 6);
            addActor(cover);

            setupKey(key);
        }
    }

    /**
     * Activated once, by dropping the fan item on it. In create that item is blueFan.
     */
    public class Windmill3 extends Windmill {
        /**
         * The drop area, 110 by 200 from (-5, 250), covers the spot around (53, 350) where the fan
         * is drawn.
         */
        public final void setupFanItem(DraggableImage fanItem) {
            setTouchable(Touchable.childrenOnly);
            addActor(new Button(-5, 250, 110, 200));
            addListener(new ItemDropListener(fanItem) {
                @Override
                public void onItemUsed() {
                    Windmill3.this.setTouchable(Touchable.disabled);
                    Windmill3.this.activate();

                    // The fan was invisible since construction, so it fades in while it already
                    // spins.
                    Windmill3.this.fan.addAction(Actions.alpha(1, 0.2f, Interpolation.sine));

                    AudioManager.instance().play("sfx/levels/pliers_1.mp3");
                }
            });
        }

        private Windmill3(WindmillScreen screen, float x, float y, Vector2 slideOffset, DraggableImage fanItem) {
            super(screen, x, y, slideOffset, "fan_blue.png");

            // Without its fan the windmill shows only the stick until the blue fan item is
            // dropped.
            fan.setAlpha(0);

            setupFanItem(fanItem);
        }
    }

    public class Windmill4 extends Windmill {
        public Sprite holder;
        public Sprite cover;

        // The windmill runs while the holder is pushed down low enough
        public final void updateState() {
            // The holder moves between 39 and 254. Starting at 250 it is off; dragged down by 160
            // to 90 it switches on; raised back above 100 it switches off and the cover returns.
            if (holder.getY() <= 100 && !isActive()) {
                activate();
                cover.addAction(Actions.alpha(0, 0.2f, Interpolation.sine));

                AudioManager.instance().play("sfx/levels/wood_hit.mp3");
            } else if (holder.getY() > 100 && isActive()) {
                deactivate();
                cover.addAction(Actions.alpha(1, 0.2f, Interpolation.sine));

                AudioManager.instance().play("sfx/levels/wood_hit.mp3");
            }
        }

        public final void buildHolder() {
            holder = new Sprite(levelNumber, "holder.png");
            holder.setPosition(18, 250);
            holder.setTouchSize(100, 100);

            holder.addListener(new DragListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playButtonClick();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // The listener's coordinates are local to the holder, so after the holder
                    // moves by dY the pointer sits at the touch-down offset again and the next
                    // event adds only new movement.
                    float dY = y - getTouchDownY();
                    float holderY = holder.getY() + dY;
                    holderY = MathUtils.clamp(holderY, 39f, 254f);

                    holder.setY(holderY);

                    updateState();

                    super.touchDragged(event, x, y, pointer);
                }

            });

            // Index 1 puts the holder just above the stick and below the button, fan and cover
            // added before it.
            addActorAt(1, holder);
        }

        private Windmill4(WindmillScreen screen, float x, float y, Vector2 slideOffset) {
            super(screen, x, y, slideOffset, "fan_green.png");

            cover = new Sprite(levelNumber, "cover_4.png");
            cover.disableTouch();
            cover.setPosition(8, 6);
            addActor(cover);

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

    public Level056() {
        levelNumber = 56;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");

        assets.add(AssetType.SOUND, "sfx/levels/pliers_1.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    /**
     * The lock is checked first; then any windmill that is off fails the level.
     */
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
        frame.setDoorPositions(117, 120, 238, 120);

        // The code matches the screen digits 3, 2, 3 and 4 from left to right, which only show
        // while their windmills run.
        codeLock = new CodeLock("3234", this);
        codeLockView = new CodeLockView(codeLock);
        codeLockView.setPosition(35, 230);

        key = new DraggableImage(levelNumber, "key.png");
        key.setPosition(30, 396);
        key.setTouchSize(60, 80);

        blueFan = new DraggableImage(levelNumber, "fan_blue.png");
        blueFan.setPosition(368, 465);
        blueFan.centerOrigin();
        blueFan.setRotation(-32);

        // The screens sit in a row 70 apart; screens[i] belongs to windmills[i].
        screens = new WindmillScreen[]{
                new WindmillScreen(3, 100, 455),
                new WindmillScreen(2, 170, 455),
                new WindmillScreen(3, 240, 455),
                new WindmillScreen(4, 310, 455),
        };

        // Slide offsets mirror each other. The outer windmills move by (±50, -10), the inner ones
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

        addActor(background);
        addActor(frame);
        addActor(codeLockView);
        addActor(key);
        addActor(blueFan);
        for (WindmillScreen screen : screens) addActor(screen);
        for (Windmill windmill : windmills) addActor(windmill);
        // Moves the third windmill directly after the fourth in drawing order, so it draws over
        // its neighbour.
        addActorAfter(windmills[3], windmills[2]);
        // Added last, the lock is the topmost actor of the level.
        addActor(codeLock);
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();

        // Disabling touch keeps the windmills from being toggled or dragged while they slide away.
        for (Windmill windmill : windmills)
            windmill.setTouchable(Touchable.disabled);

        // The outer pair starts at once, the inner pair 0.2 seconds later, and the frame opens
        // 0.06 seconds after that, while all four half-second slides are still running.
        addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        windmills[0].slideAway();
                        windmills[3].slideAway();
                    }
                }),
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        windmills[1].slideAway();
                        windmills[2].slideAway();
                    }
                }),
                Actions.delay(0.06f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        frame.open();
                    }
                })
        ));
    }
}
