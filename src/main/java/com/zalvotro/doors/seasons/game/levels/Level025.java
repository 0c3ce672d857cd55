package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.Actor;
import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.j.Actions;
import c.e.a.a0.a.l.ClickListener;
import c.e.a.a0.a.l.g;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.DraggableImage;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Sprite;

public class Level025 extends BaseLevel {

    public Sprite pinguin;
    public Frame area;
    public Sprite rope;

    public DraggableImage piolet;
    public Sprite hole;

    public DraggableImage rod, rodRope;
    public DraggableImage fish;

    public Sprite snow;

    public boolean pinguinTriggered;

    public Level025(){
        levelNumber = 25;

        assets.add(AssetType.SOUND, "sfx/levels/pinguin.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/drilling.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/fishing.mp3");

    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background(levelNumber);
        area = new Frame(levelNumber);
        // The opening door for this level is area; openDoor() below opens it.
        area.d(132, 125, 236, 125);

        pinguin = new Sprite(levelNumber, "pinguin.png");
        pinguin.d(166, 98);

        rope = new Sprite(levelNumber, "rope.png");
        rope.d(39, 212);

        hole = new Sprite(levelNumber, "hole.png");
        hole.d(168, -6);

        snow = new Sprite(levelNumber, "snow.png");
        snow.d(40, 0);

        piolet = new DraggableImage(levelNumber, "piolet.png");
        piolet.d(-15, 393);

        rod = new DraggableImage(levelNumber, "rod.png");
        rod.d(396, 146);

        rodRope = new DraggableImage(levelNumber, "rod_rope.png");
        rodRope.d(-55, 128);

        fish = new DraggableImage(levelNumber, "fish.png");
        fish.d(191,0);

        b(bg);
        b(area);
        b(pinguin);
        b(hole);
        b(piolet);
        b(rod);
        b(rope);
        b(rodRope);
        b(fish);
        b(snow);

        // This flag is only ever set to true in the fish branch below. Once set, the idle shake
        // for the penguin no longer runs.
        pinguinTriggered =false;

        // Rubbing over the snow fades it out until it disappears
        b(new g() {
            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                if (snow.J()) {
                    Actor actor = Level025.this.a(x, y, true);

                    if (actor != null) {
                        if (actor.equals(snow)) {
                            float frame = snow.n().d;

                            // Each drag event over the snow takes 0.01 off its value. Once the
                            // value is no longer above 0.3, the puzzle completes and the value is
                            // forced to 0. Starting from 1, that takes about 70 moves.
                            if (frame > 0.3f) {
                                frame -= 0.01f;
                            } else {
                                AudioManager.getInstance().playSuccess();
                                snow.hide();
                                frame = 0;
                            }


                            snow.n().d = frame;


                        }
                    }
                }
            }
        });
        snow.b(new ClickListener() {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playTap();
                return super.a(event, x, y, pointer, button);
            }
        });

        // The fish stays hidden until the fishing step reveals it and adds it to the inventory.
        fish.hide();
        // The hole starts at 0, so the rodRope branch below (which needs more than 0.99) can't
        // fire until the piolet branch has acted on the hole.
        hole.n().d = 0;
        hole.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                AudioManager.getInstance().playTap();
                // The piolet is checked first, so a selected piolet is used even when the hole is
                // already drilled.
                if(getInventory().isSelected(piolet)){
                    getInventory().useSelected();
                    AudioManager.getInstance().play("sfx/levels/drilling.mp3");
                    hole.o(0.5f);
                } else if(hole.n().d > 0.99f && getInventory().isSelected(rodRope)){
                    getInventory().useSelected();
                    AudioManager.getInstance().play("sfx/levels/fishing.mp3");
                    // The fishing sound starts right away. The fish is shown and granted only
                    // through the action queued with 1.5f.
                    Level025.this.a(Actions.a(1.5f, Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            fish.show();
                            getInventory().add(fish);
                        }
                    })));

                }
            }
        });
        rodRope.hide();


        rope.h(100f, 300f);
        rope.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                // Tying the rope onto the rod uses up the rod and swaps the rope for rodRope, the
                // combined item the hole needs.
                if(getInventory().isSelected(rod)){
                    getInventory().useSelected();

                    rope.hide();
                    rodRope.show();
                    getInventory().add(rodRope);
                }
            }
        });


        pinguin.c(pinguin.D() / 2f, pinguin.p() * 0.1f);
        pinguin.b(new ClickListener(){
            @Override
            public void b(InputEvent event, float x, float y) {
                // Leaves early whenever pinguin.m().b is above zero, so no sound or reaction
                // starts then.
                if(pinguin.m().b > 0) return;
                AudioManager.getInstance().play("sfx/levels/pinguin.mp3");
                if(getInventory().isSelected(fish)){
                    getInventory().useSelected();
                    pinguinTriggered = true;
                    pinguin.a(Actions.a(Actions.b(Actions.c(3f, 0.2f, Interpolation.l), Actions.c(-3f, 0.2f, Interpolation.l))));

                    // complete() is the last step of this sequence, so the level only finishes
                    // after the penguin's move has played.
                    pinguin.a(Actions.b(Actions.a(Actions.b(-200f, -200f, 5f, Interpolation.m), Actions.d(1.5f, 1.5f, 5f, Interpolation.m)), Actions.a(), Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            complete();
                        }
                    })));

                    Level025.this.a(Actions.a(2f, Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().play("sfx/levels/pinguin.mp3");
                        }
                    })));


                }else if(!pinguinTriggered){
                    // Wrong item or no item: a short shake, but only before the fish has been
                    // given.
                    pinguin.a(Actions.b(Actions.a(3, Actions.b(Actions.c(3f, 0.2f, Interpolation.l), Actions.c(-3f, 0.2f, Interpolation.l))), Actions.c(0f, 0.2f, Interpolation.l)));
                }

            }
        });



    }

    @Override
    public void openDoor() {
        area.open();
    }

    @Override
    public boolean hasCustomDoor() {
        return true;
    }
}
