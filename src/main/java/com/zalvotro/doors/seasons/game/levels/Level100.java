/*
 * Builds a level from three stacked layers of screen height inside a scrolling rootGroup, plus a
 * Rocket that the player loads by dragging items onto it. Four drops (two rocket items, the
 * reactor and the fuel) each set one Rocket flag. Once all four are set, launch shakes the screen,
 * flies the rocket and scrolls rootGroup until layer2 is in view. The reactor is then handed back
 * to the game layer, and dropping it on trigger calls checkSolved. onSolved ignites the rocket and
 * fades in the layer2 lights, glow and labels on timers.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.PickUpListener;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Lever;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level100 extends BaseLevel {

    public Frame doorScene;

    public Sprite reactorSceneAlt;
    public Sprite reactorScene;
    public Sprite entryBg;
    public Sprite label0;
    public Sprite label1;
    public Sprite lights;
    /**
     * fuelGauge starts in layer0; dropping it on the Rocket itself sets waterFlowOn.
     */
    public DraggableImage fuelGauge;
    /**
     * Assigned in the Rocket constructor, not in create. It stays null until the Rocket is
     * built.
     */
    public DraggableImage reactorGauge;
    public Button trigger;
    public Group rootGroup;
    public Group layer0;
    public Group layer1;
    public Group layer2;
    public Rocket rocket;
    public Lever waterFlow;

    public Level100() {
        super();
        levelNumber = 100;

        //Bg
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        // launch and ignite both play flame.mp3, and the fuel drop on the Rocket plays
        // water_flow_2.mp3.
        assets.add(AssetType.SOUND, "sfx/levels/water_flow_2.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
    }

    @Override
    public void create() {
        super.create();

        layer0 = new Group();
        layer1 = new Group();
        layer2 = new Group();

        layer0.setPosition(0, 0);
        // The layers are stacked by multiples of getHeight(). With a getHeight() of 600 they sit at y 0, 600 and
        // 1200.
        layer1.setPosition(0, getHeight());
        layer2.setPosition(0, getHeight() * 2);

        rootGroup = new Group();

        rootGroup.addActor(layer0);
        rootGroup.addActor(layer1);
        rootGroup.addActor(layer2);

        // rootGroup is the only layer holder added to the level, so one move of rootGroup in
        // launch scrolls all three layers together.
        addActor(rootGroup);

        // waterFlow goes into layer2 below, and onSolved sets it visible 5 seconds after solving.
        waterFlow = new Lever(levelNumber);
        waterFlow.setSize(300, 300);
        waterFlow.setPosition(90, 210);

        Background background;
        background = new Background("gfx/game/stages/10/bg.jpg");

        doorScene = new Frame(levelNumber, "gfx/game/stages/10/");
        doorScene.setDoorPositions(122, 125, 244, 125);

        layer0.addActor(background);
        layer0.addActor(doorScene);

        // fuelGauge must exist before the Rocket is built, because the Rocket constructor attaches
        // an ItemDropListener for it.
        fuelGauge = new DraggableImage(levelNumber, "fuel.png", 5, 82, layer0);
        new Sprite(levelNumber, "stand.png", 33, 0, layer0);
        // reactorScene sits at (13, 514), the same spot where the Rocket constructor creates the
        // hidden reactorGauge. initScene then gives reactorScene a PickUpListener for that gauge.
        reactorScene = new Sprite(levelNumber, "reactor_scene-0.png", 13, 514, layer0);

        new Sprite(levelNumber, "bg-1.jpg", 0, 0, layer1);

        new Sprite(levelNumber, "bg-2.jpg", 0, 0, layer2);
        entryBg = new Sprite(levelNumber, "entry_bg.png", 6, 133, layer2);
        layer2.addActor(waterFlow);
        label1 = new Sprite(levelNumber, "label-1.png", 77, 218, layer2);
        label0 = new Sprite(levelNumber, "label-0.png", 46, 317, layer2);
        reactorSceneAlt = new Sprite(levelNumber, "reactor_scene-2.png", 365, 244, layer2);
        lights = new Sprite(levelNumber, "lights.png", 0, 208, layer2);
        // trigger is the reactor's drop target in layer2, the layer that launch scrolls into view.
        trigger = new Button(318, 198, 150, 150, layer2);

        // The Rocket gets the level itself as parent, not rootGroup, so the scroll of rootGroup in
        // launch does not carry it; only its own actions move it.
        rocket = new Rocket(190, 85, this);

        // initScene must follow the Rocket constructor, because both of its listeners are built
        // with reactorGauge.
        initScene();
    }

    /**
     * Sets the starting state of the layer2 overlays, which onSolved later shows with
     * Actions.show(), and wires the reactor's pickup and its drop on trigger.
     */
    public final void initScene() {
        lights.disableTouch();
        label0.disableTouch();
        label1.disableTouch();
        entryBg.disableTouch();

        lights.setHidden(true);
        label0.setHidden(true);
        label1.setHidden(true);
        entryBg.setHidden(true);

        // The label scale animations in onSolved pivot on these origins: label0 on its bottom
        // centre and label1 on its top centre.
        label0.setRelativeOrigin(0.5f, 0f);
        label1.setRelativeOrigin(0.5f, 1f);

        entryBg.centerOrigin();
        reactorSceneAlt.hide();

        reactorScene.addListener(new PickUpListener(reactorGauge));
        // Tapping trigger shows reactorSceneAlt, which was hidden with hide() above, and then calls
        // checkSolved().
        trigger.addListener(new ItemDropListener(reactorGauge) {
            @Override
            public void onItemUsed() {
                // Removing trigger first lets this drop complete only once, so checkSolved is
                // reached a single time from here.
                trigger.remove();
                AudioManager.instance().playSuccess();
                reactorSceneAlt.show();
                Level100.this.checkSolved();
            }
        });
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void onSolved() {
        // ignite and launch share the same vibration, sound and flame pulse. ignite differs in
        // three ways: it shakes 2 then -2, it pulses 10 times instead of 14, and it moves by 1.5 ×
        // the game layer's getHeight() instead of taking the two-leg path.
        rocket.ignite();
        // The lights fade in over 1 second, then flicker forever between alpha 0.8 and 1, one
        // cycle every 0.35 seconds.
        lights.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(1.0f, Interpolation.sineIn), Actions.forever(Actions.sequence(Actions.alpha(0.8f, 0.2f, Interpolation.sine), Actions.alpha(1, 0.15f, Interpolation.sine)))));

        // The glow and label0 start 3 seconds after solving. label1 waits a further 0.5 seconds,
        // so it begins at 3.5 seconds.
        addAction(Actions.delay(3.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                entryBg.addAction(Actions.sequence(Actions.parallel(Actions.show(), Actions.scaleTo(1.0f, 1.0f, 2.0f, Interpolation.sineOut), Actions.fadeIn(2, Interpolation.sineOut)), Actions.forever(Actions.sequence(Actions.alpha(0.7f, 0.9f, Interpolation.sine), Actions.alpha(1, 0.7f, Interpolation.sine)))));
                label0.addAction(Actions.sequence(Actions.parallel(Actions.show(), Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.swingOut), Actions.fadeIn(1, Interpolation.sineIn)), Actions.forever(Actions.sequence(Actions.alpha(0.7f, 0.5f, Interpolation.sine), Actions.alpha(0.9f, 0.4f, Interpolation.sine)))));
                label1.addAction(Actions.sequence(Actions.delay(0.5f), Actions.parallel(
                        Actions.show(),
                        Actions.scaleTo(1f, 1f, 0.8f, Interpolation.swingOut),
                        Actions.fadeIn(0.8f, Interpolation.sineIn)),
                        Actions.forever(Actions.sequence(
                                Actions.alpha(0.6f, 0.3f, Interpolation.sine),
                                Actions.alpha(0.8f, 0.4f, Interpolation.sine)))));
            }
        })));
        addAction(Actions.delay(5.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                waterFlow.setVisible(true);
            }
        })));
    }

    /**
     * Holds the launch state: three Buttons and a listener on the Rocket itself each accept one
     * dropped item and set one flag, and each handler then calls checkLaunchReady.
     */
    public class Rocket extends Group {
        public Sprite rocketItem2Image;

        public Sprite bodyImage;
        public Button button0;
        public DraggableImage item0Gauge;
        public DraggableImage item1Gauge;
        public Button button1;
        public Button button2;

        /**
         * Drop handlers only set these flags, and launch needs all four to be true.
         */
        public boolean item0Placed;
        public boolean item1Placed;
        public boolean reactorPlaced;
        public boolean waterFlowOn;

        /**
         * All four flags are tested after every drop, so whichever drop comes last starts launch,
         * in any order.
         */
        public final void checkLaunchReady() {
            if (item0Placed && item1Placed && reactorPlaced && waterFlowOn) {
                launch();
            }
        }

        public void launch() {
            VibrateManager.instance().vibrate(150);
            AudioManager.instance().play("sfx/levels/flame.mp3");
            // Twenty 0.2-second dips of 2 units shake the game layer for 4 seconds and leave it
            // where it started.
            getGameLayer().addAction(Actions.repeat(20, Actions.sequence(
                    Actions.moveBy(0, -2, 0.1f, Interpolation.sine),
                    Actions.moveBy(0, 2, 0.1f, Interpolation.sine)
            )));
            // The flame grows from the scale 0 and alpha 0 set in the constructor: 1 second in,
            // then 14 pulses of 0.8 seconds (11.2 seconds), then 2 seconds shrinking out, for 14.2
            // seconds in all.
            rocketItem2Image.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.parallel(Actions.fadeIn(1, Interpolation.sineIn), Actions.scaleTo(1, 1, 1, Interpolation.swingOut)),
                    Actions.repeat(14, Actions.sequence(
                            Actions.scaleTo(0.9f, 1, 0.4f, Interpolation.sine),
                            Actions.scaleTo(1, 0.9f, 0.4f, Interpolation.sine))
                    ),
                    Actions.parallel(Actions.scaleTo(0, 0, 2, Interpolation.sineIn), Actions.fadeOut(2, Interpolation.sineIn)),
                    Actions.hide())
            );

            addAction(Actions.delay(1.0f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Six swings of 1.2 seconds plus a 0.2-second return to 0 take 7.4 seconds,
                    // pivoting on the origin set in the constructor.
                    addAction(Actions.sequence(Actions.repeat(6, Actions.sequence(
                                    Actions.rotateTo(1, 0.6f, Interpolation.sine),
                                    Actions.rotateTo(-1, 0.6f, Interpolation.sine)
                            )),
                            Actions.rotateTo(0, 0.2f, Interpolation.sine)));
                    // The two 6-second legs rise 400 and fall 310, a net shift of (-10, 90). From
                    // (190, 85) the Rocket ends at (180, 175), 13 seconds after launch starts, and
                    // only then is the reactor released.
                    addAction(Actions.sequence(Actions.moveBy(-10, 400, 6, Interpolation.pow3), Actions.moveBy(0, -310, 6, Interpolation.pow3), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // enableTouch undoes the disableTouch from button2's handler so the
                            // reactor can be dragged to trigger. With the Rocket at (180, 175) and
                            // the reactor at (29, 212), it is placed at (209, 387).
                            reactorGauge.enableTouch();
                            // After button2's listener runs, reactorGauge is a child of the
                            // Rocket. The Rocket's getX() and getY() are therefore added to its own
                            // before it is handed to the game layer.
                            getGameLayer().placeActor(reactorGauge, getX() + reactorGauge.getX(), getY() + reactorGauge.getY());
                        }
                    })));
                    // The 1 step comes first. The offset is -2 × the game layer's getHeight(), the same
                    // multiple layer2 was placed at in create.
                    rootGroup.addAction(Actions.sequence(Actions.delay(1), Actions.moveBy(0, -getGameLayer().getHeight() * 2, 10, Interpolation.sine)));
                }
            })));
        }

        /**
         * Runs from onSolved, once the reactor drop on trigger has called checkSolved.
         */
        public void ignite() {
            VibrateManager.instance().vibrate(150);
            AudioManager.instance().play("sfx/levels/flame.mp3");
            getGameLayer().addAction(Actions.repeat(20, Actions.sequence(
                    Actions.moveBy(0, 2, 0.1f, Interpolation.sine),
                    Actions.moveBy(0, -2, 0.1f, Interpolation.sine)
            )));
            rocketItem2Image.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.parallel(Actions.fadeIn(1, Interpolation.sineIn), Actions.scaleTo(1, 1, 1, Interpolation.swingOut)),
                    Actions.repeat(10, Actions.sequence(
                                    Actions.scaleTo(0.9f, 1, 0.4f, Interpolation.sine),
                                    Actions.scaleTo(1, 0.9f, 0.4f, Interpolation.sine)
                            )),
                    Actions.parallel(Actions.scaleTo(0, 0, 2, Interpolation.sineIn), Actions.fadeOut(2, Interpolation.sineIn)),
                    Actions.hide()
            ));

            addAction(Actions.delay(1.0f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    addAction(Actions.sequence(Actions.repeat(6, Actions.sequence(
                                    Actions.rotateTo(1, 0.6f, Interpolation.sine),
                                    Actions.rotateTo(-1, 0.6f, Interpolation.sine)
                            )),
                            Actions.rotateTo(0, 0.2f, Interpolation.sine)));
                    // With a game layer height of 600, the climb is 900 units over 5 seconds and
                    // ends 6 seconds after ignite starts, before the hide at 10 seconds.
                    addAction(Actions.sequence(Actions.moveBy(0, getGameLayer().getHeight() * 1.5f, 5, Interpolation.pow3)));
                }
            })));

            addAction(Actions.delay(10.0f, Actions.hide()));
        }

        /**
         * The three gauges are created in the game layer rather than in the Rocket, so each can be
         * dragged on its own until a drop handler moves it into the Rocket.
         */
        private Rocket(float x, float y, Group parent) {
            setPosition(x, y);
            parent.addActor(this);

            rocketItem2Image = new Sprite(levelNumber, "rocket_item-2.png", -60, -340, this);
            bodyImage = new Sprite(levelNumber, "rocket_body.png", 0, 0, this);

            item0Gauge = new DraggableImage(levelNumber, "rocket_item-0.png", 445, -60, getGameLayer());
            item1Gauge = new DraggableImage(levelNumber, "rocket_item-1.png", -17, -60, getGameLayer());

            reactorGauge = new DraggableImage(levelNumber, "reactor.png", 13, 514, getGameLayer());
            reactorGauge.hide();

            // With a bodyImage getWidth() of 200 and getHeight() of 500, this gives (100, 150).
            setOrigin(bodyImage.getWidth() / 2, bodyImage.getHeight() * 0.3f);
            // The flame pivots on (125, 337) and starts at scale 0, alpha 0 and hidden, so launch
            // and ignite can grow it and fade it in from nothing.
            rocketItem2Image.setOrigin(125, 337);
            rocketItem2Image.setScale(0);
            rocketItem2Image.setAlpha(0);
            rocketItem2Image.hide();

            button0 = new Button(-60, -50, 100, 200, this, new ItemDropListener(item0Gauge) {
                @Override
                public void onItemUsed() {
                    AudioManager.instance().playItemPlaced();
                    item0Placed = true;
                    // addActor moves the gauge into the Rocket so that it travels with it.
                    // setZIndex then takes the body's index, which shifts the body up one slot and
                    // draws the gauge behind the body.
                    Rocket.this.addActor(item0Gauge);
                    item0Gauge.setZIndex(bodyImage.getZIndex());
                    item0Gauge.setPosition(-35, -40);
                    item0Gauge.setTouchable(Touchable.disabled);
                    // Hiding the button removes the filled slot's drop zone, because scene2d skips
                    // invisible actors when hit-testing.
                    button0.setVisible(false);
                    checkLaunchReady();
                }
            });

            button1 = new Button(80, -50, 100, 200, this, new ItemDropListener(item1Gauge) {
                @Override
                public void onItemUsed() {
                    AudioManager.instance().playItemPlaced();
                    item1Placed = true;
                    Rocket.this.addActor(item1Gauge);
                    item1Gauge.setZIndex(bodyImage.getZIndex());
                    item1Gauge.setPosition(102, -38);
                    item1Gauge.setTouchable(Touchable.disabled);
                    button1.setVisible(false);
                    checkLaunchReady();
                }
            });

            button2 = new Button(10, 210, 100, 100, this, new ItemDropListener(reactorGauge) {
                @Override
                public void onItemUsed() {
                    AudioManager.instance().playItemPlaced();
                    reactorPlaced = true;
                    // The reactor gets no setZIndex, so as an appended child it draws above the
                    // body. It stays in the Rocket until launch hands it back to the game layer.
                    Rocket.this.addActor(reactorGauge);
                    reactorGauge.setPosition(29, 212);
                    reactorGauge.disableTouch();
                    button2.setVisible(false);
                    checkLaunchReady();
                }
            });

            // The fuel is dropped on the whole Rocket rather than on a Button. Unlike the other
            // three handlers, this one does not move its gauge into the Rocket.
            addListener(new ItemDropListener(fuelGauge) {
                @Override
                public void onItemUsed() {
                    AudioManager.instance().playItemPlaced();
                    AudioManager.instance().play("sfx/levels/water_flow_2.mp3");
                    waterFlowOn = true;
                    checkLaunchReady();
                }
            });
        }
    }
}
