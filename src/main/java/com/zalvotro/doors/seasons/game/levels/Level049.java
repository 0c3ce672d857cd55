/*
 * Runs a level with two doors walled off by bricks. Hammer taps on the wall use up a pool of ten
 * crack sprites. The tenth tap knocks the wall away, shows the brick heap and the crowbar, and
 * makes the two door zones tappable. The player takes one brick from the heap and puts it in a
 * zone. The crowbar then pries that door off and sets its flag. Because there is only one brick,
 * it has to be picked up again and moved before the other door can be pried. The level is solved
 * when both flags are set.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.MagicLight;
import com.zalvotro.doors.seasons.objects.actors.Button;

import java.util.Stack;

/**
 * Listeners and actions created in create share the fields below through the enclosing instance,
 * so they always see the current door flags and the current brick position.
 */
public class Level049 extends BaseLevel {


    public MagicLight magicLight;
    public Sprite leftDoor;
    public Sprite rightDoor;
    public Sprite wall;
    public Sprite bricks;
    public DraggableImage hammer;
    public DraggableImage crowbar;
    public DraggableImage brick;
    public Button leftZone;
    public Button rightZone;
    /**
     * Pool of crack sprites; its size is the number of hammer hits still needed before the wall
     * breaks.
     */
    public Stack<Sprite> cracks;
    /**
     * Holds the wall and every crack added to it, so the shake animation and the final fade move
     * them together.
     */
    public Group wallGroup;

    /**
     * Set by the crowbar handler of each zone before the door's fall animation starts; read by
     * isSolved and by the zone listeners.
     */
    public boolean leftDone;
    public boolean rightDone;

    public Level049() {
        levelNumber = 49;

        // load assets
        assets.add(AssetType.SOUND, "sfx/levels/hammer_wall.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/metal_creak_crash.mp3");
    }

