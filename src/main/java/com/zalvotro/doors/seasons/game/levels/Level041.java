package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.core.managers.AudioManager;
import com.zalvotro.doors.seasons.core.managers.Haptics;
import com.zalvotro.doors.seasons.core.scene.level.BaseLevel;
import com.zalvotro.doors.seasons.ui.actors.Background;
import com.zalvotro.doors.seasons.ui.actors.Button;
import com.zalvotro.doors.seasons.ui.actors.DraggableImage;
import com.zalvotro.doors.seasons.ui.actors.Frame;
import com.zalvotro.doors.seasons.ui.actors.Sprite;

/**
 * Puzzle chain: the empty bottle on the hive gives the honey bottle, and the honey bottle on the
 * exit area unlocks the stone and the slingshot. The slingshot on the stone gives the loaded
 * slingshot, which on the hive drops the key. The key on the lock completes the level.
 */
public class Level041 extends BaseLevel
{
    public Frame wire;
    public Sprite bear;
    public Sprite hive;
    public Sprite stone;
    public Sprite lock;
    public Sprite honeyBottleBelow;
    public DraggableImage emptyBottle;
    public DraggableImage honeyBottle;
    public DraggableImage slingshot;
    public DraggableImage slingshotStone;
    public DraggableImage key;
    public Button exitArea;
    public Group bearGroup;

    @Override
    public boolean hasOwnDoors()
    {
        return true;
    }

    public Level041()
    {
        super();

        levelId = 41;
        // Registered with the level's assets because both the exit area and the bear play this
        // sound.
        assets.add(AssetType.SOUND, "sfx/levels/jingle_bells.mp3");
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelId);
        b(background);

        wire = new Frame(levelId);
        wire.d(141, 119, 242, 119);
        b(wire);

        stone = new Sprite(levelId, "stone.png");
        stone.d(26, 37);
        b(stone);

        lock = new Sprite(levelId, "lock.png");
        lock.d(217, 182);
        b(lock);

        slingshot = new DraggableImage(levelId, "slingshot.png");
        slingshot.d(20, 314);
        b(slingshot);

        slingshotStone = new DraggableImage(levelId, "slingshot_stone.png");
        slingshotStone.d(8, -15);
        b(slingshotStone);

        bearGroup = new Group();
        bearGroup.d(0, 0);
        b(bearGroup);

        bear = new Sprite(levelId, "bear.png");
        bear.d(0, 0);
        bearGroup.b(bear);

        key = new DraggableImage(levelId, "key.png");
        key.d(164, 187);
        bearGroup.b(key);

        hive = new Sprite(levelId, "hive.png");
        hive.d(277, 474);
        b(hive);

        emptyBottle = new DraggableImage(levelId, "bottle_empty.png");
        emptyBottle.d(110, 462);
        b(emptyBottle);

        honeyBottle = new DraggableImage(levelId, "bottle_honey.png");
        honeyBottle.d(284, 435);
        b(honeyBottle);

        honeyBottleBelow = new Sprite(levelId, "bottle_honey.png");
        honeyBottleBelow.d(310, -22);
        b(honeyBottleBelow);

        exitArea = new Button(300, 0, 150, 150);
        b(exitArea);


        // These stay hidden until the puzzle step that earns them runs.
        honeyBottle.hide();
        honeyBottleBelow.hide();
        // The decorative copy never takes input, so it cannot intercept clicks aimed at the exit
        // area.
        honeyBottleBelow.setTouchable(Touchable.disabled);
        slingshotStone.hide();

        // Stone and slingshot only become touchable after the honey is delivered, which forces
        // that step to come first.
        stone.setTouchable(Touchable.disabled);
        slingshot.setTouchable(Touchable.disabled);
        // childrenOnly keeps the group itself from taking touches while still letting the bear's
        // listener fire.
        bearGroup.setTouchable(Touchable.childrenOnly);
        bearGroup.c(bear.D() / 2, bear.p() * 0.2f);
        hive.centerOrigin();
        lock.setTouchable(Touchable.disabled);
        // The key stays untouchable while it sits on the bear. It is enabled only after its fall
        // finishes.
        key.setTouchable(Touchable.disabled);
        key.centerOrigin();

