package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.Group;
import c.e.a.a0.a.Touchable;
import c.e.a.a0.a.j.Actions;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.c.Haptics;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.Button;
import c.f.a.a.d.a.ClickListener;
import c.f.a.a.d.a.DraggableImage;
import c.f.a.a.d.a.DropListener;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Lever;
import c.f.a.a.d.a.Sprite;

public class Level100 extends BaseLevel {

    public Frame doorScene;

    public Sprite reactorSceneAlt;
    public Sprite reactorScene;
    public Sprite entryBg;
    public Sprite label0;
    public Sprite label1;
    public Sprite lights;
    public DraggableImage fuelGauge;
    /**
     * Assigned in the Rocket constructor, not in onCreate. It stays null until the Rocket is
     * built.
     */
    public DraggableImage reactorGauge;
    public Button trigger;
    /**
     * Holds layer0, layer1 and layer2 so that launch can scroll all three with one action on
     * rootGroup.
     */
    public Group rootGroup;
    public Group layer0;
    public Group layer1;
    public Group layer2;
    public Rocket rocket;
    public Lever waterFlow;

    public Level100() {
        super();
        levelId = 100;

        //Bg
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        assets.add(AssetType.SOUND, "sfx/levels/water_flow_2.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        layer0 = new Group();
        layer1 = new Group();
        layer2 = new Group();

        layer0.d(0, 0);
        // The layers are stacked by multiples of p(). With a p() of 800 they sit at y 0, 800 and
        // 1600.
        layer1.d(0, p());
        layer2.d(0, p() * 2);

        rootGroup = new Group();

        rootGroup.b(layer0);
        rootGroup.b(layer1);
        rootGroup.b(layer2);

        b(rootGroup);

        waterFlow = new Lever(levelId);
        waterFlow.f(300, 300);
        waterFlow.d(90, 210);

        Background background;
        background = new Background("gfx/game/stages/10/bg.jpg");

        doorScene = new Frame(levelId, "gfx/game/stages/10/");
        doorScene.d(122, 125, 244, 125);

        layer0.b(background);
        layer0.b(doorScene);

        // fuelGauge must exist before the Rocket is built, because the Rocket constructor attaches
        // a ClickListener for it.
        fuelGauge = new DraggableImage(levelId, "fuel.png", 5, 82, layer0);
        new Sprite(levelId, "stand.png", 33, 0, layer0);
        // This is the same position (13, 514) that the Rocket constructor gives reactorGauge.
        reactorScene = new Sprite(levelId, "reactor_scene-0.png", 13, 514, layer0);

        new Sprite(levelId, "bg-1.jpg", 0, 0, layer1);

        new Sprite(levelId, "bg-2.jpg", 0, 0, layer2);
        entryBg = new Sprite(levelId, "entry_bg.png", 6, 133, layer2);
        layer2.b(waterFlow);
        label1 = new Sprite(levelId, "label-1.png", 77, 218, layer2);
        label0 = new Sprite(levelId, "label-0.png", 46, 317, layer2);
        reactorSceneAlt = new Sprite(levelId, "reactor_scene-2.png", 365, 244, layer2);
        lights = new Sprite(levelId, "lights.png", 0, 208, layer2);
        trigger = new Button(318, 198, 150, 150, layer2);

        // Order matters here. The Rocket reads fuelGauge and assigns reactorGauge, and initScene
        // below passes reactorGauge to listeners, so initScene must come after this line.
        rocket = new Rocket(190, 85, this);

        initScene();
    }

    public final void initScene() {
        lights.W();
        label0.W();
        label1.W();
        entryBg.W();

        lights.c(true);
        label0.c(true);
        label1.c(true);
        entryBg.c(true);

        label0.g(0.5f, 0f);
        label1.g(0.5f, 1f);

        entryBg.U();
        reactorSceneAlt.T();

        // reactorGauge is non-null here only because the Rocket was constructed first.
        reactorScene.b(new DropListener(reactorGauge));
        // Tapping trigger shows reactorSceneAlt, which was hidden with T() above, and then calls
        // complete().
        trigger.b(new ClickListener(reactorGauge) {
            @Override
            public void e() {
                trigger.L();
                AudioManager.getInstance().playSuccess();
                reactorSceneAlt.V();
                Level100.this.complete();
            }
        });
    }

    @Override
    public boolean hasCustomDoor() {
        return true;
    }

    @Override
    public void onSolved() {
        // ignite and launch share the same vibration, sound and flame pulse. ignite differs in
        // three ways: it shakes 2 then -2, it pulses 10 times instead of 14, and it moves by 1.5 ×
        // the game layer's p() instead of taking the two-leg path.
        rocket.ignite();
        lights.a(Actions.b(Actions.d(), Actions.a(1.0f, Interpolation.m), Actions.a(Actions.b(Actions.a(0.8f, 0.2f, Interpolation.l), Actions.a(1, 0.15f, Interpolation.l)))));

        // Both delays count from when onSolved runs, so waterFlow is switched on 2 seconds after
        // this runnable fires.
        a(Actions.a(3.0f, Actions.a(new Runnable() {
            @Override
            public void run() {
                entryBg.a(Actions.b(Actions.a(Actions.d(), Actions.d(1.0f, 1.0f, 2.0f, Interpolation.n), Actions.a(2, Interpolation.n)), Actions.a(Actions.b(Actions.a(0.7f, 0.9f, Interpolation.l), Actions.a(1, 0.7f, Interpolation.l)))));
                label0.a(Actions.b(Actions.a(Actions.d(), Actions.d(1.0f, 1.0f, 1.0f, Interpolation.q), Actions.a(1, Interpolation.m)), Actions.a(Actions.b(Actions.a(0.7f, 0.5f, Interpolation.l), Actions.a(0.9f, 0.4f, Interpolation.l)))));
                label1.a(Actions.b(Actions.b(0.5f), Actions.a(
                        Actions.d(),
                        Actions.d(1f, 1f, 0.8f, Interpolation.q),
                        Actions.a(0.8f, Interpolation.m)),
                        Actions.a(Actions.b(
                                Actions.a(0.6f, 0.3f, Interpolation.l),
                                Actions.a(0.8f, 0.4f, Interpolation.l)))));
            }
        })));
        a(Actions.a(5.0f, Actions.a(new Runnable() {
            @Override
            public void run() {
                waterFlow.b(true);
            }
        })));
    }

    public class Rocket extends Group {
        public Sprite rocketItem2Image;

        public Sprite bodyImage;
        public Button button0;
        public DraggableImage item0Gauge;
        public DraggableImage item1Gauge;
        public Button button1;
        public Button button2;

        public boolean item0Placed;
        public boolean item1Placed;
        public boolean reactorPlaced;
        public boolean waterFlowOn;

        /**
         * launch runs on every call that finds all four flags set. This class only ever sets the
         * flags to true and never clears them.
         */
        public final void checkLaunchReady() {
            if (item0Placed && item1Placed && reactorPlaced && waterFlowOn) {
                launch();
            }
        }

        public void launch() {
            Haptics.getInstance().vibrate(150);
            AudioManager.getInstance().playSound("sfx/levels/flame.mp3");
            getGameLayer().a(Actions.a(20, Actions.b(
                    Actions.a(0, -2, 0.1f, Interpolation.l),
                    Actions.a(0, 2, 0.1f, Interpolation.l)
            )));
            rocketItem2Image.a(Actions.a(
                    Actions.d(),
                    Actions.a(Actions.a(1, Interpolation.m), Actions.d(1, 1, 1, Interpolation.q)),
                    Actions.a(14, Actions.b(
                            Actions.d(0.9f, 1, 0.4f, Interpolation.l),
                            Actions.d(1, 0.9f, 0.4f, Interpolation.l))
                    ),
                    Actions.a(Actions.d(0, 0, 2, Interpolation.m), Actions.b(2, Interpolation.m)),
                    Actions.a())
            );

            a(Actions.a(1.0f, Actions.a(new Runnable() {
                @Override
                public void run() {
                    a(Actions.b(Actions.a(6, Actions.b(
                                    Actions.c(1, 0.6f, Interpolation.l),
                                    Actions.c(-1, 0.6f, Interpolation.l)
                            )),
                            Actions.c(0, 0.2f, Interpolation.l)));
                    // Two moves of 6 each, after which reactorGauge leaves the Rocket for the game
                    // layer.
                    a(Actions.b(Actions.a(-10, 400, 6, Interpolation.f), Actions.a(0, -310, 6, Interpolation.f), Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            reactorGauge.X();
                            // After button2's listener runs, reactorGauge is a child of the
                            // Rocket. The Rocket's E() and F() are therefore added to its own
                            // before it is handed to the game layer.
                            getGameLayer().a(reactorGauge, E() + reactorGauge.E(), F() + reactorGauge.F());
                        }
                    })));
                    // The 1 step comes first. The offset is -2 × the game layer's p(), the same
                    // multiple layer2 was placed at in onCreate.
                    rootGroup.a(Actions.b(Actions.b(1), Actions.a(0, -getGameLayer().p() * 2, 10, Interpolation.l)));
                }
            })));
        }

        public void ignite() {
            Haptics.getInstance().vibrate(150);
            AudioManager.getInstance().playSound("sfx/levels/flame.mp3");
            getGameLayer().a(Actions.a(20, Actions.b(
                    Actions.a(0, 2, 0.1f, Interpolation.l),
                    Actions.a(0, -2, 0.1f, Interpolation.l)
            )));
            rocketItem2Image.a(Actions.a(
                    Actions.d(),
                    Actions.a(Actions.a(1, Interpolation.m), Actions.d(1, 1, 1, Interpolation.q)),
                    Actions.a(10, Actions.b(
                                    Actions.d(0.9f, 1, 0.4f, Interpolation.l),
                                    Actions.d(1, 0.9f, 0.4f, Interpolation.l)
                            )),
                    Actions.a(Actions.d(0, 0, 2, Interpolation.m), Actions.b(2, Interpolation.m)),
                    Actions.a()
            ));

            a(Actions.a(1.0f, Actions.a(new Runnable() {
                @Override
                public void run() {
                    a(Actions.b(Actions.a(6, Actions.b(
                                    Actions.c(1, 0.6f, Interpolation.l),
                                    Actions.c(-1, 0.6f, Interpolation.l)
                            )),
                            Actions.c(0, 0.2f, Interpolation.l)));
                    a(Actions.c(Actions.a(0, getGameLayer().p() * 1.5f, 5, Interpolation.f)));
                }
            })));

            a(Actions.a(10.0f, Actions.a()));
        }

        /**
         * The Rocket attaches itself to parent on construction. The item gauges are created in the
         * game layer and only move under the Rocket once placed.
         */
        private Rocket(float x, float y, Group parent) {
            d(x, y);
            parent.b(this);

            rocketItem2Image = new Sprite(levelId, "rocket_item-2.png", -60, -340, this);
            bodyImage = new Sprite(levelId, "rocket_body.png", 0, 0, this);

            item0Gauge = new DraggableImage(levelId, "rocket_item-0.png", 445, -60, getGameLayer());
            item1Gauge = new DraggableImage(levelId, "rocket_item-1.png", -17, -60, getGameLayer());

            reactorGauge = new DraggableImage(levelId, "reactor.png", 13, 514, getGameLayer());
            reactorGauge.T();

            // With a bodyImage D() of 200 and p() of 500, this gives (100, 150).
            c(bodyImage.D() / 2, bodyImage.p() * 0.3f);
            rocketItem2Image.c(125, 337);
            rocketItem2Image.f(0);
            rocketItem2Image.m(0);
            rocketItem2Image.T();

            // Hit area for item0Gauge at x -60. button1 uses x 80 with the same 100 by 200 size.
            button0 = new Button(-60, -50, 100, 200, this, new ClickListener(item0Gauge) {
                @Override
                public void e() {
                    AudioManager.getInstance().playItemPlaced();
                    item0Placed = true;
                    Rocket.this.b(item0Gauge);
                    item0Gauge.d(bodyImage.G());
                    item0Gauge.d(-35, -40);
                    // Placed items take no touch input, so they cannot be dragged off again.
                    item0Gauge.a(Touchable.disabled);
                    button0.b(false);
                    checkLaunchReady();
                }
            });

            button1 = new Button(80, -50, 100, 200, this, new ClickListener(item1Gauge) {
                @Override
                public void e() {
                    AudioManager.getInstance().playItemPlaced();
                    item1Placed = true;
                    Rocket.this.b(item1Gauge);
                    item1Gauge.d(bodyImage.G());
                    item1Gauge.d(102, -38);
                    item1Gauge.a(Touchable.disabled);
                    button1.b(false);
                    checkLaunchReady();
                }
            });

            button2 = new Button(10, 210, 100, 100, this, new ClickListener(reactorGauge) {
                @Override
                public void e() {
                    AudioManager.getInstance().playItemPlaced();
                    reactorPlaced = true;
                    Rocket.this.b(reactorGauge);
                    reactorGauge.d(29, 212);
                    reactorGauge.W();
                    button2.b(false);
                    checkLaunchReady();
                }
            });

            // The drop target is the whole Rocket rather than a Button, and nothing disables it,
            // so a later drop can set waterFlowOn and rerun checkLaunchReady.
            b(new ClickListener(fuelGauge) {
                @Override
                public void e() {
                    AudioManager.getInstance().playItemPlaced();
                    AudioManager.getInstance().playSound("sfx/levels/water_flow_2.mp3");
                    waterFlowOn = true;
                    checkLaunchReady();
                }
            });
        }
    }
}
