/*
 * Builds a multi-step puzzle scene. When the ShakeDetector fires, the upper box falls onto the
 * lower one and reveals the hairdryer and vacuum items; once both are taken, tapping the box
 * slides it away. Holding the snowman with the hairdryer selected melts it frame by frame in act,
 * which frees the carrot item. Dropping the carrot on the hit area brings the rabbit and key over,
 * and holding there with the vacuum selected raises the rabbit until the launched flag trips and
 * the key falls. Tapping the lock with the key selected animates it and calls checkSolved, and
 * onSolved opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;

public class Level028 extends BaseLevel {

    public Frame door;

    public Sprite boxDown;
    public Sprite boxUp;

    public Sprite lock;
    public Sprite rabbit;
    public Sprite snowman;
    public Sprite hairdryer;
    public Sprite vacuumCleaner;
    public Sprite carrot;
    public Sprite hover;

    /**
     * Untouchable until the end of the launch sequence in act, when it lands at (230,40).
     */
    public DraggableImage keyItem;

    /**
     * The hairdryer and vacuum items are not draggable and stay hidden until the falling box
     * reveals them.
     */
    public DraggableImage hairdryerItem;
    public DraggableImage vacuumItem;

    public DraggableImage carrotItem;

    public ShakeDetector sensor;

    /**
     * Invisible touch region that takes the carrot drop and the vacuum hold; it is added last, so
     * it is hit-tested before the sprites under it.
     */
    public Button hitArea;
    /**
     * Set once the rabbit reaches the top in act; it ends the pull branch, blocks further vacuum
     * presses and skips the reset in the hit area's touchUp.
     */
    public boolean launched;
    /**
     * One sound instance serves both the hairdryer and the vacuum, and it is stopped on each
     * release.
     */
    public Sound hairdryerSound;

    /**
     * Both sounds are registered ahead of create, which fetches the hairdryer sound by the same
     * path.
     */
    public Level028() {
        levelNumber = 28;

        // Loading Sounds
        assets.add(AssetType.SOUND,"sfx/levels/jingle_bells.mp3");
        assets.add(AssetType.SOUND,"sfx/levels/hairdryer.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(140, 119, 241, 119);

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

        // Add order sets drawing and hit order: later actors draw over earlier ones and get
        // touches first.
        addActor(background);
        addActor(door);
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

        launched = false;
        hairdryerSound = ResManager.instance().get("sfx/levels/hairdryer.mp3");

        // The origin is at the horizontal centre and 10% up the height, so rotations rock the
        // rabbit about its base.
        rabbit.setOrigin((rabbit.getWidth()/2.0f), rabbit.getHeight()*0.1f);

        rabbit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A wobble starts only when the rabbit has no running actions, so taps during a
                // wobble or during the carrot or launch moves do nothing.
                if (rabbit.getActions().size == 0) {
                    AudioManager.instance().play("sfx/levels/jingle_bells.mp3");
                }
                if(rabbit.getActions().size == 0) {
                    // Three swings between 5° and -5° at 0.2 s each, then 0.2 s back to 0: 3 × 0.4
                    // + 0.2 = 1.4 s.
                    rabbit.addAction(
                            Actions.sequence(
                                    Actions.repeat(3,
                                            Actions.sequence(
                                                    Actions.rotateTo(5,0.2f, Interpolation.sine),
                                                    Actions.rotateTo(-5,0.2f, Interpolation.sine)
                                            )
                                    ),
                                    Actions.rotateTo(0,0.2f, Interpolation.sine)
                            )
                    );
                }
            }
        });

        boxUp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playButtonClick();
            }
        });

        // The tools and the lower box stay hidden until the upper box lands.
        vacuumItem.hide();
        hairdryerItem.hide();
        boxDown.hide();

        sensor = new ShakeDetector(new float[]{-3f, 3f, -3f, 3f}, new Runnable() {
            @Override
            public void run() {
                // The detector takes itself off the stage before the box starts to fall.
                sensor.remove();

                // The box falls to boxDown's position in 0.5 s; then the upper sprite cross-fades
                // into the lower one and both tools fade in.
                boxUp.addAction(
                        Actions.sequence(
                                Actions.moveTo(boxDown.getX(), boxDown.getY(), 0.5f, Interpolation.pow3In),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        VibrateManager.instance().vibrate();
                                        AudioManager.instance().playSuccess();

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
                // Each tool counts as taken if the inventory contains it or it no longer has a
                // parent. The box can be dismissed only when both are taken.
                if(((getInventory().contains(hairdryerItem) || hairdryerItem.getParent() == null ) && (getInventory().contains(vacuumItem) || vacuumItem.getParent() == null))) {
                    AudioManager.instance().playButtonClick();

                    // Disabling touch stops a second tap from restarting the slide while the box
                    // moves to y -300 and hides.
                    boxDown.setTouchable(Touchable.disabled);
                    boxDown.addAction(
                            Actions.sequence(
                                    Actions.moveTo(boxDown.getX(), -300, 0.5f,Interpolation.pow3In),
                                    Actions.hide()
                            )
                    );
                }
            }
        });

        hairdryer.hide();

        // The carrot item stays untouchable until act finishes melting the snowman.
        carrotItem.setTouchable(Touchable.disabled);

        snowman.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(getInventory().isSelected(hairdryerItem)) {
                    AudioManager.instance().playButtonClick();

                    hairdryerSound.play(AudioManager.instance().getSoundVolume());

                    // Any fade still running on the hairdryer is dropped before it fades in again.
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

                // Releasing fades the hairdryer out. Because act melts the snowman only while the
                // hairdryer is visible, melting advances only while the press is held.
                hairdryerSound.stop();

                hairdryer.fadeOut(0.2f);
            }
        });

        hover.setTouchable(Touchable.disabled);

        // The carrot is hidden until it is dropped, and its centred origin makes the later 0.8
        // scale shrink it about its middle.
        carrot.hide();
        carrot.centerOrigin();

        vacuumCleaner.hide();

        keyItem.setTouchable(Touchable.disabled);
        keyItem.centerOrigin();

        hitArea.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A vacuum press counts only after the carrot is in place and before launch. A
                // carrot press is tracked only so that clicked can fire, and any other press is
                // refused.
                if(carrot.isVisible() && getInventory().isSelected(vacuumItem) && !launched) {
                    AudioManager.instance().playButtonClick();

                    hairdryerSound.play(AudioManager.instance().getSoundVolume());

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
                // The carrot falls to (355,15) in 0.5 s, shrinks to 0.8, jumps to (310,552) and
                // drops to (310,480) in 0.3 s. The rabbit then wobbles while moving to (305,470)
                // over 1 s, and the key follows to (280,505).
                if (getInventory().isSelected(carrotItem)) {
                    getInventory().removeSelected();

                    AudioManager.instance().playButtonClick();

                    carrot.show();

                    carrot.addAction(
                            Actions.sequence(
                                    Actions.moveTo(355, 15, 0.5f, Interpolation.pow4),
                                    Actions.scaleTo(0.8f,0.8f),
                                    Actions.moveTo(310, 552),
                                    Actions.moveTo(310, 480, 0.3f, Interpolation.pow3In),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.instance().playSuccess();

                                            AudioManager.instance().play("sfx/levels/jingle_bells.mp3");

                                            rabbit.addAction(
                                                    Actions.sequence(
                                                            Actions.parallel(
                                                                    Actions.sequence(
                                                                            Actions.repeat(3,
                                                                                    Actions.sequence(
                                                                                            Actions.rotateTo(5,0.2f, Interpolation.sine),
                                                                                            Actions.rotateTo(-5,0.2f, Interpolation.sine)
                                                                                    )
                                                                            ),
                                                                            Actions.rotateTo(0,0.2f, Interpolation.sine)
                                                                    ),
                                                                    Actions.moveTo(305,470,1, Interpolation.pow3)
                                                            )
                                                    )
                                            );

                                            keyItem.addAction(Actions.moveTo(280,505,1, Interpolation.pow3));
                                        }
                                    })
                            )
                    );
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // After a vacuum release before launch, the rabbit and key snap back to (305,470)
                // and (280,505) in 0.2 s. The climb in act therefore restarts from y 470 unless
                // the hold lasts until y 490.
                if(!getInventory().isSelected(carrotItem)) {
                    if (!launched) {

                        vacuumCleaner.fadeOut(0.2f);
                        rabbit.addAction(Actions.moveTo(305,470,0.2f, Interpolation.sine));
                        keyItem.addAction(Actions.moveTo(280,505,0.2f, Interpolation.sine));

                    }
                }

                // The sound is stopped on every release, whichever branch ran.
                hairdryerSound.stop();

                super.touchUp(event, x, y, pointer, button);
            }
        });
        
        lock.centerOrigin();
        lock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The lock reacts only when the key is selected, and the key is taken out of the
                // inventory.
                if (getInventory().isSelected(keyItem)) {

                    getInventory().removeSelected();

                    AudioManager.instance().playButtonClick();

                    // The lock swings to -90° and drops to (218,45) in 0.3 s, then calls
                    // checkSolved; this is the only checkSolved call in the level.
                    lock.addAction(
                            Actions.sequence(
                                    Actions.parallel(
                                            Actions.rotateTo(-90,0.3f, Interpolation.pow3In),
                                            Actions.moveTo(218,45, 0.3f, Interpolation.pow3In)
                                    ),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.instance().playSuccess();
                                            VibrateManager.instance().vibrate();

                                            checkSolved();
                                        }
                                    })
                            )
                    );
                }
            }
        });
    }

    @Override
    public void onSolved() {
        door.open();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The snowman melts while the hairdryer is running
        if(hairdryer.isVisible() && snowman.isVisible()) {
            // Each frame takes 0.005 off the snowman's alpha, so starting from 1.0 it takes about
            // 180 frames to fall below the threshold.
            float alpha = snowman.getAlpha();

            if(alpha > 0.099999994F) {
                snowman.setAlpha(alpha - 0.005f);
            } else {
                // When melting ends, the hairdryer fades, the snowman is hidden and removed, and
                // the carrot becomes touchable. The hidden snowman keeps this branch from running
                // again.
                AudioManager.instance().playSolved();

                hairdryer.fadeOut(0.2f);

                snowman.hide();
                snowman.remove();

                snowman.setAlpha(0);

                carrotItem.setTouchable(Touchable.enabled);

                getInventory().removeSelected();
            }
        } else if(vacuumCleaner.isVisible() && !launched) {
            // The vacuum cleaner pulls the rabbit up until it reaches the top
            if(rabbit.getY() < 490) {
                // The climb moves 0.1 per frame and is not scaled by delta, so from y 470 it takes
                // 200 frames to reach 490.
                rabbit.moveBy(0, 0.1f);
            } else {
                // Setting the flag first keeps later frames out of this branch while the sequences
                // below run.
                launched = true;
                AudioManager.instance().playSolved();

                getInventory().removeSelected();

                // Removing the hit area ends any further carrot or vacuum presses.
                hitArea.remove();

                carrot.fadeOut(0.3f);

                // The rabbit rises to (305,550), grows to 1.2, jumps to (350,-40) and settles at
                // (350,-8) in 0.5 s.
                rabbit.addAction(
                        Actions.sequence(
                                Actions.moveTo(305, 550, 0.5f, Interpolation.pow3Out),
                                Actions.scaleTo(1.2f,1.2f),
                                Actions.moveTo(350, -40),
                                Actions.moveTo(350, -8, 0.5f, Interpolation.pow3Out)
                        )
                );

                vacuumCleaner.addAction(
                        Actions.sequence(
                                Actions.moveBy(0,60,1, Interpolation.sine),
                                Actions.hide()
                        )
                );

                // The key spins to 400° while falling to (230,40) over 1 s, then becomes touchable
                // so it can be selected for the lock.
                keyItem.addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.rotateTo(400,1, Interpolation.pow3In),
                                        Actions.moveTo(230,40,1, Interpolation.pow3In)
                                ),
                                Actions.touchable(Touchable.enabled),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        VibrateManager.instance().vibrate();
                                        AudioManager.instance().playSuccess();
                                    }
                                })
                        )
                );
            }
        }
    }

    /**
     * This always returns true, so the order of the puzzle rests on checkSolved being called only
     * from the lock animation.
     */
    @Override
    public boolean isSolved() {
        return true;
    }

}
