package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.Touchable;
import c.e.a.a0.a.j.Actions;
import c.e.a.a0.a.l.ClickListener;
import c.e.a.r.b_2;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.c.Assets;
import c.f.a.a.c.c.Haptics;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.Button;
import c.f.a.a.d.a.DraggableImage;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Sprite;
import c.f.a.a.d.a.Combination;

/**
 * Puzzle chain: the sensor opens the box, the hairdryer melts the snowman to free the carrot, the
 * carrot and the vacuum lift the rabbit until the key drops, and the key opens the lock.
 */
public class Level028 extends BaseLevel {

    public Frame rope;

    public Sprite boxDown;
    public Sprite boxUp;

    public Sprite lock;
    public Sprite rabbit;
    public Sprite snowman;
    public Sprite hairdryer;
    public Sprite vacuumCleaner;
    public Sprite carrot;
    public Sprite hover;

    public DraggableImage keyItem;

    public DraggableImage hairdryerItem;
    public DraggableImage vacuumItem;

    public DraggableImage carrotItem;

    public Combination sensor;

    public Button hitArea;
    public boolean launched;
    public b_2 hairdryerSound;

    public Level028() {
        levelNumber = 28;

        // Loading Sounds
        assetLoader.add(AssetType.SOUND,"sfx/levels/jingle_bells.mp3");
        assetLoader.add(AssetType.SOUND,"sfx/levels/hairdryer.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        rope = new Frame(levelNumber);
        rope.setPositions(140, 119, 241, 119);

        boxDown = new Sprite(levelNumber,"box_down.png");
        boxDown.setPosition(158, 89);

        boxUp = new Sprite(levelNumber,"box_up.png");
        boxUp.setPosition(161, 480);

        lock = new Sprite(levelNumber,"lock.png");
        lock.setPosition(217,182);

        rabbit = new Sprite(levelNumber,"rabbit.png");
        rabbit.setPosition(85,470);

        snowman = new Sprite(levelNumber,"snowman.png");
        snowman.setPosition(0,47);

        vacuumCleaner = new Sprite(levelNumber,"vacuum_cleaner.png");
        vacuumCleaner.setPosition(250,75);

        hairdryer = new Sprite(levelNumber,"hairdryer.png");
        hairdryer.setPosition(44,117);

        carrot = new Sprite(levelNumber,"carrot.png");
        carrot.setPosition(355,133);

        hover = new Sprite(levelNumber,"hover.png");
        hover.setPosition(311,10);

        keyItem = new DraggableImage(levelNumber,"key.png");
        keyItem.setPosition(61,506);

        hairdryerItem = new DraggableImage(levelNumber,"hairdryer.png");
        hairdryerItem.setPosition(119,3);
        hairdryerItem.draggable = false;

        vacuumItem = new DraggableImage(levelNumber,"vacuum_cleaner.png");
        vacuumItem.setPosition(167,46);
        vacuumItem.draggable = false;

        carrotItem = new DraggableImage(levelNumber,"carrot.png");
        carrotItem.setPosition(34,49);

        hitArea = new Button(300,15,180,200);

        // Actors are added in draw order, so later ones sit on top. hitArea comes last so it gets
        // touches before the sprites under it.
        addActor(background);
        addActor(rope);
        addActor(lock);
        addActor(boxDown);
        addActor(boxUp);
        addActor(rabbit);
        addActor(carrotItem);
        addActor(snowman);
        addActor(carrot);
        addActor(vacuumCleaner);
        addActor(vacuumItem);
        addActor(hairdryer);
        addActor(hairdryerItem);
        addActor(hover);
        addActor(keyItem);
        addActor(hitArea);

        // Reset on every create so a replayed level can run the vacuum lift again.
        launched = false;
        hairdryerSound = (b_2) Assets.getInstance().get("sfx/levels/hairdryer.mp3");

        rabbit.setOrigin((carrotItem.getWidth()/2.0f), carrotItem.getHeight()*0.1f);

        rabbit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only when the rabbit is idle, so repeated taps don't stack the wobble and sound
                // or cut into the carrot and launch moves.
                if (rabbit.getActions().size == 0) {
                    AudioManager.getInstance().playSound("sfx/levels/jingle_bells.mp3");
                }
                if(rabbit.getActions().size == 0) {
                    rabbit.addAction(
                            Actions.b(
                                    Actions.repeat(3,
                                            Actions.b(
                                                    Actions.c(5,0.2f, Interpolation.l),
                                                    Actions.c(-5,0.2f, Interpolation.l)
                                            )
                                    ),
                                    Actions.c(0,0.2f, Interpolation.l)
                            )
                    );
                }
            }
        });

        boxUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playClick();
            }
        });

        // The tools stay hidden until the sensor runs and fades them in on the opened box.
        vacuumItem.hide();
        hairdryerItem.hide();
        boxDown.hide();

        sensor = new Combination(new float[]{-3f, 3f, -3f, 3f}, new Runnable() {
            @Override
            public void run() {
                // Removed first so the combination can fire only once.
                sensor.remove();

                boxUp.addAction(
                        Actions.b(
                                Actions.b(boxDown.getX(), boxDown.getY(), 0.5f, Interpolation.g_3),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        Haptics.getInstance().vibrate();
                                        AudioManager.getInstance().playSuccess();

                                        // boxUp has just moved onto boxDown's position, so the
                                        // crossfade swaps images in place.
                                        boxUp.crossFadeTo(boxDown,0.3f, null, null);

                                        vacuumItem.fadeIn(0.3f);
                                        hairdryerItem.fadeIn(0.3f);
                                    }
                                })
                        )
                );
            }
        },2,0);
        addActor(sensor);

        boxDown.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The box only slides away once each tool is either in the inventory or already
                // off the stage. Both must be collected first.
                if(((getInventory().contains(hairdryerItem) || hairdryerItem.getParent() == null ) && (getInventory().contains(vacuumItem) || vacuumItem.getParent() == null))) {
                    AudioManager.getInstance().playClick();

                    // Disabled before the slide so a second tap can't start another one.
                    boxDown.setTouchable(Touchable.disabled);
                    boxDown.addAction(
                            Actions.b(
                                    Actions.b(boxDown.getX(), -300, 0.5f,Interpolation.g_3),
                                    Actions.a()
                            )
                    );
                }
            }
        });

        // The visibility of this sprite is what act() checks to melt the snowman.
        hairdryer.hide();

        // The carrot sits under the snowman and stays untouchable until the snowman is gone.
        carrotItem.setTouchable(Touchable.disabled);

        snowman.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false when the hairdryer isn't selected means this listener gets no
                // touchUp for the press.
                if(getInventory().isSelected(hairdryerItem)) {
                    AudioManager.getInstance().playClick();

                    hairdryerSound.a(AudioManager.getInstance().getSoundVolume());

                    // Clears a fade-out still running from the last release so it can't override
                    // this fade-in.
                    hairdryer.clearActions();
                    hairdryer.fadeIn(0.2f);

                    return super.touchDown(event, x, y, pointer, button);
                } else {
                    return false;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                hairdryerSound.stop();

                hairdryer.fadeOut(0.2f);
            }
        });

        // The overlay is drawn above the tools and must not catch their touches.
        hover.setTouchable(Touchable.disabled);

        carrot.hide();
        carrot.centerOrigin();

        vacuumCleaner.hide();

        // The key only becomes touchable at the end of its landing animation after the launch.
        keyItem.setTouchable(Touchable.disabled);
        keyItem.centerOrigin();

        hitArea.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The vacuum only works once the carrot has been placed and before the launch.
                if(carrot.isVisible() && getInventory().isSelected(vacuumItem) && !launched) {
                    AudioManager.getInstance().playClick();

                    hairdryerSound.a(AudioManager.getInstance().getSoundVolume());

                    vacuumCleaner.clearActions();
                    vacuumCleaner.fadeIn(0.2f);

                    return super.touchDown(event, x, y, pointer, button);
                } else if(getInventory().isSelected(carrotItem)) {
                     return super.touchDown(event, x, y, pointer, button);
                } else {
                    return false;
                }
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(carrotItem)) {
                    getInventory().removeSelected();

                    AudioManager.getInstance().playClick();

                    carrot.show();

                    carrot.addAction(
                            Actions.a(
                                    Actions.b(355, 15, 0.5f, Interpolation.i),
                                    Actions.e(0.8f,0.8f),
                                    Actions.b(310, 552),
                                    Actions.b(310, 480, 0.3f, Interpolation.g_3),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.getInstance().playSuccess();

                                            AudioManager.getInstance().playSound("sfx/levels/jingle_bells.mp3");

                                            rabbit.addAction(
                                                    Actions.c(
                                                            Actions.a(
                                                                    Actions.b(
                                                                            Actions.repeat(3,
                                                                                    Actions.b(
                                                                                            Actions.c(5,0.2f, Interpolation.l),
                                                                                            Actions.c(-5,0.2f, Interpolation.l)
                                                                                    )
                                                                            ),
                                                                            Actions.c(0,0.2f, Interpolation.l)
                                                                    ),
                                                                    Actions.b(305,470,1, Interpolation.f)
                                                            )
                                                    )
                                            );

                                            // Moves with the rabbit to keep about the same offset.
                                            // Start (61,506) vs (85,470) gives (-24,36). End
                                            // (280,505) vs (305,470) gives (-25,35).
                                            keyItem.addAction(Actions.b(280,505,1, Interpolation.f));
                                        }
                                    })
                            )
                    );
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // This is checked before super.touchUp, which delivers clicked(). On the carrot
                // tap the carrot is still selected here, so the reset is skipped.
                if(!getInventory().isSelected(carrotItem)) {
                    // Releasing before the launch cancels the lift: the rabbit and key snap back
                    // to their start positions, so the press must be held.
                    if (!launched) {

                        vacuumCleaner.fadeOut(0.2f);
                        rabbit.addAction(Actions.b(305,470,0.2f, Interpolation.l));
                        keyItem.addAction(Actions.b(280,505,0.2f, Interpolation.l));

                    }
                }

                // Stopped on every release, including releases that never started the sound.
                hairdryerSound.stop();

                super.touchUp(event, x, y, pointer, button);
            }
        });
        
        lock.centerOrigin();
        lock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(keyItem)) {

                    // Using up the key means a later tap on the lock can't pass the check again.
                    getInventory().removeSelected();

                    AudioManager.getInstance().playClick();

                    lock.addAction(
                            Actions.b(
                                    Actions.a(
                                            Actions.c(-90,0.3f, Interpolation.g_3),
                                            Actions.b(218,45, 0.3f, Interpolation.g_3)
                                    ),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.getInstance().playSuccess();
                                            Haptics.getInstance().vibrate();

                                            complete();
                                        }
                                    })
                            )
                    );
                }
            }
        });
    }

    @Override
    public void onComplete() {
        rope.openDoor();
    }

    @Override
    public void act(float delta) {
        // The melt and lift below advance per frame, not scaled by delta.
        super.act(delta);

        // The snowman melts while the hairdryer is running
        if(hairdryer.isVisible() && snowman.isVisible()) {
            float alpha = snowman.getAlpha();

            // Alpha drops 0.005 per frame. From 1 down to the threshold just under 0.1 takes about
            // 180 frames, roughly 3 s at 60 fps.
            if(alpha > 0.099999994F) {
                snowman.setAlpha(alpha - 0.005f);
            } else {
                AudioManager.getInstance().playSolved();

                hairdryer.fadeOut(0.2f);

                snowman.hide();
                snowman.remove();

                // Alpha is zeroed after removal so a later visibility check can't restart the
                // melt.
                snowman.setAlpha(0);

                // With the snowman gone the carrot becomes reachable.
                carrotItem.setTouchable(Touchable.enabled);

                // Takes the hairdryer out of the inventory once it has done its job.
                getInventory().removeSelected();
            }
        } else if(vacuumCleaner.isVisible() && !launched) {
            // The vacuum cleaner pulls the rabbit up until it reaches the top
            if(rabbit.getY() < 490) {
                rabbit.moveBy(0, 0.1f);
            } else {
                // Set first so this branch and hitArea's handlers stop acting on the lift.
                launched = true;
                AudioManager.getInstance().playSolved();

                getInventory().removeSelected();

                // No more vacuum or carrot input once the rabbit has launched.
                hitArea.remove();

                carrot.fadeOut(0.3f);

                rabbit.addAction(
                        Actions.b(
                                Actions.b(305, 550, 0.5f, Interpolation.h),
                                Actions.e(1.2f,1.2f),
                                Actions.b(350, -40),
                                Actions.b(350, -8, 0.5f, Interpolation.h)
                        )
                );

                vacuumCleaner.addAction(
                        Actions.b(
                                Actions.a(0,60,1, Interpolation.l),
                                Actions.a()
                        )
                );

                keyItem.addAction(
                        Actions.b(
                                Actions.a(
                                        Actions.c(400,1, Interpolation.g_3),
                                        Actions.b(230,40,1, Interpolation.g_3)
                                ),
                                Actions.touchable(Touchable.enabled),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        Haptics.getInstance().vibrate();
                                        AudioManager.getInstance().playSuccess();
                                    }
                                })
                        )
                );
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
