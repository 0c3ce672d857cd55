package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.Actor;
import c.e.a.a0.a.Group;
import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.Touchable;
import c.e.a.a0.a.j.Actions;
import c.e.a.a0.a.l.ClickListener;
import c.e.a.a0.a.l.g;
import c.e.a.b0.Array;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.c.Haptics;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.Button;
import c.f.a.a.d.a.DraggableImage;
import c.f.a.a.d.a.Lever;
import c.f.a.a.d.a.ParticleActor;
import c.f.a.a.d.a.Sprite;
import c.f.a.a.d.a.TiltListener;
import c.f.a.a.d.a.TiltSensor;

public class Level026 extends BaseLevel {

    public Sprite crystal;
    public Sprite icicles;
    public Sprite laserPaint;
    public Sprite laserRay, laserOff, laserTouch;
    public DraggableImage laserOffButton;
    public DraggableImage laserOn;

    public ParticleActor sparks;

    public TiltListener laserSensor;
    public TiltSensor phone;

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

        door = new Door();

        crystal = new Sprite(levelNumber, "crystal.png");
        crystal.d(264, 57);

        icicles = new Sprite(levelNumber, "icicles.png");
        icicles.d(0, 197);

        laserPaint = new Sprite(levelNumber, "laser_paint.png");
        laserPaint.d(146, 169);

        laserRay = new Sprite(levelNumber, "laser_ray.png");
        laserTouch = new Sprite(levelNumber, "laser_touch.png");
        laserOff = new Sprite(levelNumber, "laser_off.png");

        pickImage = new Sprite(levelNumber, "pick_img.png");
        pickImage.d(383, 351);

        smoke = new Sprite(levelNumber, "smoke.png");

        pick = new DraggableImage(levelNumber, "pick.png");
        pick.d(100, 200);

