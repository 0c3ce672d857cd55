package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.studio.doors.seasons.engine.managers.AudioManager;
import com.studio.doors.seasons.engine.managers.Vibration;
import com.studio.doors.seasons.engine.resources.ResourceType;
import com.studio.doors.seasons.engine.scene.level.BaseLevel;
import com.studio.doors.seasons.objects.actors.Background;
import com.studio.doors.seasons.objects.actors.ImageActor;
import com.studio.doors.seasons.objects.actors.Item;
import com.studio.doors.seasons.objects.actors.MagicLight;
import com.studio.doors.seasons.objects.actors.TouchZone;

import java.util.Stack;

/**
 * Solved only when both doors are pried open. Each door needs the brick placed in its zone first,
 * then the crowbar used there.
 */
public class Level049 extends BaseLevel {


    public MagicLight magicLight;
    public ImageActor leftDoor;
    public ImageActor rightDoor;
    public ImageActor wall;
    public ImageActor bricks;
    public Item hammer;
    public Item crowbar;
    public Item brick;
    public TouchZone leftZone;
    public TouchZone rightZone;
    /**
     * Each hammer hit on the wall takes one crack from this stack. Its size at create is the
     * number of hits needed to break the wall.
     */
    public Stack<ImageActor> cracks;
    public Group wallGroup;

    /**
     * Set only in the crowbar branches of the zone listeners and never reset, so each door's
     * opening runs once.
     */
    public boolean leftDone;
    public boolean rightDone;

    public Level049() {
        levelNumber = 49;

        // load resources
        resources.add(ResourceType.SOUND, "sfx/levels/hammer_wall.mp3");
        resources.add(ResourceType.SOUND, "sfx/levels/boom_kick.mp3");
        resources.add(ResourceType.SOUND, "sfx/levels/metal_creak_crash.mp3");
    }

