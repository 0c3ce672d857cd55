/*
 * Builds a puzzle scene in which the player tilts the device to expose a laser, and takes the pick
 * to strike a zone four times so a crystal drops. Fitting the laser to the crystal lights a ray,
 * and tapping the ray gives the lit laser. Dragging that laser over laserPaint makes it fully
 * opaque and solves the level. State is shared through inventory selection, visibility,
 * touchability and the alpha of laserPaint, and each listener enables the next step. A phone hint
 * appears after 10 s unless a tilt or solving cancels it first. act() loops a welder sound while
 * burning, and the inner Door group plays the opening animation.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Lever;
import com.zalvotro.doors.seasons.objects.actors.ParticleActor;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.TiltListener;
import com.zalvotro.doors.seasons.objects.actors.Hint;

public class Level026 extends BaseLevel {

    public Sprite crystal;
    public Sprite icicles;
    public Sprite laserPaint;
    public Sprite laserRay, laserOff, laserTouch;
    public DraggableImage laserItem;
    public DraggableImage laserOn;

    public ParticleActor sparks;

    /**
     * Detached once laserItem is picked up, so tilting stops moving it.
     */
    public TiltListener laserSensor;
    public Hint phone;

    public Button saberArea, pickZone;

    public Door door;
    public Sprite smoke;

    public Sprite pickImage;
    public DraggableImage pick;

    public boolean phoneShown;

    public Level026(){
        levelNumber = 26;

        assets.add(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/star_wars_lightsaber.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/welder.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background(levelNumber);

        // Created here, after the constructor has set levelNumber, because its Lever and frame
        // sprites read levelNumber from this outer instance.
        door = new Door();

        crystal = new Sprite(levelNumber, "crystal.png");
        crystal.setPosition(264, 57);

        icicles = new Sprite(levelNumber, "icicles.png");
        icicles.setPosition(0, 197);

        laserPaint = new Sprite(levelNumber, "laser_paint.png");
        laserPaint.setPosition(146, 169);

        laserRay = new Sprite(levelNumber, "laser_ray.png");
        laserTouch = new Sprite(levelNumber, "laser_touch.png");
        laserOff = new Sprite(levelNumber, "laser_off.png");

        pickImage = new Sprite(levelNumber, "pick_img.png");
        pickImage.setPosition(383, 351);

        smoke = new Sprite(levelNumber, "smoke.png");

        pick = new DraggableImage(levelNumber, "pick.png");
        pick.setPosition(100, 200);

        // Picking up the laser detaches laserSensor first, so a later tilt cannot send the item
        // back to its rest spot while it is in the inventory.
        laserItem = new DraggableImage(levelNumber, "laser_off.png", new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                laserSensor.remove();
                getInventory().pickUp(laserItem);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        laserItem.setPosition(70, 170);

        laserOn = new DraggableImage(levelNumber, "laser_on.png");
        laserOn.setPosition(100, 200);
        // The lit laser is held only through the inventory and is never dragged directly.
        laserOn.draggable = false;

        pickZone = new Button(170, 55, 150, 150);
        saberArea = new Button(200, 220, 80, 150);




        sparks = new ParticleActor("sparks.p");

        phone = new Hint(Hint.Kind.PHONE);
        // The hint waits 10 s, then shows the tilt gesture at (240, 300). A tilt and onSolved()
        // both clear this pending action if it is still there.
        phone.addAction(Actions.delay(10f, Actions.run(new Runnable() {
            @Override
            public void run() {
                phone.showHint(240, 300, Hint.Gesture.TILT_OVER);
            }
        })));

        phoneShown = false;

        // Later actors draw on top and are hit first. laserOn, saberArea, pickZone and smoke
        // therefore sit above the crystal and laserPaint, and the phone hint sits above all of
        // them.
        addActor(bg);
        addActor(door);
        addActor(laserRay);
        addActor(laserItem);
        addActor(icicles);
        addActor(crystal);
        addActor(laserPaint);
        addActor(laserOff);
        addActor(laserTouch);
        addActor(pickImage);
        addActor(pick);
        addActor(sparks);
        addActor(laserOn);
        addActor(saberArea);
        addActor(pickZone);
        addActor(smoke);
        addActor(phone);

        // Zero makes act() play the welder sound on the first frame laserTouch is visible.
        welderTimer = 0;

        pick.hide();
        pickImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                pickImage.remove();
                // pickImage keeps its coordinates after remove(), so the pick appears 5 right and
                // 20 up from where the image was.
                pick.setPosition(pickImage.getX() + 5, pickImage.getY()+20);

                pick.show();
                getInventory().pickUp(pick);
            }
        });

        crystal.hide();

        pickZone.addListener(new ClickListener(){
            // Per-listener counter. Because the test below post-decrements, the checks see 3, 2, 1
            // and then 0, so the crystal drops on the fourth hit with the pick.
            public int hitsLeft = 3;
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getInventory().isSelected(pick)){

                    VibrateManager.instance().vibrate();

                    AudioManager.instance().playKnock();
                    if(hitsLeft-- == 0){
                        getInventory().removeSelected();

                        crystal.setPosition(pickZone.getX() + pickZone.getWidth() / 2 - 10, pickZone.getY() + pickZone.getHeight() / 2 - 30);
                        crystal.centerOrigin();
                        crystal.setTouchable(Touchable.disabled);
                        crystal.show();

                        // Starting 10 left and 30 below the zone's center, the crystal is shifted
                        // 40 left, then moved +25,+40 and +15,-110. The net result is 0 across and
                        // 70 down from the start. Touch stays disabled until the bounce ends, so
                        // it cannot be clicked mid-flight.
                        crystal.moveBy(-40f, 0f);
                        crystal.addAction(Actions.sequence(Actions.moveBy(25f, 40f, 0.2f, Interpolation.sineOut), Actions.moveBy(15f, -110f, 0.9f, Interpolation.bounceOut), Actions.touchable(Touchable.enabled)));
                        // The knock lands at 0.5 s, during the 0.9 s bounce.
                        crystal.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playKnock();
                            }
                        })));


                        // Removing the zone stops any further clicks from reaching this listener.
                        pickZone.remove();
                    }
                }
            }
        });

        // Tilting the device slides the laser out of its hiding place
        laserSensor = new TiltListener(false, true, false){
          // Rest and pushed-out positions of laserItem, in level coordinates.
          public float restX = 30;
          public float restY = 170;
          public float pushX = 50;
          public float pushY = 500;

          // Records which position was last requested, so each crossing of a threshold starts its
          // move only once.
          public boolean pushed = false;

            @Override
            public void onTiltY(float tilt) {
                // Thresholds of 7 and 5 leave a dead band where a reading of 6 changes nothing, so
                // a tilt hovering near one value does not bounce the laser back and forth.
                if(tilt > 7){
                    if(!pushed){

                        // A tilt cancels the phone hint whether it is still waiting or already
                        // showing.
                        if(!phoneShown && (phone.isActive() || phone.getActions().size > 0)){
                            phone.clearActions();
                            phone.setActive(false);
                        }

                        // clearActions stops an unfinished return move, so the two moves never run
                        // together. Touch is enabled only after the 0.7 s bounce, and the return
                        // branch disables it at once.
                        laserItem.clearActions();
                        laserItem.addAction(Actions.sequence(Actions.moveTo(pushX, pushY, 0.7f, Interpolation.bounceOut), Actions.touchable(Touchable.enabled)));
                        laserItem.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playKnock();
                            }
                        })));

                        pushed = true;
                    }
                }else if(tilt < 5) {
                    if(pushed){

                        laserItem.clearActions();
                        laserItem.setTouchable(Touchable.disabled);
                        laserItem.addAction(Actions.moveTo(restX, restY, 0.5f, Interpolation.swingOut));

                        laserItem.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playKnock();
                            }
                        })));

                        pushed = false;
                    }

                }
            }
        };
        addActor(laserSensor);


        // The centered origin makes the 85 degree rotation turn the item about its middle.
        laserItem.centerOrigin();
        laserItem.setTouchSize(100, 100);
        laserItem.setRotation(85);

        laserOff.hide();
        laserOff.setTouchable(Touchable.disabled);

        laserRay.hide();
        // Origin at mid-width and 10% of the height, so scaling up from 0 grows the ray out from
        // that point.
        laserRay.setOrigin(laserRay.getWidth() / 2, laserRay.getHeight() * 0.1f);

        crystal.setTouchSize(100, 100);
        crystal.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getInventory().isSelected(laserItem)){
                    getInventory().removeSelected();

                    crystal.remove();
                    AudioManager.instance().play("sfx/levels/star_wars_lightsaber.mp3");
                    laserOff.setPosition(270, 50);
                    // The ray is placed 33 left of laserOff and 40 below its top edge.
                    laserRay.setPosition(laserOff.getX() - 33,  laserOff.getY() + laserOff.getHeight() - 40);

                    laserOff.show();
                    laserRay.show();

                    laserRay.setScale(0);
                    // The ray becomes touchable only after the 1.5 s grow, so it cannot be clicked
                    // before it reaches full size.
                    laserRay.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 1.5f, Interpolation.sineOut), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            laserRay.setTouchable(Touchable.enabled);
                        }
                    })));
                }

            }
        });

        laserOn.hide();

        laserOff.setTouchable(Touchable.disabled);
        laserRay.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                laserOff.remove();
                laserRay.remove();
                // laserOff keeps its coordinates after remove(), and they place laserOn 30 to its
                // left.
                laserOn.setPosition(laserOff.getX() - 30, laserOff.getY());

                laserOn.show();
                getInventory().pickUp(laserOn);
            }
        });

        sparks.setTouchable(Touchable.disabled);



        laserPaint.getColor().a = 0f;

        laserTouch.hide();
        laserTouch.setTouchable(Touchable.disabled);

        smoke.setAlpha(0);
        smoke.setTouchable(Touchable.disabled);

        // Burning through the ice with the active laser
        addListener(new DragListener(){

            // The burn point is offset (-65, -65) from the touch. laserTouch is drawn at 1.4 and
            // 1.5 times that offset, which is (-91, -97.5).
            public float offsetX = -65;
            public float offsetY = -65;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Accepts the touch only with laserOn selected and the paint not yet done.
                // Returning false means this listener gets no drag or touchUp for that pointer, so
                // sparks and welding never start otherwise.
                if(getInventory().isSelected(laserOn) && laserPaint.getColor().a <= 0.99f) {
                    AudioManager.instance().playTap();
                    laserTouch.show();
                    laserTouch.setPosition(x + offsetX * 1.4f, y + offsetY * 1.5f);


                    sparks.setPosition(x + offsetX, y + offsetY);
                    sparks.start();


                    return super.touchDown(event, x, y, pointer, button);
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Hides the burn mark and stops sparks on release, which also pauses the welder
                // loop in act().
                super.touchUp(event, x, y, pointer, button);

                laserTouch.hide();
                sparks.stop();
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if(laserPaint.getColor().a < 1){
                    laserTouch.setPosition(x + offsetX * 1.4f, y + offsetY * 1.5f);
                    sparks.setPosition(x + offsetX, y + offsetY);

                    Actor actor = Level026.this.hit(x + offsetX, y + offsetY, true);

                    if(actor != null){
                        if(actor.equals(laserPaint)){
                            // Each drag event whose offset point hits laserPaint adds 0.005 alpha
                            // to the paint and to the smoke. From 0, about 196 events bring alpha
                            // to 0.98, where remaining falls to 0.02 and the else branch snaps
                            // both to 1.
                            float remaining = 1 - laserPaint.getColor().a;

                            if(remaining > 0.02f) {
                                laserPaint.getColor().a += 0.005f;
                                smoke.getColor().a += 0.005f;
                            }else{
                                // Disabling touch on the paint and removing saberArea and
                                // laserTouch ends burning before checkSolved() runs.
                                laserPaint.getColor().a = 1f;

                                sparks.stop();
                                saberArea.remove();
                                laserTouch.remove();
                                laserPaint.setTouchable(Touchable.disabled);

                                smoke.getColor().a = 1f;
                                // Two actions run together. One is a 5 s rise of 600 followed by
                                // removal. The other is a sway that first moves 5 right, then
                                // swings 10 each way every 0.8 s, i.e. ±5 around the start.
                                smoke.addAction(Actions.sequence(Actions.moveBy(0f, 600f, 5f, Interpolation.sineIn), Actions.removeActor()));
                                smoke.addAction(Actions.sequence(Actions.moveBy(5f, 0f, 0.4f, Interpolation.sine), Actions.forever(Actions.sequence(Actions.moveBy(-10f, 0f, 0.8f, Interpolation.sine), Actions.moveBy(10f, 0f, 0.8f, Interpolation.sine)))));

                                checkSolved();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Seconds until the welder sound replays. It counts down only while laserTouch is visible, so
     * the remainder carries over between strokes.
     */
    public float welderTimer;

    @Override
    public void act(float delta) {
        super.act(delta);

        if(laserTouch.isVisible()) {
            welderTimer -= delta;
            // Plays as soon as the timer runs out, then every 1.5 s of continued burning.
            if (welderTimer <= 0) {
                AudioManager.instance().play("sfx/levels/welder.mp3");
                welderTimer = 1.5f;
            }
        }
    }

    @Override
    public void onSolved() {
        // Cancels the phone hint if it is still pending or showing before the door opens.
        if(!phoneShown && (phone.isActive() || phone.getActions().size > 0)){
            phone.clearActions();
            phone.setActive(false);
        }
        door.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    /**
     * Group holding the lever and five door frames. Frame 1 starts opaque and the rest
     * transparent, and none of the frames is touchable, so hits pass through them to the lever
     * added beneath.
     */
    public class Door extends Group {

        /**
         * Initialized before the constructor body runs, using the outer instance's levelNumber.
         */
        public Lever lock = new Lever(levelNumber);

        public Array<Sprite> doorFrames;

        private Door(){

            lock.setPosition(150,180);
            lock.setSize(170, 250);
            addActor(lock);

            doorFrames = new Array<>();

            for(int i = 1; i <= 5;i++){
                Sprite sprite = new Sprite(levelNumber, "door"+i+".png");
                sprite.setTouchable(Touchable.disabled);
                if(i != 1) sprite.getColor().a = 0;
                addActor(sprite);
                doorFrames.add(sprite);
            }
        }

        // Frames fade in one after another; only the last one stays visible
        public void open(){
            AudioManager.instance().playSuccess();
            VibrateManager.instance().vibrate();

            // Each frame starts 0.75 s after the previous one (0, 0.75, 1.5, 2.25, 3.0 s for five
            // frames). Each fades in over 0.75 s, then fades out over 0.75 s and is hidden, except
            // the last, which fades to 1 instead and stays visible.
            float delay = 1.5f;
            for(int i = 0; i < doorFrames.size;i++){
                float frameStart = i * delay  / 2;
                boolean last = i == doorFrames.size - 1;
                doorFrames.get(i).addAction(Actions.delay(frameStart, Actions.sequence(Actions.alpha(1f, 0.75f, Interpolation.sineOut), Actions.alpha(last ? 1f : 0f, 0.75f, Interpolation.sineIn), Actions.visible(last))));
            }

            // The boom plays at 3.0 s, as the last frame begins fading in.
            addAction(Actions.delay((doorFrames.size - 1) * delay  / 2, Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.instance().play("sfx/levels/boom_kick.mp3");
                    VibrateManager.instance().vibrate();
                }
            })));

            // At 3.75 s the last frame is fully opaque and the second sound plays. The lock is
            // made visible 0.4 s later, at 4.15 s.
            addAction(Actions.delay(doorFrames.size * delay  / 2, Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    AudioManager.instance().play("sfx/main/magical_thing.mp3");
                }
            }), Actions.delay(0.4f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    lock.setVisible(true);
                }
            }))));
        }
    }
}