        // laserSensor is assigned further down in create(). This listener runs only on a click,
        // after create() has finished, so the field is set by then.
        laserOffButton = new DraggableImage(levelNumber, "laser_off.png", new ClickListener(){

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                laserSensor.L();
                getInventory().add(laserOffButton);
                return super.a(event, x, y, pointer, button);
            }
        });

        laserOffButton.d(70, 170);

        laserOn = new DraggableImage(levelNumber, "laser_on.png");
        laserOn.d(100, 200);
        laserOn.E = false;

        pickZone = new Button(170, 55, 150, 150);
        saberArea = new Button(200, 220, 80, 150);




        sparks = new ParticleActor("sparks.p");

        phone = new TiltSensor(TiltSensor.Device.PHONE);
        // The tilt hint is queued with a 10f delay, so it appears only if the player hasn't tilted
        // yet.
        phone.a(Actions.a(10f, Actions.a(new Runnable() {
            @Override
            public void run() {
                phone.showHint(240, 300, TiltSensor.Gesture.TILT_OVER);
            }
        })));

        phoneShown = false;

        b(bg);
        b(door);
        b(laserRay);
        b(laserOffButton);
        b(icicles);
        b(crystal);
        b(laserPaint);
        b(laserOff);
        b(laserTouch);
        b(pickImage);
        b(pick);
        b(sparks);
        b(laserOn);
        b(saberArea);
        b(pickZone);
        b(smoke);
        b(phone);

        welderTimer = 0;

        pick.hide();
        pickImage.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                pickImage.L();
                pick.d(pickImage.E() + 5, pickImage.F()+20);

                pick.show();
                getInventory().add(pick);
            }
        });

        crystal.hide();

        pickZone.b(new ClickListener(){
            // The check is post-decrement: taps one to three see 3, 2 and 1. The fourth tap sees 0
            // and breaks out the crystal. Every tap, including the fourth, knocks and vibrates.
            public int hitsLeft = 3;
            @Override
            public void b(InputEvent event, float x, float y) {
                if(getInventory().isSelected(pick)){

                    Haptics.getInstance().vibrate();

                    AudioManager.getInstance().playKnock();
                    if(hitsLeft-- == 0){
                        getInventory().useSelected();

                        crystal.d(pickZone.E() + pickZone.D() / 2 - 10, pickZone.F() + pickZone.p() / 2 - 30);
                        crystal.U();
                        // Touch stays off while the crystal flies out and is turned back on only
                        // by the last action of its sequence.
                        crystal.a(Touchable.disabled);
                        crystal.show();

                        crystal.a(-40f, 0f);
                        crystal.a(Actions.b(Actions.a(25f, 40f, 0.2f, Interpolation.n), Actions.a(15f, -110f, 0.9f, Interpolation.r), Actions.a(Touchable.enabled)));
                        crystal.a(Actions.a(0.5f, Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playKnock();
                            }
                        })));


                        pickZone.L();
                    }
                }
            }
        });

        // Tilting the device slides the laser out of its hiding place
        laserSensor = new TiltListener(false, true, false){
          public float restX = 30;
          public float restY = 170;
          public float pushX = 50;
          public float pushY = 500;

          public boolean pushed = false;

            @Override
            public void onTilt(float g) {
                // The push threshold is above 7 and the retract threshold is below 5. Readings
                // from 5 to 7 change nothing, so a tilt near one threshold doesn't flip the laser
                // back and forth. The pushed flag limits it to one animation per crossing.
                if(g > 7){
                    if(!pushed){

                        // The first push also dismisses the tilt hint if it is still queued or
                        // playing.
                        if(!phoneShown && (phone.isPlaying() || phone.m().b > 0)){
                            phone.j();
                            phone.d(false);
                        }

                        laserOffButton.j();
                        laserOffButton.a(Actions.b(Actions.b(pushX, pushY, 0.7f, Interpolation.r), Actions.a(Touchable.enabled)));
                        laserOffButton.a(Actions.a(0.2f, Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playKnock();
                            }
                        })));

                        pushed = true;
                    }
                }else if(g < 5) {
                    if(pushed){

                        laserOffButton.j();
                        // Touch is turned off before retracting and is turned back on only at the
                        // end of a push, so the laser can be picked up only while it is out.
                        laserOffButton.a(Touchable.disabled);
                        laserOffButton.a(Actions.b(restX, restY, 0.5f, Interpolation.q));

                        laserOffButton.a(Actions.a(0.2f, Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playKnock();
                            }
                        })));

                        pushed = false;
                    }

                }
            }
        };
        b(laserSensor);


        laserOffButton.U();
        laserOffButton.h(100, 100);
        laserOffButton.e(85);

        laserOff.hide();
        laserOff.a(Touchable.disabled);

        laserRay.hide();
        laserRay.c(laserRay.D() / 2, laserRay.p() * 0.1f);

        crystal.h(100, 100);
        crystal.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                if(getInventory().isSelected(laserOffButton)){
                    getInventory().useSelected();

                    crystal.L();
                    AudioManager.getInstance().play("sfx/levels/star_wars_lightsaber.mp3");
                    laserOff.d(270, 50);
                    // The ray's position is derived from laserOff's, so both must be placed in
                    // this order.
                    laserRay.d(laserOff.E() - 33,  laserOff.F() + laserOff.p() - 40);

                    laserOff.show();
                    laserRay.show();

                    laserRay.f(0);
                    laserRay.a(Actions.b(Actions.d(1f, 1f, 1.5f, Interpolation.n), Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            laserRay.a(Touchable.enabled);
                        }
                    })));
                }

            }
        });

        laserOn.hide();

        laserOff.a(Touchable.disabled);
        laserRay.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                laserOff.L();
                laserRay.L();
                laserOn.d(laserOff.E() - 30, laserOff.F());

                laserOn.show();
                getInventory().add(laserOn);
            }
        });

        sparks.a(Touchable.disabled);



        laserPaint.n().d = 0f;

        laserTouch.hide();
        laserTouch.a(Touchable.disabled);

        smoke.m(0);
        smoke.a(Touchable.disabled);

        // Burning through the ice with the active laser
        b(new g(){

            // Hit tests and sparks use (x - 65, y - 65). laserTouch is drawn at (x - 91, y -
            // 97.5), from -65 × 1.4 and -65 × 1.5.
            public float offsetX = -65;
            public float offsetY = -65;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                // A burn only starts with laserOn selected and the paint value at most 0.99.
                // Otherwise nothing is shown and false is returned.
                if(getInventory().isSelected(laserOn) && laserPaint.n().d <= 0.99f) {
                    AudioManager.getInstance().playTap();
                    laserTouch.show();
                    laserTouch.d(x + offsetX * 1.4f, y + offsetY * 1.5f);


                    sparks.d(x + offsetX, y + offsetY);
                    sparks.start();


                    return super.a(event, x, y, pointer, button);
                }
                return false;
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                super.b(event, x, y, pointer, button);

                laserTouch.hide();
                sparks.stop();
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                if(laserPaint.n().d < 1){
                    laserTouch.d(x + offsetX * 1.4f, y + offsetY * 1.5f);
                    sparks.d(x + offsetX, y + offsetY);

                    Actor actor = Level026.this.a(x + offsetX, y + offsetY, true);

                    if(actor != null){
                        if(actor.equals(laserPaint)){
                            // Each move over the paint adds 0.005 to it and to the smoke. When
                            // less than 0.02 remains, the paint snaps to 1 and the level
                            // completes. From 0, that takes about 196 moves. At 1, both guards in
                            // this listener stay false, so later touches do nothing.
                            float fr = 1 - laserPaint.n().d;

                            if(fr > 0.02f) {
                                laserPaint.n().d += 0.005f;
                                smoke.n().d += 0.005f;
                            }else{
                                laserPaint.n().d = 1f;

                                sparks.stop();
                                saberArea.L();
                                laserTouch.L();
                                laserPaint.a(Touchable.disabled);

                                smoke.n().d = 1f;
                                smoke.a(Actions.b(Actions.a(0f, 600f, 5f, Interpolation.m), Actions.b()));
                                smoke.a(Actions.b(Actions.a(5f, 0f, 0.4f, Interpolation.l), Actions.a(Actions.b(Actions.a(-10f, 0f, 0.8f, Interpolation.l), Actions.a(10f, 0f, 0.8f, Interpolation.l)))));

                                complete();
                            }
                        }
                    }
                }
            }
        });

    }

    public float welderTimer;

    @Override
    public void a(float delta) {
        super.a(delta);

        // The timer is not reset when laserTouch goes away. A touch that shows it with the timer
        // at 0 or below plays the welder sound at once, then again every 1.5 while it stays. If
        // 0.7 was left, the next touch waits 0.7.
        if(laserTouch.J()) {
            welderTimer -= delta;
            if (welderTimer <= 0) {
                AudioManager.getInstance().play("sfx/levels/welder.mp3");
                welderTimer = 1.5f;
            }
        }
    }

    @Override
    public void openDoor() {
        // Uses the same condition as the first tilt push, so the hint is dismissed here too if
        // that push never happened.
        if(!phoneShown && (phone.isPlaying() || phone.m().b > 0)){
            phone.j();
            phone.d(false);
        }
        door.open();
    }

    @Override
    public boolean hasCustomDoor() {
        return true;
    }

    public class Door extends Group {

        public Lever lock = new Lever(levelNumber);

        public Array<Sprite> doorFrames;

        private Door(){

            lock.d(150,180);
            lock.f(170, 250);
            b(lock);

            doorFrames = new Array<>();

            for(int i = 1; i <= 5;i++){
                Sprite sprite = new Sprite(levelNumber, "door"+i+".png");
                // The frames are added after the lock. Turning their touch off keeps them from
                // taking taps meant for the lock.
                sprite.a(Touchable.disabled);
                // Only door1 keeps its initial value. The other frames start at 0 and fade in
                // during open().
                if(i != 1) sprite.n().d = 0;
                b(sprite);
                doorFrames.add(sprite);
            }
        }

        // Frames fade in one after another; only the last one stays visible
        public void open(){
            AudioManager.getInstance().playSuccess();
            Haptics.getInstance().vibrate();

            float delay = 1.5f;
            for(int i = 0; i < doorFrames.b;i++){
                // With a delay of 1.5 and five frames, the frames start at 0, 0.75, 1.5, 2.25 and
                // 3.0. Each fades in over 0.75, then fades out over 0.75, except the last, which
                // stays at 1.
                float del = i * delay  / 2;
                boolean last = i == doorFrames.b - 1;
                doorFrames.get(i).a(Actions.a(del, Actions.b(Actions.a(1f, 0.75f, Interpolation.n), Actions.a(last ? 1f : 0f, 0.75f, Interpolation.m), Actions.a(last))));
            }

            // The boom fires when the last frame starts: (5 - 1) × 0.75 = 3.0.
            a(Actions.a((doorFrames.b - 1) * delay  / 2, Actions.a(new Runnable() {
                @Override
                public void run() {
                    AudioManager.getInstance().play("sfx/levels/boom_kick.mp3");
                    Haptics.getInstance().vibrate();
                }
            })));

            // The chime comes at 5 × 0.75 = 3.75, and the lock is set 0.4 after that. Changing the
            // frame count shifts all three timings.
            a(Actions.a(doorFrames.b * delay  / 2, Actions.b(Actions.a(new Runnable() {
                @Override
                public void run() {
                    AudioManager.getInstance().play("sfx/main/magical_thing.mp3");
                }
            }), Actions.b(0.4f), Actions.a(new Runnable() {
                @Override
                public void run() {
                    lock.b(true);
                }
            }))));
        }
    }
}
