/*
 * Builds a level in which shaking the screen drops a sock that gives the first rocket, and three
 * slots each take one rocket and are then lit one by one with the matches. The slots share state
 * through their loaded and lit flags: lighting is accepted only once all three are loaded, and the
 * click that lights the third slot calls explode. explode waits two seconds, clears the slot
 * actors, shakes the whole level and swaps the door for the broken doors before calling
 * checkSolved, and onSolved then shows the lever. The picture and gifts can be slid within fixed
 * ranges.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Lever;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ParticleActor;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;

/**
 * Three rockets must be placed in the three slots and then lit with the matches; lighting the last
 * slot calls explode, which ends in checkSolved.
 */
public class Level019 extends BaseLevel {

    /**
     * rocketStart starts hidden and appears only from the sock, while rocketEnd and rocketMid are
     * on screen from the start.
     */
    public DraggableImage matches, rocketStart, rocketEnd, rocketMid;
    public ButtonRegion leftSlot, middleSlot, rightSlot;
    /**
     * Each slot gets one of these sprites and one sparks actor, and the sprite stays hidden until
     * a rocket is placed in its slot.
     */
    public Sprite leftRocket, middleRocket, rightRocket;
    public ParticleActor leftSparks, middleSparks, rightSparks;
    public Sprite picture, gifts, sock;
    public ShakeDetector shaker;
    public Frame door;
    public Sprite brokenDoors;
    public Lever lever;


    public Level019() {
        super();
        levelNumber = 19;
        // Registering the explosion sound here puts it in the level's assets, so explode can play
        // it by the same path.
        assets.add(AssetType.SOUND, "sfx/levels/explosion.mp3");
    }

    @Override
    public boolean isSolved() {
        // Always true, so the puzzle is gated by when checkSolved is called, which the shown code
        // does only at the end of explode.
        return true;
    }

