/*
 * Builds a puzzle scene where the player rubs away a snow layer, uses the piolet on a hidden hole,
 * hooks the rod onto the rope, fishes from the hole and hands the fish to the penguin, which then
 * walks off and ends the level. The steps are gated by the current inventory selection and by
 * which actors are shown or opaque. The hole must be opened and rodRope obtained before fishing,
 * and the fish before the penguin. The constructor registers the sounds, and the listeners set up
 * in create() play them.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level025 extends BaseLevel {

    public Sprite pinguin;
    public Frame door;
    public Sprite rope;

    public DraggableImage piolet;
    public Sprite hole;

    public DraggableImage rod, rodRope;
    public DraggableImage fish;

    public Sprite snow;

    /**
     * Set once the fish is given. After that, a plain click no longer starts the three-wobble
     * reaction.
     */
    public boolean pinguinTriggered;

    public Level025(){
        levelNumber = 25;

        // The listeners below pass these same paths to AudioManager.play.
        assets.add(AssetType.SOUND, "sfx/levels/pinguin.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/drilling.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/fishing.mp3");

    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background(levelNumber);
        door = new Frame(levelNumber);
        door.setDoorPositions(132, 125, 236, 125);

        pinguin = new Sprite(levelNumber, "pinguin.png");
        pinguin.setPosition(166, 98);

        rope = new Sprite(levelNumber, "rope.png");
        rope.setPosition(39, 212);

        hole = new Sprite(levelNumber, "hole.png");
        hole.setPosition(168, -6);

        snow = new Sprite(levelNumber, "snow.png");
        snow.setPosition(40, 0);

        piolet = new DraggableImage(levelNumber, "piolet.png");
        piolet.setPosition(-15, 393);

        rod = new DraggableImage(levelNumber, "rod.png");
        rod.setPosition(396, 146);

        rodRope = new DraggableImage(levelNumber, "rod_rope.png");
        rodRope.setPosition(-55, 128);

        fish = new DraggableImage(levelNumber, "fish.png");
        fish.setPosition(191,0);

        // Add order sets draw order and hit priority. Snow is added last, so it is drawn over, and
        // hit before, every other actor, which lets the drag test below find it where it overlaps
        // them.
        addActor(bg);
        addActor(door);
        addActor(pinguin);
        addActor(hole);
        addActor(piolet);
        addActor(rod);
        addActor(rope);
        addActor(rodRope);
        addActor(fish);
        addActor(snow);

        pinguinTriggered =false;

        // Rubbing over the snow fades it out until it disappears
        addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (snow.isVisible()) {
                    // The listener sits on the level, so x and y are already in the level's
                    // coordinates. Passing true skips actors that are not touchable.
                    Actor actor = Level025.this.hit(x, y, true);

                    if (actor != null) {
                        if (actor.equals(snow)) {
                            float alpha = snow.getColor().a;

                            // Each drag event over the snow lowers alpha by 0.01. From full
                            // opacity 1.0 it takes about 70 events to reach 0.3, and the next one
                            // hides the snow and plays the success sound.
                            if (alpha > 0.3f) {
                                alpha -= 0.01f;
                            } else {
                                AudioManager.instance().playSuccess();
                                snow.hide();
                                alpha = 0;
                            }


                            snow.getColor().a = alpha;


                        }
                    }
                }
            }
        });
        snow.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playTap();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        fish.hide();
        // The hole starts fully transparent. The piolet click fades it to 1 over 0.5 s, and only
        // when alpha exceeds 0.99 does the fishing branch accept rodRope, so a click during the
        // fade does nothing.
        hole.getColor().a = 0;
        hole.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playTap();
                if(getInventory().isSelected(piolet)){
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/drilling.mp3");
                    hole.fadeIn(0.5f);
                } else if(hole.getColor().a > 0.99f && getInventory().isSelected(rodRope)){
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/fishing.mp3");
                    // The action runs on the level, so the fish appears and is picked up 1.5 s
                    // after the fishing sound, well after this click has returned.
                    Level025.this.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            fish.show();
                            getInventory().pickUp(fish);
                        }
                    })));

                }
            }
        });
        // Stays hidden until the rope is clicked with the rod selected. It then replaces the rope
        // and goes straight into the inventory.
        rodRope.hide();


        // Widens the rope's touch area to 100 by 300.
        rope.setTouchSize(100f, 300f);
        rope.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getInventory().isSelected(rod)){
                    getInventory().removeSelected();

                    rope.hide();
                    rodRope.show();
                    getInventory().pickUp(rodRope);
                }
            }
        });


        // The pivot sits at mid-width and 10% of the height, so the ±3 degree wobble rocks the
        // penguin about a point near its bottom instead of its center.
        pinguin.setOrigin(pinguin.getWidth() / 2f, pinguin.getHeight() * 0.1f);
        pinguin.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Leaves early whenever pinguin.getActions().size is above zero, so no sound or reaction
                // starts then.
                if(pinguin.getActions().size > 0) return;
                AudioManager.instance().play("sfx/levels/pinguin.mp3");
                if(getInventory().isSelected(fish)){
                    getInventory().removeSelected();
                    pinguinTriggered = true;
                    // This wobble never ends, so once the fish is given, the early return above
                    // ignores every later click.
                    pinguin.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(3f, 0.2f, Interpolation.sine), Actions.rotateTo(-3f, 0.2f, Interpolation.sine))));

                    // checkSolved() is the last step of this sequence, so the level only finishes
                    // after the penguin's move has played.
                    pinguin.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(-200f, -200f, 5f, Interpolation.sineIn), Actions.scaleTo(1.5f, 1.5f, 5f, Interpolation.sineIn)), Actions.hide(), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            checkSolved();
                        }
                    })));

                    // Second penguin call, 2 s into the 5 s walk.
                    Level025.this.addAction(Actions.delay(2f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.instance().play("sfx/levels/pinguin.mp3");
                        }
                    })));


                }else if(!pinguinTriggered){
                    // Three wobbles of two 0.2 s turns, then back to 0 over 0.2 s. For those 1.4 s
                    // the guard above ignores further clicks.
                    pinguin.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.rotateTo(3f, 0.2f, Interpolation.sine), Actions.rotateTo(-3f, 0.2f, Interpolation.sine))), Actions.rotateTo(0f, 0.2f, Interpolation.sine)));
                }

            }
        });



    }

    @Override
    public void onSolved() {
        door.open();
    }

    /**
     * Always true. Progress lives in the listeners above, and this class's one checkSolved() call
     * comes at the end of the penguin's walk.
     */
    @Override
    public boolean isSolved() {
        return true;
    }
}