    @Override
    public boolean isSolved() {
        // Both doors must be pried off; one door alone leaves the level unsolved.
        return leftDone && rightDone;
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background(levelNumber);
        // magic thingy
        magicLight = new MagicLight(levelNumber);
        magicLight.setPosition(108, 133);
        magicLight.setSize(255, 300);
        // left door
        leftDoor = new Sprite(levelNumber, "door1.png");
        leftDoor.setPosition(88, 110);
        // right door
        rightDoor = new Sprite(levelNumber, "door2.png");
        rightDoor.setPosition(216, 108);
        // wall
        wall = new Sprite(levelNumber, "wall.png");
        wall.setPosition(13, 35);
        // bricks
        bricks = new Sprite(levelNumber, "bricks.png");
        bricks.setPosition(0, 0);
        // hammer
        hammer = new DraggableImage(levelNumber, "hammer.png");
        hammer.setPosition(-38, 23);
        // crowbar
        crowbar = new DraggableImage(levelNumber, "crowbar.png");
        crowbar.setPosition(323, 252);
        // brick
        brick = new DraggableImage(levelNumber, "brick.png");
        brick.setPosition(0, 0);

        // zone 1
        leftZone = new Button(110, 47, 120, 200);
        // zone 2
        rightZone = new Button(245, 47, 120, 200);

        // cracks
        cracks = new Stack<>();
        // Ten cracks means ten hammer taps on the wall; changing the loop bound changes how many
        // hits the wall takes.
        for (int i = 0; i < 10; i++) {
            Sprite crack = new Sprite(levelNumber, "crack.png");
            // Centring the origin lets the wall listener place each crack centred on the tap point
            // and spin it about its middle.
            crack.centerOrigin();
            // Cracks sit inside the wall group, so disabling them keeps taps landing on a crack
            // from missing the wall's listener.
            crack.setTouchable(Touchable.disabled);
            cracks.add(crack);
        }

        // wall group
        wallGroup = new Group();
        wallGroup.addActor(wall);

        // assemble
        addActor(background);
        addActor(leftDoor);
        addActor(rightDoor);
        addActor(bricks);
        addActor(crowbar);
        addActor(leftZone);
        addActor(rightZone);
        addActor(brick);
        addActor(wallGroup);
        addActor(hammer);
        addActor(magicLight);

        // assign values
        leftDone = false;
        rightDone = false;

        // set pivot
        leftDoor.setOrigin(leftDoor.getWidth() / 2, leftDoor.getHeight() * 0.1f);
        rightDoor.setOrigin(rightDoor.getWidth() / 2, rightDoor.getHeight() * 0.1f);
        // The heap starts hidden and fully transparent so that the fadeIn after the wall breaks
        // animates it from zero.
        bricks.hide();
        bricks.setAlpha(0);
        crowbar.hide();
        brick.hide();
        // The brick only enters play through the heap listener, so it cannot be grabbed before
        // then.
        brick.setTouchable(Touchable.disabled);

        // Paired with the setVisible(true) calls in the wall listener, which run only once the last crack
        // has been used.
        leftZone.setVisible(false);
        rightZone.setVisible(false);

        // Origin is the wall's centre expressed in group coordinates, because the wall sits at
        // (13, 35) inside the group.
        wallGroup.setOrigin(wall.getX() + wall.getWidth() / 2, wall.getY() + wall.getHeight() / 2);


        wall.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps without the hammer selected do nothing to the wall.
                if (getInventory().isSelected(hammer)) {
                    // Once the pool is empty the wall has already broken, and further taps are
                    // ignored.
                    if (cracks.size() > 0) {
                        AudioManager.instance().play("sfx/levels/hammer_wall.mp3");
                        VibrateManager.instance().vibrate();

                        Sprite crack = cracks.pop();
                        // x and y are local to the wall, so the wall's offset is added to get
                        // group coordinates; subtracting the origin centres the crack on the tap.
                        crack.setPosition(wall.getX() + x - crack.getOriginX(), wall.getY() + y - crack.getOriginY());
                        crack.setRotation(MathUtils.random(360));
                        wallGroup.addActor(crack);

                        // Shake: four 0.05 s jitters repeated twice (0.4 s), then 0.05 s back to
                        // (0, 0) and rotation 0, so the group always comes to rest at its original
                        // place.
                        wallGroup.addAction(Actions.sequence(Actions.repeat(2,
                                Actions.sequence(Actions.moveTo(2, 1, 0.05f, Interpolation.sine), Actions.moveTo(-2, 0, 0.05f, Interpolation.sine), Actions.moveTo(1, -1, 0.05f, Interpolation.sine), Actions.moveTo(-2, -2, 0.05f, Interpolation.sine))),
                                Actions.parallel(Actions.rotateTo(0, 0.05f, Interpolation.sine), Actions.moveTo(0, 0, 0.05f, Interpolation.sine))));

                        // True right after the tenth pop, so this branch runs exactly once.
                        if (cracks.size() == 0) {

                            AudioManager.instance().play("sfx/levels/boom_kick.mp3");

                            // Disabling the group stops taps on the fading wall and lets them
                            // reach the zones and heap beneath it.
                            wallGroup.setTouchable(Touchable.disabled);
                            wallGroup.addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.sineIn),
                                    Actions.hide()));

                            bricks.fadeIn(0.5f);
                            leftZone.setVisible(true);
                            rightZone.setVisible(true);

                            crowbar.show();
                        }

                    }
                }
            }
        });

        bricks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first touch pointer takes a brick.
                if (event.getPointer() == 0) {
                    // Disabling the heap after the first tap means only one brick ever exists; it
                    // must be carried between zones.
                    bricks.setTouchable(Touchable.disabled);
                    // Centres the brick on the tap point; the heap is at (0, 0), so its local and
                    // level coordinates match.
                    brick.setPosition(bricks.getX() + x - brick.getWidth() / 2, bricks.getY() + y - brick.getHeight() / 2);
                    brick.show();
                    getInventory().pickUp(brick);
                }
            }
        });

        leftDoor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With the hammer the doors only give feedback; they cannot be broken this way.
                if (getInventory().isSelected(hammer)) {
                    AudioManager.instance().play("sfx/levels/hammer_wall.mp3");
                    VibrateManager.instance().vibrate();
                }
            }
        });

        rightDoor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(hammer)) {
                    AudioManager.instance().play("sfx/levels/hammer_wall.mp3");
                    VibrateManager.instance().vibrate();
                }
            }
        });

        leftZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Until this door is done, a tap places the selected brick, uses the crowbar, or
                // takes back a brick lying here.
                if (!leftDone) {
                    if (getInventory().isSelected(brick)) {
                        // The brick leaves the inventory and is set down at x 130, the value the
                        // crowbar check below tests.
                        getInventory().removeSelected();
                        AudioManager.instance().playSuccess();
                        brick.setPosition(130, 60);
                        brick.disableTouch();
                        // Re-adding an actor that is already a child moves it to the end of the
                        // child list, so the placed brick is drawn and hit-tested above the other
                        // actors.
                        Level049.this.addActor(brick);
                    } else if (getInventory().isSelected(crowbar)) {
                        // The crowbar works only while the brick lies here. 130 is the x given
                        // to the brick when it is placed in this zone; the right zone uses 270, so a
                        // brick at the other door does not count.
                        if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 130) {
                            AudioManager.instance().play("sfx/levels/metal_creak_crash.mp3");
                            VibrateManager.instance().vibrate();
                            leftDone = true;
                            // The door lifts 30 px over 1 s, then drops to (0, -300) while turning
                            // to 120 degrees over 0.5 s, then hides. Only then does checkSolved
                            // run, so the final door's fall finishes before the level reacts.
                            leftDoor.addAction(Actions.sequence(Actions.moveBy(0, 30, 1, Interpolation.swingIn),
                                    Actions.parallel(Actions.moveTo(0, -300, 0.5f, Interpolation.pow3In),
                                            Actions.rotateTo(120, 0.5f, Interpolation.pow3In)),
                                    Actions.hide(),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.instance().playSuccess();
                                            checkSolved();
                                        }
                                    })));
                        }
                    } else if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 130) {
                        getInventory().pickUp(brick);
                    }
                } else {
                    // After this door is done, the only action left is to take the brick back. The
                    // zone is then removed so it stops catching taps.
                    if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 130) {
                        getInventory().pickUp(brick);
                        if (leftDone)
                            leftZone.remove();
                    }
                }
            }
        });

        rightZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Mirrors the left zone, using x 270 for a brick lying here.
                if (!rightDone) {
                    if (getInventory().isSelected(brick)) {
                        getInventory().removeSelected();
                        AudioManager.instance().playSuccess();
                        brick.setPosition(270, 60);
                        brick.disableTouch();
                        Level049.this.addActor(brick);
                    } else if (getInventory().isSelected(crowbar)) {
                        if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 270) {
                            AudioManager.instance().play("sfx/levels/metal_creak_crash.mp3");
                            VibrateManager.instance().vibrate();
                            rightDone = true;
                            rightDoor.addAction(Actions.sequence(Actions.moveBy(0, 30, 1, Interpolation.swingIn),
                                    Actions.parallel(Actions.moveTo(480, -300, 0.5f, Interpolation.pow3In),
                                            Actions.rotateTo(-120, 0.5f, Interpolation.pow3In)),
                                    Actions.hide(),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            AudioManager.instance().playSuccess();
                                            checkSolved();
                                        }
                                    })));
                        }
                    } else if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 270) {
                        getInventory().pickUp(brick);
                    }
                } else {
                    if (brick.isVisible() && !getInventory().contains(brick) && brick.getX() == 270) {
                        getInventory().pickUp(brick);
                        if (rightDone)
                            rightZone.remove();
                    }
                }
            }
        });
    }

    @Override
    public void onSolved() {
        // Runs only once isSolved holds, meaning both doors have fallen.
        AudioManager.instance().play("sfx/main/magical_thing.mp3");
        magicLight.setVisible(true);
    }
}