    @Override
    public void create() {
        super.create();

        // Centring the origin makes the rotateTo shake in explode turn the level about its middle
        // rather than its corner.
        setOrigin(getWidth() / 2, getHeight() / 2);

        Background background = new Background(levelNumber);
        door = new Frame(levelNumber);
        door.setDoorPositions(132, 133, 235, 133);

        lever = new Lever(levelNumber);
        lever.setPosition(135, 135);
        lever.setSize(210, 280);

        rocketStart = new DraggableImage(levelNumber, "rocket.png");
        rocketEnd = new DraggableImage(levelNumber, "rocket.png");
        rocketMid = new DraggableImage(levelNumber, "rocket.png");

        rocketStart.setPosition(0, 0);
        rocketEnd.setPosition(405, 267);
        rocketMid.setPosition(67, 51);

        // The third rocket stays hidden until the sock is clicked.
        rocketStart.hide();

        leftRocket = new Sprite(levelNumber, "rocket.png");
        middleRocket = new Sprite(levelNumber, "rocket.png");
        rightRocket = new Sprite(levelNumber, "rocket.png");

        leftRocket.hide();
        middleRocket.hide();
        rightRocket.hide();

        leftSparks = new ParticleActor("sparks.p");
        middleSparks = new ParticleActor("sparks.p");
        rightSparks = new ParticleActor("sparks.p");

        sock = new Sprite(levelNumber, "sock.png");
        sock.setPosition(330, 375);
        sock.centerOrigin();
        // Disabled until the drop animation ends, so the hanging sock can't be clicked for the
        // rocket before the level is shaken.
        sock.setTouchable(Touchable.disabled);
        sock.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabling it again right away means the sock yields the rocket only once.
                sock.setTouchable(Touchable.disabled);
                rocketStart.show();
                // The rocket appears 20 units up and right of the sock's corner before it goes
                // into the inventory.
                rocketStart.setPosition(sock.getX() + 20, sock.getY() + 20);
                getInventory().pickUp(rocketStart);
            }
        });

        picture = new Sprite(levelNumber, "picture.png");
        picture.setPosition(380, 250);

        picture.addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playTap();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playTap();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // x and y are local to the picture, which moves with the finger, so the offset
                // from the touch-down point is the movement since the last drag event, and adding
                // it each time keeps the picture under the pointer. Only y is used, so the picture
                // slides vertically.
                float newY = picture.getY() + (y - getTouchDownY());
                // Keeps the picture between y 45 and 250: from 200, an offset of +80 gives 280,
                // which is clamped to 250. It starts at the top of the range.
                picture.setY(MathUtils.clamp(newY, 45, 250));
            }
        });

        gifts = new Sprite(levelNumber, "gifts.png");
        gifts.setPosition(8, 0);
        gifts.addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playTap();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playTap();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Same local-offset scheme as the picture, but horizontal only.
                float newX = gifts.getX() + (x - getTouchDownX());
                // Limits the gifts to x from -100 to 110, starting at 8.
                gifts.setX(MathUtils.clamp(newX, -100, 110));
            }
        });

        matches = new DraggableImage(levelNumber, "matches.png");
        matches.setPosition(160 + 10, 73);

        // Shaking the level drops the sock, which can then be clicked for the first rocket.
        shaker = new ShakeDetector(new float[]{2, -2, 2, -2, 2}, new Runnable() {
            @Override
            public void run() {
                VibrateManager.instance().vibrate();
                // The detector is removed as the first step of the callback, before the drop
                // starts.
                shaker.remove();
                // The sock falls to y 60 while turning 90 degrees, both over 0.4 seconds, and only
                // afterwards plays the drop sound and becomes clickable.
                sock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(sock.getX(), 60, 0.4f, Interpolation.pow3In),
                                Actions.rotateTo(90, 0.4f, Interpolation.pow3In)
                        ),
                        Actions.run(() -> {
                            AudioManager.instance().playDrop();
                            sock.setTouchable(Touchable.enabled);
                        })));

            }
        }, 2, 0);

        // The three slots are 60 wide and side by side, at x 147, 207 and 267, all at y 210 with
        // height 140.
        leftSlot = new ButtonRegion(137 + 10, 210, 60, 140, leftRocket, leftSparks);
        middleSlot = new ButtonRegion(197 + 10, 210, 60, 140, middleRocket, middleSparks);
        rightSlot = new ButtonRegion(257 + 10, 210, 60, 140, rightRocket, rightSparks);

        brokenDoors = new Sprite(levelNumber, "broken_doors.png");
        brokenDoors.setTouchable(Touchable.disabled);
        brokenDoors.hide();

        // This order is the drawing order, with later actors on top: the broken doors sit just
        // above the door, the slots above the rockets and other items so that they take the click
        // where they overlap, and the lever above everything.
        addActor(background);
        addActor(door);
        addActor(brokenDoors);
        addActor(rocketStart);
        addActor(rocketEnd);
        addActor(rocketMid);
        addActor(leftRocket);
        addActor(middleRocket);
        addActor(rightRocket);
        addActor(sock);
        addActor(picture);
        addActor(matches);
        addActor(gifts);
        addActor(shaker);
        addActor(leftSlot);
        addActor(middleSlot);
        addActor(rightSlot);
        addActor(leftSparks);
        addActor(middleSparks);
        addActor(rightSparks);
        addActor(lever);
    }

    @Override
    public void onSolved() {
        // Runs once the level is solved, which in the shown code follows the end of explode.
        lever.setVisible(true);
    }

    // After a delay removes the slots, rockets and sparks, shakes the level and replaces the doors with broken ones.
    public final void explode() {
        // The two-second delay comes before anything is removed, so the sparks of the lit slots
        // keep playing for that time.
        addAction(Actions.delay(2f, Actions.run(() -> {
            leftSlot.remove();
            middleSlot.remove();
            rightSlot.remove();

            leftRocket.remove();
            middleRocket.remove();
            rightRocket.remove();

            leftSparks.remove();
            middleSparks.remove();
            rightSparks.remove();

            AudioManager.instance().play("sfx/levels/explosion.mp3");
            VibrateManager.instance().vibrate(200);

            // Five swings to +5 and -5 degrees, 0.1 seconds for each pair, then back to 0 over
            // 0.05 seconds, for about 0.55 seconds of shaking in all.
            addAction(Actions.sequence(Actions.repeat(5, Actions.sequence(Actions.rotateTo(5, 0.05f, Interpolation.sine), Actions.rotateTo(-5, 0.05f, Interpolation.sine))), Actions.rotateTo(0, 0.05f, Interpolation.sine)));

            door.open();
            // The door fades out over 0.5 seconds and is then hidden, while the broken doors fade
            // in over the same time.
            door.addAction(Actions.sequence(Actions.alpha(0, 0.5f, Interpolation.sineIn), Actions.hide()));

            brokenDoors.setVisible(true);
            // Alpha is zeroed in the same step that makes them visible, so the broken doors are
            // not drawn at full opacity before the fade starts.
            brokenDoors.getColor().a = 0f;
            // checkSolved is called only at the end of this sequence, after the broken doors' action
            // finishes.
            brokenDoors.addAction(Actions.sequence(Actions.alpha(1, 0.5f, Interpolation.sineIn), Actions.run(() -> checkSolved())));
        })));
    }

    // Slot that takes a rocket and, once all three slots hold one, lights it with the matches.
    public class ButtonRegion extends Button {

        /**
         * loaded means the slot holds a rocket and lit means it has been lit; both only
         * ever go from false to true.
         */
        public boolean loaded = false;
        public boolean lit = false;

        /**
         * rocket and sparks belong to this slot alone and are captured by the listener, so each
         * slot shows and lights only its own pair.
         */
        public ButtonRegion(float x, float y, float width, float height, Sprite rocket, ParticleActor sparks) {
            super(x, y, width, height);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The !loaded guard keeps a second rocket out of a slot that already holds
                    // one.
                    if (!loaded && (getInventory().isSelected(rocketStart) || getInventory().isSelected(rocketEnd) || getInventory().isSelected(rocketMid))) {
                        // The placed rocket leaves the inventory, so one rocket fills only one
                        // slot.
                        getInventory().removeSelected();
                        loaded = true;
                        rocket.setVisible(true);
                        // Centres the rocket in the slot; for the left slot the x is 147 + 30
                        // minus half the rocket's width.
                        rocket.setPosition(ButtonRegion.this.getX() + ((ButtonRegion.this.getWidth() / 2) - (rocket.getWidth() / 2)), ButtonRegion.this.getY() + ((ButtonRegion.this.getHeight() / 2) - (rocket.getHeight() / 2)));
                        AudioManager.instance().playDrop();
                    } else if (!lit && getInventory().isSelected(matches)) {

                        // With the matches selected before all three slots hold a rocket, the
                        // click does nothing and lit stays false, so it can be retried later.
                        if (leftSlot.isLoaded() && middleSlot.isLoaded() && rightSlot.isLoaded()) {
                            AudioManager.instance().playTap();
                            // The sparks start at the slot's horizontal centre, 22% up its height;
                            // for the left slot that is x 177 and y 210 + 30.8 = 240.8.
                            sparks.setPosition(ButtonRegion.this.getX() + (ButtonRegion.this.getWidth() / 2), ButtonRegion.this.getY() + (ButtonRegion.this.getHeight() * 0.22f));
                            sparks.start();
                            lit = true;

                            if (leftSlot.isLit() && middleSlot.isLit() && rightSlot.isLit()) {
                                // The matches stay in the inventory until the third slot is lit,
                                // so the same matches light all three. Since each slot sets lit
                                // only once, this branch and explode run at most once.
                                getInventory().removeSelected();
                                explode();
                            }
                        }
                    }
                }
            });
        }

        public boolean isLit() {
            return lit;
        }

        public boolean isLoaded() {
            return loaded;
        }

    }
    
}
