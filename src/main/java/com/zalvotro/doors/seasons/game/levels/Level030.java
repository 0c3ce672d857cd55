package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.Group;
import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.Touchable;
import c.e.a.a0.a.j.Actions;
import c.e.a.a0.a.l.ClickListener;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.Button;
import c.f.a.a.d.a.DraggableImage;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Lever;
import c.f.a.a.d.a.Sprite;

import java.util.concurrent.Callable;

public class Level030 extends BaseLevel {

    public TimeMachineState030 timeState = TimeMachineState030.WINTER_0;

    public Background backdrop;
    public Frame track;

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

    public boolean actionDone;

    public Level030() {
        C = 30;

        E.a(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        E.a(AssetType.SOUND, "sfx/levels/clock1.mp3");
        E.a(AssetType.SOUND, "sfx/levels/clock2.mp3");
        E.a(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void a0() {
        super.a0();

        backdrop = new Background(C);
        track = new Frame(C);
        track.d(117, 136, 245, 136);

        winterBackground = new Sprite(C, "bg_winter.jpg");
        winterBackground.d(0, 0);

        hole = new Sprite(C, "hole.png");
        hole.d(72, 0);
        hump = new Sprite(C, "hump.png");
        hump.d(23, 0);

        tree = new Sprite(C, "tree.png");
        tree.d(173, 35);
        foliage = new Sprite(C, "foliage.png");
        foliage.d(178, 55);
        shovelSlot = new Sprite(C, "shovel_img.png");
        shovelSlot.d(22, 74);
        seedSlot = new Sprite(C, "seed_img.png");
        seedSlot.d(55, 97);

        wateringCan = new WateringCan030();
        wateringCan.d(150, 0);

        key = new DraggableImage(C, "key.png");
        key.d(260 - 01, 300 - 14);
        bailer = new DraggableImage(C, "bailer.png");
        bailer.d(457 - 14, 0 - 14);
        shovel = new DraggableImage(C, "shovel.png");
        shovel.d(18 - 14, 59 - 14);
        seed = new DraggableImage(C, "seed.png");
        seed.d(52 - 14, 93 - 14);

        timeMachine = new TimeMachine030();
        timeMachine.d(180 + 14, 531 - 14);

        digArea = new Button(80, 0, 300, 120);

        b(backdrop);

        b(track);
        b(hole); b(hump);
        b(tree); b(foliage);
        b(key); b(bailer);
        b(wateringCan);
        b(digArea);

        b(winterBackground);
        b(seedSlot); b(shovelSlot);
        b(shovel); b(seed);

        b(timeMachine);


        Lever lever = track.Y();
        // The 136 offset matches the 136 passed to track.d above.
        lever.b(0, -136, lever.D(), lever.p() + 136);

        // SHOVEL
        shovel.T();
        shovel.a(Touchable.disabled);
        shovelSlot.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                shovelSlot.L();
                shovel.V();
                b0().d(shovel);
            }
        });

        // SEED
        seed.T();
        seed.a(Touchable.disabled);
        seedSlot.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                seedSlot.L();
                seed.V();
                b0().d(seed);
            }
        });

        // DIG
        digArea.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                if (b0().c(shovel)) {
                    AudioManager.m().a("sfx/levels/shovel.mp3");
                    digArea.L();
                    hole.o(.3f);
                }
            }
        });

        hole.T();
        hole.b(new ClickListener() {

            @Override
            public void b(InputEvent event, float x, float y) {
                // The seed check comes first, so it wins when both checks hold.
                if (b0().c(seed)) {
                    AudioManager.m().d();
                    b0().e();
                } else if (b0().c(shovel) && ! b0().a(seed)) {
                    b0().e();
                    AudioManager.m().a("sfx/levels/shovel.mp3");
                    hole.a(hump, .3f, null, null);
                }
            }
        });

        // KEY
        key.T();
        key.c(key.D()/2, key.p()*.7f);
        key.f(0);
        key.a(Touchable.disabled);

        // TREE
        tree.T();
        tree.c(tree.D()/2, tree.p()*.05f);
        tree.e(0, 0);
        tree.a(Touchable.disabled);

        // FOLIAGE
        foliage.T();
        foliage.m(0);
        foliage.a(Touchable.disabled);

        // BAILER
        hump.T();
        hump.b(new ClickListener() {

            @Override
            public void b(InputEvent event, float x, float y) {
                // Each branch matches one growth stage, and a pour is refused while either water
                // sprite is still showing. The > .99 thresholds wait until the previous growth has
                // nearly completed, leaving slack for float rounding.
                if (b0().c(bailer) && !wateringCan.hasWaterFlow()) {
                    if (!tree.J()) {
                        wateringCan.pourWater();
                        actionDone = true;
                    } else if (tree.x() > .99f && !foliage.J()) {
                        wateringCan.pourWater();
                        actionDone = true;
                    } else if (foliage.R() > .99f && !key.J()) {
                        wateringCan.pourWater();
                        // The third pour is the last one the level needs.
                        b0().e(bailer);
                        actionDone = true;
                    }
                }
            }
        });

        track.b(new ClickListener(){
            @Override
            public void b( InputEvent event, float x, float y ) {
                if( !f0() && b0().c(key)) {
                    b0().f();
                    Z();
                    AudioManager.m().f();
                }
            }
        });

        initTimeMachine();
    }

    @Override
    public void h0() {
        track.d(100);
        tree.l(1);
        foliage.l(1);
        tree.d(100);
        foliage.d(100);
        track.Z();
    }

    public void initTimeMachine() {
        // Calling this again restarts from the first stage and replaces the time machine's
        // callbacks.
        timeState = TimeMachineState030.WINTER_0;
        actionDone = false;

        Callable canAdvance = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (timeState == TimeMachineState030.WINTER_0) {
                    // The first advance needs no pour. It is granted from these three conditions
                    // alone.
                    if (winterBackground.J() && b0().a(shovel) && b0().a(seed)) {
                        actionDone = true;
                    }
                }

                // actionDone is cleared when it is read, so each pour grants exactly one advance.
                // Several pours before one winding still grant only one, since the flag is a
                // boolean and not a count.
                if (actionDone) {
                    actionDone = false;
                    return true;
                }

                return false;
            }
        };

        Runnable onTrigger = new Runnable() {
            @Override
            public void run() {
                // onTrigger runs as the animation starts, before the state advances. WINTER_0
                // reveals nothing here; its background is faded in a(delta).
                if (timeState != TimeMachineState030.WINTER_0) {
                    if (timeState == TimeMachineState030.SEED_1) {
                        tree.V();
                    } else if (timeState == TimeMachineState030.TREE_2) {
                        foliage.V();
                    } else if (timeState == TimeMachineState030.TREE_FOLIAGE_3) {
                        key.V();
                    }
                }
            }
        };

        Runnable onFinish = new Runnable() {
            @Override
            public void run() {
                if (timeState == TimeMachineState030.WINTER_0) {
                    winterBackground.T();
                    winterBackground.L();
                } else if (timeState == TimeMachineState030.SEED_1) {
                    tree.a(Actions.b(
                            Actions.d(1.25f, 1.1f, 0.25f,
                                    Interpolation.e),
                            Actions.d(1f, 1f, 0.25f,
                                    Interpolation.m)));
                } else if (timeState == TimeMachineState030.TREE_2) {
                    foliage.a(Actions.b(
                            Actions.d(1.05f, 1.1f, 0.25f,
                                    Interpolation.e),
                            Actions.d(1f, 1f, 0.25f,
                                    Interpolation.m)));
                } else if (timeState == TimeMachineState030.TREE_FOLIAGE_3) {
                    // The sequence ends with Touchable.enabled, so the key, disabled at setup,
                    // takes touches only once the bounce has played.
                    key.a(Actions.b(
                            Actions.d(1.4f, 1.4f, 0.25f,
                                    Interpolation.e),
                            Actions.d(1f, 1f, 0.25f,
                                    Interpolation.m),
                            Actions.a(Touchable.enabled)));
                    AudioManager.m().h();
                }

                // This must come after the branches above, because they pick their effect from the
                // stage that has just finished animating.
                timeState = timeState.next();
            }
        };

        timeMachine.setCallbacks(canAdvance, onTrigger, onFinish);
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        // While animating, timeState still holds the stage before the advance, because onFinish
        // moves it on only at the end. So each branch drives the object that this advance reveals.
        if (timeMachine.animating) {
            if (timeState == TimeMachineState030.WINTER_0) {
                winterBackground.m(1 - timeMachine.getAnimProgress());
            } else if (timeState == TimeMachineState030.SEED_1) {
                tree.f(timeMachine.getAnimProgress());
            } else if (timeState == TimeMachineState030.TREE_2) {
                foliage.m(timeMachine.getAnimProgress());
            } else if (timeState == TimeMachineState030.TREE_FOLIAGE_3) {
                key.f(timeMachine.getAnimProgress());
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
         * KEY_4 is the last stage: both TREE_FOLIAGE_3 and KEY_4 map to it, so winding after the
         * key stage never moves the state further.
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
            // Reached only if a constant is added to the enum without a matching case above.
            return null;
        }
    }

    public class TimeMachine030 extends Group {

        public boolean winding = false;

        public Sprite clockHands;

        public Button clockArea;
        public Button overlay;

        public float animTime = 0;
        public float animProgress = 0;
        public float lastSoundProgress;

        public float windRemaining = 0.5f;

        public Runnable onFinish;
        public Callable<Boolean> canAdvance;
        public Runnable onTrigger;

        public boolean animating;

        public float getAnimProgress() {
            return animProgress;
        }

        public TimeMachine030() {
            clockHands = new Sprite(Level030.this.C, "clock_hands.png");

            float clockRadius = 100;
            // This places a 200 x 200 square centred on the sprite's middle. Its corner lies 100
            // units left of and below the centre.
            float centerX = clockHands.D() / 2 - clockRadius;
            float centerY = clockHands.p() / 2 - clockRadius;
            clockArea = new Button(centerX, centerY, clockRadius*2, clockRadius*2);

            // Overlay to intercept touches during animation
            overlay = new Button(-480, -600, 960, 1200);

            clockHands.c(clockHands.D() * 0.51f, clockHands.p() * 0.49f);
            clockHands.W();

            overlay.a(Touchable.disabled);

            b(clockHands);
            b(clockArea);
            b(overlay);

            clockArea.b(new ClickListener(){
                @Override
                public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                    winding = true;
                    AudioManager.m().a("sfx/levels/clock2.mp3");
                    return super.a(event, x, y, pointer, button);
                }

                @Override
                public void b(InputEvent event, float x, float y, int pointer, int button) {
                    winding = false;
                    // Restoring the full 0.5 makes every new hold count down from the start.
                    windRemaining = 0.5f;
                    super.b(event, x, y, pointer, button);
                }
            });

        }

        public void setCallbacks(Callable<Boolean> canAdvance, Runnable onTrigger, Runnable onFinish) {
            this.canAdvance = canAdvance;
            this.onTrigger = onTrigger;
            this.onFinish = onFinish;
        }

        @Override
        public void a(float delta) {
            super.a(delta);

            if (!animating) {
                // Handle winding
                if (winding) {
                    // The hold must last 0.5 s of accumulated delta before canAdvance is asked.
                    if (windRemaining > 0) {
                        windRemaining -= delta;
                        clockHands.b(-1 * 20 * delta);
                    } else {
                        // Winding time is over, check if we can advance
                        try {
                            if (canAdvance.call()) {
                                animating = true;
                                overlay.a(Touchable.enabled);
                                onTrigger.run();
                            }
                        } catch (Exception e) {}

                        winding = false;
                        windRemaining = 0;
                    }
                }
            } else {
                // Animation sequence
                float ANIM_SPEED = 4f;
                // Dividing by ANIM_SPEED stretches the animation to 4 seconds. At 60 fps, delta is
                // about 0.0167, so animTime gains about 0.0042 per frame.
                animTime += delta / ANIM_SPEED;

                float STREAM_SPEED = 0.03f;

                if (animTime < 1f) {
                    animProgress = Interpolation.l.a(animTime);
                    // t rises to 0.5 at the midpoint and falls back. The three values therefore
                    // peak at -75, -40 and 3 and return toward 0, 0 and 1.
                    float t = animProgress < 0.5f ? animProgress : 1 - animProgress;

                    float rotation = -150 * t;
                    float translate = -80 * t;
                    float scale = 1 + t * 4;

                    clockHands.k(rotation);
                    clockHands.b(translate);
                    clockHands.f(scale);

                    // clock1 plays whenever progress has moved more than 0.03 past the last play.
                    // Over a progress range of 0 to 1 that is at most about 33 plays.
                    if (animProgress - lastSoundProgress > STREAM_SPEED) {
                        AudioManager.m().a("sfx/levels/clock1.mp3");
                        lastSoundProgress = animProgress;
                    }
                } else {
                    // Every timing field is reset here so the next winding starts from a full 0.5
                    // and a zero progress.
                    animating = false;
                    animTime = 0;
                    animProgress = 0;
                    lastSoundProgress = 0;
                    windRemaining = 0.5f;
                    winding = false;

                    // Scale is forced back to 1 because the last frame computed above may not land
                    // exactly on t = 0.
                    clockHands.f(1f);

                    overlay.a(Touchable.disabled);
                    AudioManager.m().h();
                    onFinish.run();
                }
            }
        }
    }

    public class WateringCan030 extends Group {

        public Sprite waterFlow;
        public Sprite bailer;

        public WateringCan030() {
            waterFlow = new Sprite(Level030.this.C, "water_flow.png");
            waterFlow.d(0, 0);

            bailer = new Sprite(Level030.this.C, "bailer.png");
            bailer.d(159, 200);

            waterFlow.T();
            waterFlow.m(0);
            waterFlow.a(Touchable.disabled);

            bailer.T();
            bailer.m(0);
            bailer.U();
            bailer.a(Touchable.disabled);

            bailer.b(60);

            b(waterFlow);
            b(bailer);
        }

        /**
         * This stays true until both sprites have faded out completely, which blocks a second pour
         * from overlapping the first.
         */
        public boolean hasWaterFlow() {
            return bailer.m().b > 0 || waterFlow.m().b > 0;
        }

        public void pourWater() {
            AudioManager.m().a("sfx/levels/water_flow.mp3");

            bailer.j();
            waterFlow.j();

            // Both sprites get the same sequence so that they stay in step.
            bailer.a(Actions.a(
                    Actions.d(),
                    Actions.a(1f, .5f, Interpolation.m),
                    Actions.b(.5f),
                    Actions.a(0f, .3f, Interpolation.m),
                    Actions.a()));

            waterFlow.a(Actions.a(
                    Actions.d(),
                    Actions.a(1f, .5f, Interpolation.m),
                    Actions.b(.5f),
                    Actions.a(0f, .3f, Interpolation.m),
                    Actions.a()));
        }
    };

    @Override
    public boolean Y() {
        return true;
    }
}