    @Override
    public boolean isSolved() {
        // Both flags are required, so the checkSolved call after the first door's animation does
        // not finish the level.
        return leftDone && rightDone;
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background(levelNumber);
        // magic thingy
        magicLight = new MagicLight(levelNumber);
        magicLight.d(108, 133);
        magicLight.f(255, 300);
        // left door
        leftDoor = new ImageActor(levelNumber, "door1.png");
        leftDoor.d(88, 110);
        // right door
        rightDoor = new ImageActor(levelNumber, "door2.png");
        rightDoor.d(216, 108);
        // wall
        wall = new ImageActor(levelNumber, "wall.png");
        wall.d(13, 35);
        // bricks
        bricks = new ImageActor(levelNumber, "bricks.png");
        bricks.d(0, 0);
        // hammer
        hammer = new Item(levelNumber, "hammer.png");
        hammer.d(-38, 23);
        // crowbar
        crowbar = new Item(levelNumber, "crowbar.png");
        crowbar.d(323, 252);
        // brick
        brick = new Item(levelNumber, "brick.png");
        brick.d(0, 0);

        // zone 1
        leftZone = new TouchZone(110, 47, 120, 200);
        // zone 2
        rightZone = new TouchZone(245, 47, 120, 200);

        // cracks
        cracks = new Stack<>();
        // Ten cracks means ten hammer hits. Change this bound to change that count.
        for (int i = 0; i < 10; i++) {
            ImageActor crack = new ImageActor(levelNumber, "crack.png");
            crack.U();
            // Cracks sit in the same group as the wall. Disabling touch on them lets a hit landing
            // on a crack still reach the wall's listener.
            crack.setTouchable(Touchable.disabled);
            cracks.add(crack);
        }

        // wall group
        wallGroup = new Group();
        wallGroup.b(wall);

        // assemble
        b(background);
        b(leftDoor);
        b(rightDoor);
        b(bricks);
        b(crowbar);
        b(leftZone);
        b(rightZone);
        b(brick);
        // Added after the zones, bricks and brick, so the wall group lies above them and catches
        // touches there until it is disabled on the last crack.
        b(wallGroup);
        b(hammer);
        b(magicLight);

        // assign values
        leftDone = false;
        rightDone = false;

        // set pivot
        leftDoor.c(leftDoor.D() / 2, leftDoor.p() * 0.1f);
        rightDoor.c(rightDoor.D() / 2, rightDoor.p() * 0.1f);
        bricks.T();
        bricks.m(0);
        crowbar.T();
        brick.T();
        brick.setTouchable(Touchable.disabled);

        // Paired with the b(true) calls in the wall listener, which run only once the last crack
        // has been used.
        leftZone.b(false);
        rightZone.b(false);

        wallGroup.c(wall.E() + wall.D() / 2, wall.F() + wall.p() / 2);


        wall.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(hammer)) {
                    // With the stack empty, further hammer clicks on the wall do nothing.
                    if (cracks.size() > 0) {
                        AudioManager.getInstance().playSound("sfx/levels/hammer_wall.mp3");
                        Vibration.getInstance().vibrate();

                        ImageActor crack = cracks.pop();
                        crack.d(wall.E() + x - crack.s(), wall.F() + y - crack.t());
                        crack.e(MathUtils.c(360));
                        wallGroup.b(crack);

                        wallGroup.a(Actions.b(Actions.repeat(2,
                                Actions.b(Actions.b(2, 1, 0.05f, Interpolation.l), Actions.b(-2, 0, 0.05f, Interpolation.l), Actions.b(1, -1, 0.05f, Interpolation.l), Actions.b(-2, -2, 0.05f, Interpolation.l))),
                                Actions.a(Actions.c(0, 0.05f, Interpolation.l), Actions.b(0, 0, 0.05f, Interpolation.l))));

                        // True exactly once: on the hit that takes the last crack.
                        if (cracks.size() == 0) {

                            AudioManager.getInstance().playSound("sfx/levels/boom_kick.mp3");

                            // Stops further clicks on the wall, so touches pass to the bricks and
                            // zones below it.
                            wallGroup.setTouchable(Touchable.disabled);
                            wallGroup.a(Actions.b(Actions.b(0.5f, Interpolation.m),
                                    Actions.a()));

                            bricks.o(0.5f);
                            leftZone.b(true);
                            rightZone.b(true);

                            crowbar.V();
                        }

                    }
                }
            }
        });

        bricks.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.n() == 0) {
                    // Disabled on the first accepted click, so the bricks hand out the brick only
                    // once.
                    bricks.setTouchable(Touchable.disabled);
                    brick.d(bricks.E() + x - brick.D() / 2, bricks.F() + y - brick.p() / 2);
                    brick.V();
                    getInventory().add(brick);
                }
            }
        });

        leftDoor.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(hammer)) {
                    AudioManager.getInstance().playSound("sfx/levels/hammer_wall.mp3");
                    Vibration.getInstance().vibrate();
                }
            }
        });

        rightDoor.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(hammer)) {
                    AudioManager.getInstance().playSound("sfx/levels/hammer_wall.mp3");
                    Vibration.getInstance().vibrate();
                }
            }
        });

        leftZone.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Until this door is open, a click either places the brick, pries with the
                // crowbar, or picks the placed brick back up.
                if (!leftDone) {
                    if (getInventory().isSelected(brick)) {
                        getInventory().removeSelected();
                        AudioManager.getInstance().playSuccess();
                        brick.d(130, 60);
                        brick.W();
                        Level049.this.b(brick);
                    } else if (getInventory().isSelected(crowbar)) {
                        // The crowbar works only while the brick lies here. 130 is the value given
                        // to brick.d when it is placed in this zone; the right zone uses 270, so a
                        // brick at the other door does not count.
                        if (brick.J() && !getInventory().contains(brick) && brick.E() == 130) {
                            AudioManager.getInstance().playSound("sfx/levels/metal_creak_crash.mp3");
                            Vibration.getInstance().vibrate();
                            // Set before the animation starts, so further crowbar clicks are
                            // ignored by the !leftDone check.
                            leftDone = true;
                            leftDoor.a(Actions.b(Actions.a(0, 30, 1, Interpolation.p),
                                    Actions.a(Actions.b(0, -300, 0.5f, Interpolation.g_3),
                                            Actions.c(120, 0.5f, Interpolation.g_3)),
                                    Actions.a(),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.getInstance().playSuccess();
                                            // Both doors call this when their animation ends. Only
                                            // the second call finds isSolved true.
                                            checkSolved();
                                        }
                                    })));
                        }
                    } else if (brick.J() && !getInventory().contains(brick) && brick.E() == 130) {
                        getInventory().add(brick);
                    }
                } else {
                    if (brick.J() && !getInventory().contains(brick) && brick.E() == 130) {
                        getInventory().add(brick);
                        if (leftDone)
                            leftZone.L();
                    }
                }
            }
        });

        // Same handling as the left zone, keyed on 270 instead of 130 and opening the right door.
        rightZone.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!rightDone) {
                    if (getInventory().isSelected(brick)) {
                        getInventory().removeSelected();
                        AudioManager.getInstance().playSuccess();
                        brick.d(270, 60);
                        brick.W();
                        Level049.this.b(brick);
                    } else if (getInventory().isSelected(crowbar)) {
                        if (brick.J() && !getInventory().contains(brick) && brick.E() == 270) {
                            AudioManager.getInstance().playSound("sfx/levels/metal_creak_crash.mp3");
                            Vibration.getInstance().vibrate();
                            rightDone = true;
                            rightDoor.a(Actions.b(Actions.a(0, 30, 1, Interpolation.p),
                                    Actions.a(Actions.b(480, -300, 0.5f, Interpolation.g_3),
                                            Actions.c(-120, 0.5f, Interpolation.g_3)),
                                    Actions.a(),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.getInstance().playSuccess();
                                            checkSolved();
                                        }
                                    })));
                        }
                    } else if (brick.J() && !getInventory().contains(brick) && brick.E() == 270) {
                        getInventory().add(brick);
                    }
                } else {
                    if (brick.J() && !getInventory().contains(brick) && brick.E() == 270) {
                        getInventory().add(brick);
                        if (rightDone)
                            rightZone.L();
                    }
                }
            }
        });
    }

    @Override
    public void onSolved() {
        AudioManager.getInstance().playSound("sfx/main/magical_thing.mp3");
        magicLight.b(true);
    }
}
