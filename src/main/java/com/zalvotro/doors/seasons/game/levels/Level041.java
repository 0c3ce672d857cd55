/*
 * Builds a chain of inventory puzzles that ends at the door. The empty bottle on the hive gives
 * the honey bottle. The honey bottle on the exit area sends the bear aside and unlocks the
 * slingshot and stone. The slingshot on the stone yields a loaded stone, and that stone on the
 * hive knocks it down, so the key falls free while the bear is carried off. The key on the lock
 * drops the lock and calls checkSolved. Touchable flags, switched on step by step, keep the order,
 * and the bear's click reads bearGroup's running actions to decide whether to wobble.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level041 extends BaseLevel
{
    public Frame door;
    public Sprite bear;
    public Sprite hive;
    public Sprite stone;
    public Sprite lock;
    /**
     * Plain, untouchable copy of the honey bottle image, faded in at the exit area once the honey
     * bottle is handed over.
     */
    public Sprite honeyBottleBelow;
    public DraggableImage emptyBottle;
    public DraggableImage honeyBottle;
    public DraggableImage slingshot;
    public DraggableImage slingshotStone;
    public DraggableImage key;
    public Button exitArea;
    /**
     * Holds the bear and the key so both move and rotate together; the key stays a child here
     * until the hive falls.
     */
    public Group bearGroup;

    @Override
    public boolean isSolved()
    {
        // Returns true with no condition, so when the level finishes depends only on where
        // checkSolved is called, which is the end of the lock animation.
        return true;
    }

    public Level041()
    {
        super();

        levelNumber = 41;
        // Adds the jingle used by the bear click and the exit-area step to this level's asset
        // list.
        assets.add(AssetType.SOUND, "sfx/levels/jingle_bells.mp3");
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelNumber);
        addActor(background);

        door = new Frame(levelNumber);
        door.setDoorPositions(141, 119, 242, 119);
        addActor(door);

        stone = new Sprite(levelNumber, "stone.png");
        stone.setPosition(26, 37);
        addActor(stone);

        lock = new Sprite(levelNumber, "lock.png");
        lock.setPosition(217, 182);
        addActor(lock);

        slingshot = new DraggableImage(levelNumber, "slingshot.png");
        slingshot.setPosition(20, 314);
        addActor(slingshot);

        slingshotStone = new DraggableImage(levelNumber, "slingshot_stone.png");
        // Placed low and hidden; it only appears when the slingshot is used on the stone, and it
        // goes straight into the inventory.
        slingshotStone.setPosition(8, -15);
        addActor(slingshotStone);

        bearGroup = new Group();
        bearGroup.setPosition(0, 0);
        addActor(bearGroup);

        bear = new Sprite(levelNumber, "bear.png");
        bear.setPosition(0, 0);
        bearGroup.addActor(bear);

        key = new DraggableImage(levelNumber, "key.png");
        key.setPosition(164, 187);
        bearGroup.addActor(key);

        hive = new Sprite(levelNumber, "hive.png");
        hive.setPosition(277, 474);
        addActor(hive);

        emptyBottle = new DraggableImage(levelNumber, "bottle_empty.png");
        emptyBottle.setPosition(110, 462);
        addActor(emptyBottle);

        honeyBottle = new DraggableImage(levelNumber, "bottle_honey.png");
        honeyBottle.setPosition(284, 435);
        addActor(honeyBottle);

        honeyBottleBelow = new Sprite(levelNumber, "bottle_honey.png");
        honeyBottleBelow.setPosition(310, -22);
        addActor(honeyBottleBelow);

        exitArea = new Button(300, 0, 150, 150);
        addActor(exitArea);


        // Items that belong to later steps start hidden and are revealed by the listeners below.
        honeyBottle.hide();
        honeyBottleBelow.hide();
        honeyBottleBelow.setTouchable(Touchable.disabled);
        slingshotStone.hide();

        stone.setTouchable(Touchable.disabled);
        slingshot.setTouchable(Touchable.disabled);
        // The group itself takes no touches, so only its children can react, and the key is
        // disabled until it lands.
        bearGroup.setTouchable(Touchable.childrenOnly);
        // Rotations of the group pivot around the bear's horizontal middle at one fifth of its
        // height, so the wobble rocks the bear near its base.
        bearGroup.setOrigin(bear.getWidth() / 2, bear.getHeight() * 0.2f);
        // Centred so the hive spins about its middle when it is knocked away.
        hive.centerOrigin();
        lock.setTouchable(Touchable.disabled);
        key.setTouchable(Touchable.disabled);
        key.centerOrigin();

        exitArea.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Honey step, open only while the honey bottle is selected.
                if (getInventory().isSelected(honeyBottle))
                {
                    getInventory().removeSelected();

                    AudioManager.instance().playButtonClick();
                    AudioManager.instance().play("sfx/levels/jingle_bells.mp3");

                    // Touch is turned off here so this step runs once; the slingshot and stone
                    // become usable only after it.
                    exitArea.disableTouch();
                    honeyBottleBelow.fadeIn(0.2f);
                    slingshot.setTouchable(Touchable.enabled);
                    stone.setTouchable(Touchable.enabled);

                    // The wobble takes 3 × 0.4 s + 0.2 s = 1.4 s while the slide to x 242 takes 1
                    // s, so the parallel block ends after 1.4 s.
                    bearGroup.addAction(Actions.sequence(Actions.parallel(
                            Actions.sequence(
                                    Actions.repeat(3, Actions.sequence(Actions.rotateTo(3, 0.2f, Interpolation.sine), Actions.rotateTo(-3, 0.2f, Interpolation.sine))),
                                    Actions.rotateTo(0, 0.2f, Interpolation.sine)
                            ),
                            Actions.moveTo(242, 0, 1, Interpolation.pow3)
                    )));
                }
            }
        });
        bear.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The wobble is added only when the group runs no action, so it never stacks on
                // the slide; after the hive falls the forever wobble keeps this false for good.
                if (bearGroup.getActions().size == 0)//free from action
                {
                    AudioManager.instance().play("sfx/levels/jingle_bells.mp3");

                    bearGroup.addAction(Actions.sequence(
                            Actions.repeat(3, Actions.sequence(Actions.rotateTo(3, 0.2f, Interpolation.sine), Actions.rotateTo(-3, 0.2f, Interpolation.sine))),
                            Actions.rotateTo(0, 0.2f, Interpolation.sine)
                    ));
                }
            }
        });
        stone.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Loading step: the slingshot is spent and the stone is swapped for the loaded
                // stone, which is put into the inventory.
                if (getInventory().isSelected(slingshot))
                {
                    getInventory().removeSelected();

                    AudioManager.instance().playButtonClick();

                    stone.hide();
                    slingshotStone.show();
                    getInventory().pickUp(slingshotStone);
                }
            }
        });
        hive.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The hive answers two items; the empty bottle is swapped for the honey bottle,
                // which goes into the inventory.
                if (getInventory().isSelected(emptyBottle))
                {
                    getInventory().removeSelected();
                    AudioManager.instance().playButtonClick();

                    honeyBottle.show();
                    getInventory().pickUp(honeyBottle);
                }
                else if (getInventory().isSelected(slingshotStone))
                {
                    // With the loaded stone, the hive bounces down to y 266 over 0.5 s, with the
                    // hit sound after 0.1 s. The key and bear block then runs, and the hive spins
                    // and falls off screen before it is hidden; hive.getX() is read once, at click
                    // time.
                    getInventory().removeSelected();
                    AudioManager.instance().playButtonClick();

                    hive.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(hive.getX(), 266, 0.5f, Interpolation.bounceOut),
                                    Actions.delay(0.1f, Actions.run(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            AudioManager.instance().playHit();
                                            VibrateManager.instance().vibrate();
                                        }
                                    }))
                            ),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    AudioManager.instance().playFall();

                                    // The key's position is relative to bearGroup, so the group's
                                    // offset is added before the key is moved to the level. For
                                    // example, with the group at x 242 after the honey step, key x
                                    // 164 becomes 406, and the key does not jump.
                                    key.moveBy(bearGroup.getX(), bearGroup.getY());
                                    // Takes the key out of bearGroup so it stays behind when the
                                    // bear is carried away.
                                    Level041.this.addActor(key);
                                    // The key spins to -300 degrees and drops to (385, -20) in 0.5
                                    // s; the key and lock become touchable only after it lands.
                                    key.addAction(Actions.sequence(
                                            Actions.parallel(
                                                    Actions.rotateTo(-300, 0.5f, Interpolation.pow3In),
                                                    Actions.moveTo(385, -20, 0.5f, Interpolation.pow3In)
                                            ),
                                            Actions.run(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    key.setTouchable(Touchable.enabled);
                                                    lock.setTouchable(Touchable.enabled);
                                                }
                                            })));

                                    // Endless wobble that runs beside the exit move below, because
                                    // both are separate actions on the group.
                                    bearGroup.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(3, 0.2f, Interpolation.sine), Actions.rotateTo(-3, 0.2f, Interpolation.sine))));

                                    // Over 5 s the bear drifts to (-600, -600) and doubles in
                                    // scale, then is hidden.
                                    bearGroup.addAction(Actions.sequence(Actions.parallel(
                                            Actions.moveTo(-600, -600, 5, Interpolation.sineIn),
                                            Actions.scaleTo(2, 2, 5, Interpolation.sineIn)
                                    ), Actions.hide()));
                                }
                            }),
                            Actions.parallel(
                                    Actions.rotateTo(-360, 1, Interpolation.pow3In),
                                    Actions.moveTo(hive.getX() + 200, -100, 1, Interpolation.sineIn)
                            ),
                            Actions.hide()
                    ));
                }
            }
        });
        lock.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Final step, open only while the key is selected.
                if (getInventory().isSelected(key))
                {
                    getInventory().removeSelected();

                    AudioManager.instance().playButtonClick();


                    // The lock tips to 120 degrees and drops to y 45 in 0.3 s before the impact
                    // feedback and the solve check.
                    lock.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.rotateTo(120, 0.3f, Interpolation.pow3In),
                                    Actions.moveTo(lock.getX(), 45, 0.3f, Interpolation.pow3In)
                            ),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    AudioManager.instance().playHit();
                                    VibrateManager.instance().vibrate();

                                    // checkSolved() is reached only through this chain, after the hit
                                    // sound and vibration.
                                    Level041.this.checkSolved();
                                }
                            })));
                }
            }
        });
    }

    /**
     * Opening the door frame is the visible result of finishing the level.
     */
    @Override
    public void onSolved()
    {
        door.open();
    }
}
