/*
 * Runs a seasonal planting puzzle in which the player takes a shovel and a seed, digs a hole,
 * plants the seed, fills the hole into a hump, and waters it between windings of a clock. Holding
 * the clock for half a second asks canAdvance whether a new season may start; if so, the clock
 * plays a four-second animation. During it, onTrigger reveals the next growth stage and act(delta)
 * drives that stage's alpha or scale from the clock's progress. onFinish then plays a bounce and
 * moves timeState forward. The shared actionDone flag lets each watering, or the first winter
 * check, pay for exactly one advance, and dropping the grown key on the door calls checkSolved.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Lever;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

import java.util.concurrent.Callable;

public class Level030 extends BaseLevel {

    /**
     * Stage the next clock animation will show; only onFinish moves it forward, through next().
     */
    public TimeMachineState030 timeState = TimeMachineState030.WINTER_0;

    public Background backdrop;
    public Frame door;

    public Sprite winterBackground;
    public Sprite hole;
    public Sprite hump;
    public Sprite tree;
    public Sprite foliage;
    public Sprite seedSlot;
    public Sprite shovelSlot;
    public WateringCan030 wateringCan;

    public DraggableImage key;
    public DraggableImage bailer;
    public DraggableImage shovel;
    public DraggableImage seed;

    public Button digArea;
    public TimeMachine030 timeMachine;

    /**
     * One-shot permit for the clock. Hump waterings and the winter check set it, and canAdvance
     * clears it whenever it returns true.
     */
    public boolean actionDone;

    public Level030() {
        levelNumber = 30;

        assets.add(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/clock1.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/clock2.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        backdrop = new Background(levelNumber);
        door = new Frame(levelNumber);
        // Door positions use a 136 offset, which the lever bounds below repeat.
        door.setDoorPositions(117, 136, 245, 136);

        winterBackground = new Sprite(levelNumber, "bg_winter.jpg");
        winterBackground.setPosition(0, 0);

        hole = new Sprite(levelNumber, "hole.png");
        hole.setPosition(72, 0);
        hump = new Sprite(levelNumber, "hump.png");
        hump.setPosition(23, 0);

        tree = new Sprite(levelNumber, "tree.png");
        tree.setPosition(173, 35);
        foliage = new Sprite(levelNumber, "foliage.png");
        foliage.setPosition(178, 55);
        shovelSlot = new Sprite(levelNumber, "shovel_img.png");
        shovelSlot.setPosition(22, 74);
        seedSlot = new Sprite(levelNumber, "seed_img.png");
        seedSlot.setPosition(55, 97);

        wateringCan = new WateringCan030();
        wateringCan.setPosition(150, 0);

        key = new DraggableImage(levelNumber, "key.png");
        key.setPosition(260 - 01, 300 - 14);
        bailer = new DraggableImage(levelNumber, "bailer.png");
        bailer.setPosition(457 - 14, 0 - 14);
        shovel = new DraggableImage(levelNumber, "shovel.png");
        shovel.setPosition(18 - 14, 59 - 14);
        seed = new DraggableImage(levelNumber, "seed.png");
        seed.setPosition(52 - 14, 93 - 14);

        timeMachine = new TimeMachine030();
        timeMachine.setPosition(180 + 14, 531 - 14);

        digArea = new Button(80, 0, 300, 120);

        // Add order is draw and hit order: later children render on top. This puts
        // winterBackground above the ground actors it covers, with the slots, shovel, seed and
        // clock above it.
        addActor(backdrop);

        addActor(door);
        addActor(hole); addActor(hump);
        addActor(tree); addActor(foliage);
        addActor(key); addActor(bailer);
        addActor(wateringCan);
        addActor(digArea);

        addActor(winterBackground);
        addActor(seedSlot); addActor(shovelSlot);
        addActor(shovel); addActor(seed);

        addActor(timeMachine);


        // Height grows by 136 while y drops by 136, so the lever's top edge stays put and its
        // touch area reaches 136 units lower.
        Lever lever = door.getLever();
        // The 136 offset matches the 136 passed to door.setDoorPositions above.
        lever.setBounds(0, -136, lever.getWidth(), lever.getHeight() + 136);

        // SHOVEL
        shovel.hide();
        // The shovel is never touched in the scene; it reaches the player only through the slot
        // click, which hands it to the inventory.
        shovel.setTouchable(Touchable.disabled);
        shovelSlot.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Removing the slot makes the pickup happen once; a second click has no target.
                shovelSlot.remove();
                shovel.show();
                getInventory().pickUp(shovel);
            }
        });

        // SEED
        seed.hide();
        seed.setTouchable(Touchable.disabled);
        seedSlot.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                seedSlot.remove();
                seed.show();
                getInventory().pickUp(seed);
            }
        });

        // DIG
        digArea.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Digging needs the selected shovel. Removing digArea makes it one-time, and the
                // hole, hidden below, fades in.
                if (getInventory().isSelected(shovel)) {
                    AudioManager.instance().play("sfx/levels/shovel.mp3");
                    digArea.remove();
                    hole.fadeIn(.3f);
                }
            }
        });

        hole.hide();
        hole.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A selected seed is dropped and consumed. A selected shovel fills the hole only
                // once the seed has left the inventory, so planting has to come before filling,
                // which swaps the hole for the hump.
                if (getInventory().isSelected(seed)) {
                    AudioManager.instance().playDrop();
                    getInventory().removeSelected();
                } else if (getInventory().isSelected(shovel) && ! getInventory().contains(seed)) {
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/shovel.mp3");
                    hole.crossFadeTo(hump, .3f, null, null);
                }
            }
        });

        // KEY
        key.hide();
        // Pivot sits at 70% of the key's height. Scale starts at 0 and act grows it during the
        // TREE_FOLIAGE_3 animation.
        key.setOrigin(key.getWidth()/2, key.getHeight()*.7f);
        key.setScale(0);
        key.setTouchable(Touchable.disabled);

        // TREE
        tree.hide();
        // Pivot near the tree's base (5% of height), so growing from scale 0 in act makes it rise
        // from the ground.
        tree.setOrigin(tree.getWidth()/2, tree.getHeight()*.05f);
        tree.setScale(0, 0);
        tree.setTouchable(Touchable.disabled);

        // FOLIAGE
        foliage.hide();
        // Foliage starts fully transparent; act raises its alpha during the TREE_2 animation.
        foliage.setAlpha(0);
        foliage.setTouchable(Touchable.disabled);

        // BAILER
        hump.hide();
        hump.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each branch matches one pending stage: no tree yet, a fully grown tree without
                // foliage, or opaque foliage without a key. The 0.99 thresholds reject clicks
                // while a growth animation is still mid-way. Only the third watering consumes the
                // bailer. hasWaterFlow blocks a new pour while one is still playing.
                if (getInventory().isSelected(bailer) && !wateringCan.hasWaterFlow()) {
                    if (!tree.isVisible()) {
                        wateringCan.pourWater();
                        actionDone = true;
                    } else if (tree.getScaleX() > .99f && !foliage.isVisible()) {
                        wateringCan.pourWater();
                        actionDone = true;
                    } else if (foliage.getAlpha() > .99f && !key.isVisible()) {
                        wateringCan.pourWater();
                        getInventory().remove(bailer);
                        actionDone = true;
                    }
                }
            }
        });

        door.addListener(new ClickListener(){
            @Override
            public void clicked( InputEvent event, float x, float y ) {
                // The key works only once and only before completion; it is consumed before
                // checkSolved runs.
                if( !isCompleted() && getInventory().isSelected(key)) {
                    getInventory().removeSelected();
                    checkSolved();
                    AudioManager.instance().playButtonClick();
                }
            }
        });

        initTimeMachine();
    }

    @Override
    public void onSolved() {
        // setZIndex beyond the child count moves an actor to the end, so the later calls win.
        // Foliage ends on top, then the tree, then the door, while tree and foliage fade out over
        // the opening door.
        door.setZIndex(100);
        tree.fadeOut(1);
        foliage.fadeOut(1);
        tree.setZIndex(100);
        foliage.setZIndex(100);
        door.open();
    }

    public void initTimeMachine() {
        // Resets the stage and clears any leftover permit before the callbacks are installed.
        timeState = TimeMachineState030.WINTER_0;
        actionDone = false;

        // In WINTER_0 the first advance is granted when winter is still showing and both the
        // shovel and the seed are held. In every state the permit is consumed on use: after one
        // watering, the next completed wind returns true and the one after it returns false.
        Callable canAdvance = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (timeState == TimeMachineState030.WINTER_0) {
                    if (winterBackground.isVisible() && getInventory().contains(shovel) && getInventory().contains(seed)) {
                        actionDone = true;
                    }
                }

                if (actionDone) {
                    actionDone = false;
                    return true;
                }

                return false;
            }
        };

        // onTrigger runs before the first animation frame, while timeState still names the stage
        // being revealed, so show() comes before act starts scaling or fading that actor.
        Runnable onTrigger = new Runnable() {
            @Override
            public void run() {
                // onTrigger runs as the animation starts, before the state advances. WINTER_0
                // reveals nothing here; its background is faded in act(delta).
                if (timeState != TimeMachineState030.WINTER_0) {
                    if (timeState == TimeMachineState030.SEED_1) {
                        tree.show();
                    } else if (timeState == TimeMachineState030.TREE_2) {
                        foliage.show();
                    } else if (timeState == TimeMachineState030.TREE_FOLIAGE_3) {
                        key.show();
                    }
                }
            }
        };

        // onFinish runs after the animation's flags have been reset. Winter leaves the stage for
        // good; other stages get a squash-and-stretch bounce of 0.5 seconds in total. The key
        // becomes touchable only at the end of its bounce.
        Runnable onFinish = new Runnable() {
            @Override
            public void run() {
                if (timeState == TimeMachineState030.WINTER_0) {
                    winterBackground.hide();
                    winterBackground.remove();
                } else if (timeState == TimeMachineState030.SEED_1) {
                    tree.addAction(Actions.sequence(
                            Actions.scaleTo(1.25f, 1.1f, 0.25f,
                                    Interpolation.pow2Out),
                            Actions.scaleTo(1f, 1f, 0.25f,
                                    Interpolation.sineIn)));
                } else if (timeState == TimeMachineState030.TREE_2) {
                    foliage.addAction(Actions.sequence(
                            Actions.scaleTo(1.05f, 1.1f, 0.25f,
                                    Interpolation.pow2Out),
                            Actions.scaleTo(1f, 1f, 0.25f,
                                    Interpolation.sineIn)));
                } else if (timeState == TimeMachineState030.TREE_FOLIAGE_3) {
                    key.addAction(Actions.sequence(
                            Actions.scaleTo(1.4f, 1.4f, 0.25f,
                                    Interpolation.pow2Out),
                            Actions.scaleTo(1f, 1f, 0.25f,
                                    Interpolation.sineIn),
                            Actions.touchable(Touchable.enabled)));
                    AudioManager.instance().playSuccess();
                }

                // Advancing last makes the next wind target the following stage. After
                // TREE_FOLIAGE_3 the state stays at KEY_4.
                timeState = timeState.next();
            }
        };

        timeMachine.setCallbacks(canAdvance, onTrigger, onFinish);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Maps the clock's eased progress onto the current stage. Halfway through, the sine easing
        // gives 0.5, so the winter overlay is at alpha 0.5 or the tree at half scale.
        if (timeMachine.animating) {
            if (timeState == TimeMachineState030.WINTER_0) {
                winterBackground.setAlpha(1 - timeMachine.getAnimProgress());
            } else if (timeState == TimeMachineState030.SEED_1) {
                tree.setScale(timeMachine.getAnimProgress());
            } else if (timeState == TimeMachineState030.TREE_2) {
                foliage.setAlpha(timeMachine.getAnimProgress());
            } else if (timeState == TimeMachineState030.TREE_FOLIAGE_3) {
                key.setScale(timeMachine.getAnimProgress());
            }
        }
    }

    public enum TimeMachineState030 {
        WINTER_0,
        SEED_1,
        TREE_2,
        TREE_FOLIAGE_3,
        KEY_4;

        /**
         * KEY_4 is terminal: it maps to itself, so extra advances stay there.
         */
        public TimeMachineState030 next() {
            switch (this) {
                case WINTER_0:
                    return SEED_1;
                case SEED_1:
                    return TREE_2;
                case TREE_2:
                    return TREE_FOLIAGE_3;
                case TREE_FOLIAGE_3:
                case KEY_4:
                    return KEY_4;
            }
            return null;
        }
    }

    /**
     * Clock widget. A continuous half-second hold triggers one canAdvance check; a granted check
     * starts a four-second animation, during which an overlay swallows touches, and the animation
     * ends by calling onFinish.
     */
    public class TimeMachine030 extends Group {

        public boolean winding = false;

        public Sprite clockHands;

        public Button clockArea;
        public Button overlay;

        public float animTime = 0;
        public float animProgress = 0;
        public float lastSoundProgress;

        /**
         * Seconds of holding left before the check. touchUp and the animation's end reset it to
         * 0.5.
         */
        public float windRemaining = 0.5f;

        public Runnable onFinish;
        public Callable<Boolean> canAdvance;
        public Runnable onTrigger;

        public boolean animating;

        public float getAnimProgress() {
            return animProgress;
        }

        public TimeMachine030() {
            clockHands = new Sprite(Level030.this.levelNumber, "clock_hands.png");

            // clockArea is a 200x200 square centred on the hands sprite. For a 300-wide sprite,
            // cornerX = 150 - 100 = 50.
            float clockRadius = 100;
            float cornerX = clockHands.getWidth() / 2 - clockRadius;
            float cornerY = clockHands.getHeight() / 2 - clockRadius;
            clockArea = new Button(cornerX, cornerY, clockRadius*2, clockRadius*2);

            // Overlay to intercept touches during animation
            overlay = new Button(-480, -600, 960, 1200);

            clockHands.setOrigin(clockHands.getWidth() * 0.51f, clockHands.getHeight() * 0.49f);
            clockHands.disableTouch();

            // The overlay takes touches only while animating: act enables it when an advance
            // starts and disables it when the animation ends.
            overlay.setTouchable(Touchable.disabled);

            addActor(clockHands);
            addActor(clockArea);
            addActor(overlay);

            clockArea.addListener(new ClickListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning the parent's result lets ClickListener track the press, so touchUp
                    // is delivered to end winding.
                    winding = true;
                    AudioManager.instance().play("sfx/levels/clock2.mp3");
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Releasing restarts the required hold, so it has to be continuous.
                    winding = false;
                    windRemaining = 0.5f;
                    super.touchUp(event, x, y, pointer, button);
                }
            });

        }

        public void setCallbacks(Callable<Boolean> canAdvance, Runnable onTrigger, Runnable onFinish) {
            this.canAdvance = canAdvance;
            this.onTrigger = onTrigger;
            this.onFinish = onFinish;
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            if (!animating) {
                // Handle winding
                if (winding) {
                    // The hands turn clockwise at 20 degrees per second, about 10 degrees over a
                    // full 0.5-second hold.
                    if (windRemaining > 0) {
                        windRemaining -= delta;
                        clockHands.rotateBy(-1 * 20 * delta);
                    } else {
                        // Winding time is over, check if we can advance
                        try {
                            // Checked once per hold. Any exception counts as a refusal. Clearing
                            // winding and windRemaining stops rechecks until a new press, because
                            // touchUp restores 0.5.
                            if (canAdvance.call()) {
                                animating = true;
                                overlay.setTouchable(Touchable.enabled);
                                // animating is set before onTrigger so the very next frame takes
                                // the animation branch.
                                onTrigger.run();
                            }
                        } catch (Exception e) {}

                        winding = false;
                        windRemaining = 0;
                    }
                }
            } else {
                // Animation sequence
                float ANIM_DURATION = 4f;
                // Dividing by ANIM_DURATION stretches the animation to 4 seconds. At 60 fps, delta is
                // about 0.0167, so animTime gains about 0.0042 per frame.
                animTime += delta / ANIM_DURATION;

                float SOUND_STEP = 0.03f;

                // t rises to 0.5 at the midpoint and falls back. At t = 0.5 the hands sit 75 units
                // down at triple scale. rotateBy adds up each frame, so spinning speeds up and
                // then slows.
                if (animTime < 1f) {
                    animProgress = Interpolation.sine.apply(animTime);
                    float t = animProgress < 0.5f ? animProgress : 1 - animProgress;

                    float offsetY = -150 * t;
                    float turn = -80 * t;
                    float scale = 1 + t * 4;

                    clockHands.setY(offsetY);
                    clockHands.rotateBy(turn);
                    clockHands.setScale(scale);

                    // A tick plays each time progress gains more than 0.03, about 30 ticks per
                    // animation.
                    if (animProgress - lastSoundProgress > SOUND_STEP) {
                        AudioManager.instance().play("sfx/levels/clock1.mp3");
                        lastSoundProgress = animProgress;
                    }
                } else {
                    // Every counter is restored so the next wind starts from a clean state, and
                    // the overlay releases touches before onFinish runs.
                    animating = false;
                    animTime = 0;
                    animProgress = 0;
                    lastSoundProgress = 0;
                    windRemaining = 0.5f;
                    winding = false;

                    clockHands.setScale(1f);

                    overlay.setTouchable(Touchable.disabled);
                    AudioManager.instance().playSuccess();
                    onFinish.run();
                }
            }
        }
    }

    /**
     * Plays a pouring effect: a bailer tilted 60 degrees and a water stream fade in over 0.5 s,
     * hold for 0.5 s, then fade out over 0.3 s, 1.3 s in all.
     */
    public class WateringCan030 extends Group {

        public Sprite waterFlow;
        public Sprite bailer;

        public WateringCan030() {
            waterFlow = new Sprite(Level030.this.levelNumber, "water_flow.png");
            waterFlow.setPosition(0, 0);

            bailer = new Sprite(Level030.this.levelNumber, "bailer.png");
            bailer.setPosition(159, 200);

            waterFlow.hide();
            waterFlow.setAlpha(0);
            waterFlow.setTouchable(Touchable.disabled);

            bailer.hide();
            bailer.setAlpha(0);
            bailer.centerOrigin();
            bailer.setTouchable(Touchable.disabled);

            bailer.rotateBy(60);

            addActor(waterFlow);
            addActor(bailer);
        }

        public boolean hasWaterFlow() {
            // True while either fade sequence is still running; a finished sequence is removed
            // from its actor, so this turns false about 1.3 s after a pour.
            return bailer.getActions().size > 0 || waterFlow.getActions().size > 0;
        }

        public void pourWater() {
            AudioManager.instance().play("sfx/levels/water_flow.mp3");

            // Clearing first keeps a restarted pour from stacking sequences on top of each other.
            bailer.clearActions();
            waterFlow.clearActions();

            bailer.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.alpha(1f, .5f, Interpolation.sineIn),
                    Actions.delay(.5f),
                    Actions.alpha(0f, .3f, Interpolation.sineIn),
                    Actions.hide()));

            waterFlow.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.alpha(1f, .5f, Interpolation.sineIn),
                    Actions.delay(.5f),
                    Actions.alpha(0f, .3f, Interpolation.sineIn),
                    Actions.hide()));
        }
    };

    @Override
    public boolean isSolved() {
        return true;
    }
}