        exitArea.b(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Any other selected item is ignored, and it stays in the inventory.
                if (getInventory().isSelected(honeyBottle))
                {
                    getInventory().removeSelected();

                    AudioManager.getInstance().playClick();
                    AudioManager.getInstance().play("sfx/levels/jingle_bells.mp3");

                    // Disabling the exit area after the first delivery means the honey bottle can
                    // only be used once.
                    exitArea.disable();
                    honeyBottleBelow.o(0.2f);
                    slingshot.setTouchable(Touchable.enabled);
                    stone.setTouchable(Touchable.enabled);

                    bearGroup.a(Actions.c(Actions.a(
                            Actions.b(
                                    Actions.repeat(3, Actions.b(Actions.c(3, 0.2f, Interpolation.l), Actions.c(-3, 0.2f, Interpolation.l))),
                                    Actions.c(0, 0.2f, Interpolation.l)
                            ),
                            Actions.b(242, 0, 1, Interpolation.f)
                    )));
                }
            }
        });
        bear.b(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (bearGroup.m().b == 0)//free from action
                {
                    AudioManager.getInstance().play("sfx/levels/jingle_bells.mp3");

                    bearGroup.a(Actions.b(
                            Actions.repeat(3, Actions.b(Actions.c(3, 0.2f, Interpolation.l), Actions.c(-3, 0.2f, Interpolation.l))),
                            Actions.c(0, 0.2f, Interpolation.l)
                    ));
                }
            }
        });
        stone.b(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // This is one-shot: the stone is hidden afterwards and the slingshot has left the
                // inventory.
                if (getInventory().isSelected(slingshot))
                {
                    getInventory().removeSelected();

                    AudioManager.getInstance().playClick();

                    stone.hide();
                    slingshotStone.show();
                    getInventory().add(slingshotStone);
                }
            }
        });
        hive.b(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The hive stays clickable after this branch so the second branch can use it.
                // Removing the empty bottle keeps this branch from firing twice.
                if (getInventory().isSelected(emptyBottle))
                {
                    getInventory().removeSelected();
                    AudioManager.getInstance().playClick();

                    honeyBottle.show();
                    getInventory().add(honeyBottle);
                }
                else if (getInventory().isSelected(slingshotStone))
                {
                    getInventory().removeSelected();
                    AudioManager.getInstance().playClick();

                    hive.a(Actions.b(
                            Actions.a(
                                    Actions.b(hive.E(), 266, 0.5f, Interpolation.r),
                                    Actions.a(0.1f, Actions.run(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            AudioManager.getInstance().playHit();
                                            Haptics.getInstance().vibrate();
                                        }
                                    }))
                            ),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // This runnable comes after the hive's first motion, so the
                                    // key drops after the hit sound.
                                    AudioManager.getInstance().playFall();

                                    key.a(bearGroup.E(), bearGroup.F());
                                    // Level041.this reaches the level itself, not the anonymous
                                    // Runnable. The key is taken from bearGroup here so the bear's
                                    // later motion no longer carries it.
                                    Level041.this.b(key);
                                    key.a(Actions.b(
                                            Actions.a(
                                                    Actions.c(-300, 0.5f, Interpolation.g_3),
                                                    Actions.b(385, -20, 0.5f, Interpolation.g_3)
                                            ),
                                            Actions.run(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    // Key and lock only become touchable here, so
                                                    // neither responds before this runnable runs.
                                                    key.setTouchable(Touchable.enabled);
                                                    lock.setTouchable(Touchable.enabled);
                                                }
                                            })));

                                    bearGroup.a(Actions.a(Actions.b(Actions.c(3, 0.2f, Interpolation.l), Actions.c(-3, 0.2f, Interpolation.l))));

                                    bearGroup.a(Actions.b(Actions.a(
                                            Actions.b(-600, -600, 5, Interpolation.m),
                                            Actions.d(2, 2, 5, Interpolation.m)
                                    ), Actions.a()));
                                }
                            }),
                            Actions.a(
                                    Actions.c(-360, 1, Interpolation.g_3),
                                    Actions.b(hive.E() + 200, -100, 1, Interpolation.m)
                            ),
                            Actions.a()
                    ));
                }
            }
        });
        lock.b(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The lock only reacts to the key. Removing it from the inventory makes this a
                // one-time action.
                if (getInventory().isSelected(key))
                {
                    getInventory().removeSelected();

                    AudioManager.getInstance().playClick();


                    lock.a(Actions.b(
                            Actions.a(
                                    Actions.c(120, 0.3f, Interpolation.g_3),
                                    Actions.b(lock.E(), 45, 0.3f, Interpolation.g_3)
                            ),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    AudioManager.getInstance().playHit();
                                    Haptics.getInstance().vibrate();

                                    // complete() is reached only through this chain, after the hit
                                    // sound and vibration.
                                    Level041.this.complete();
                                }
                            })));
                }
            }
        });
    }

    /**
     * Opening the wire frame is the visible result of finishing the level.
     */
    @Override
    public void onComplete()
    {
        wire.open();
    }
}
