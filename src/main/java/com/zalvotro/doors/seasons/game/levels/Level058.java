package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.puzzle.engine.base.core.game.level.BaseLevel;
import com.puzzle.engine.base.core.managers.AudioManager;
import com.puzzle.engine.base.core.resources.AssetType;
import com.puzzle.engine.base.ui.actors.Background;
import com.puzzle.engine.base.ui.actors.DraggableImage;
import com.puzzle.engine.base.ui.actors.Frame;
import com.puzzle.engine.base.ui.actors.ItemDropListener;
import com.puzzle.engine.base.ui.actors.Sprite;

public class Level058 extends BaseLevel {

    /**
     * Runs to the bowl where the bone is placed. lastSide records the previous bowl: -1 means none
     * yet, 0 left, 1 right.
     */
    public class Dog extends Group {
        public Sprite dogFront;
        public Sprite dogBack;
        public Vector2 leftPosition, rightPosition;
        public int lastSide;

        /**
         * While this returns true, bone drops on either bowl are ignored, so a run cannot be
         * restarted partway.
         */
        public boolean isBusy() {
            return m().b > 0;
        }

        public void runToBowl(int side) {
            Vector2 position;
            // 0 means the left bowl. Any other value means the right one.
            if (side == 0) {
                position = leftPosition;
                dogBack.g(-1);
                dogBack.d(150, 0);
            } else {
                position = rightPosition;
                dogBack.g(1);
                dogBack.n(0);
            }

            Dog.this.j();
            Dog.this.a(Actions.b(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dogFront.hide();
                            dogBack.show();
                        }
                    }),
                    Actions.b(position.a, position.b, 1, Interpolation.l),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dogFront.show();
                            dogBack.hide();
                        }
                    })
            ));

            Dog.this.a(Actions.repeat(5,
                    Actions.b(
                            Actions.c(2, 0.1f, Interpolation.l),
                            Actions.c(-2, 0.1f, Interpolation.l)
                    )));

            // Switching bowls while the manhole is open lures the dog away
            boolean homeBack = false;
            // The first run (lastSide -1) never counts as a switch. Example: left then right with
            // the manhole open lures the dog; left then left does not.
            if (lastSide != -1 && lastSide != side)
                homeBack = true;

            // The manhole state is read when the bone is dropped, not when the dog arrives.
            if (isManholeOpen() && homeBack) {
                Dog.this.a(Actions.a(0.5f,
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Dog.this.j();

                                dogFront.show();
                                dogBack.hide();

                                AudioManager.getInstance().playSuccess();

                                Dog.this.a(Actions.b(
                                        Actions.b(170, -100, 1, Interpolation.r),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // isSolved always returns true, so this call ends
                                                // the level once the exit move is done.
                                                Level058.this.checkSolved();
                                            }
                                        })
                                ));
                            }
                        })
                ));
            }

            // Updated on every run, lured or not, so the next change of side is compared with the
            // latest bowl.
            lastSide = side;
        }

        private Dog() {
            dogFront = new Sprite(levelNumber, "dog-0.png");
            dogBack = new Sprite(levelNumber, "dog-2.png");

            dogFront.d(0, 0);
            dogBack.d(0, 0);

            dogFront.disableTouch();
            dogBack.disableTouch();
            dogBack.hide();

            leftPosition = new Vector2(-28, -3);
            rightPosition = new Vector2(364, -4);

            f(130, dogFront.p());
            c(D() * 0.3f, p() * 0.3f);

            b(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("sfx/levels/dog_barks.mp3");

                    Dog.this.a(Actions.repeat(3,
                            Actions.b(
                                    Actions.c(2, 0.1f, Interpolation.l),
                                    Actions.c(-2, 0.1f, Interpolation.l)
                            )));
                }
            });

            b(dogFront);
            b(dogBack);

            // No bowl visited yet, so the first run can never lure the dog away.
            lastSide = -1;
        }
    }

    public Frame frame;
    public Sprite leftBowl;
    public Sprite rightBowl;
    public Sprite closedManhole;
    public Sprite openedManhole;
    public Sprite manholeCover;
    public Sprite trash;
    public DraggableImage bone;
    public DraggableImage crowbar;
    public Dog dog;

    public Level058() {
        levelNumber = 58;

        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");

        resources.add(AssetType.SOUND, "sfx/levels/dog_barks.mp3");
    }

    /**
     * Always true. The level ends only through the checkSolved call made after the dog is lured
     * away.
     */
    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        final Background bg = new Background("gfx/game/stages/06/bg.jpg");

        frame = new Frame(levelNumber, "gfx/game/stages/06/");
        frame.d(117, 120, 238, 120);

        leftBowl = new Sprite(levelNumber, "bowl_left.png");
        rightBowl = new Sprite(levelNumber, "bowl_right.png");

        closedManhole = new Sprite(levelNumber, "manhole_closed.png");
        openedManhole = new Sprite(levelNumber, "manhole_opened.png");
        manholeCover = new Sprite(levelNumber, "manhole_cover.png");

        trash = new Sprite(levelNumber, "trash.png");

        bone = new DraggableImage(levelNumber, "bone.png");
        crowbar = new DraggableImage(levelNumber, "crowbar.png");

        leftBowl.d(0, 0);
        rightBowl.d(376, 0);
        closedManhole.d(82, -1);
        openedManhole.d(100, -1);
        manholeCover.d(122, 0);
        trash.d(307, 75);
        bone.d(325, 157);
        crowbar.d(87, 480);

        dog = new Dog();
        dog.d(184, 80);

        trash.h(200, 200);

        b(bg);
        b(frame);
        b(crowbar);
        b(trash);
        b(closedManhole);
        b(openedManhole);
        b(dog);
        b(manholeCover);
        b(leftBowl);
        b(rightBowl);
        b(bone);

        setupInteractions();
    }

    /**
     * Reads openedManhole. setupInteractions hides it at start, and the crowbar drop is the only
     * place that switches to it.
     */
    public final boolean isManholeOpen() {
        return openedManhole.J();
    }

    public final void setupInteractions() {
        openedManhole.hide();
        manholeCover.hide();
        openedManhole.m(0);
        manholeCover.m(0);

        manholeCover.disableTouch();

        bone.hide();

        leftBowl.h(200, 150);
        rightBowl.h(200, 150);

        closedManhole.b(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closedManhole.b(new ItemDropListener(crowbar) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playUse();

                closedManhole.switchTo(openedManhole, 0.5f, "");
                manholeCover.o(0.5f);
            }
        });

        // The bone comes back from the trash while it is not in the inventory
        trash.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hands out the bone only when it is not already in the inventory, so there is
                // never more than one copy.
                if (!inventory.contains(bone)) {
                    bone.enableTouch();

                    bone.d(325, 157);
                    bone.show();

                    inventory.add(bone);
                }
            }
        });

        leftBowl.b(new ItemDropListener(bone, false) {
            @Override
            public void onDrop() {
                // The drop is ignored while the dog is still moving.
                if (dog.isBusy())
                    return;

                Level058.this.getHud().clearSelection();

                AudioManager.getInstance().playSound("sfx/levels/dog_barks.mp3");

                // A bone in a bowl cannot be touched. Only a trash click enables touch on it
                // again.
                bone.disableTouch();
                // Offsets (55, 47) from the left bowl, like (68, 45) in the right-bowl listener,
                // place the bone in that bowl.
                bone.d(leftBowl.E() + 55, leftBowl.F() + 47);
                bone.show();

                Level058.this.b(bone);

                dog.runToBowl(0);
            }
        });

        rightBowl.b(new ItemDropListener(bone, false) {
            @Override
            public void onDrop() {
                if (dog.isBusy())
                    return;

                Level058.this.getHud().clearSelection();

                AudioManager.getInstance().playSound("sfx/levels/dog_barks.mp3");

                bone.disableTouch();
                bone.d(rightBowl.E() + 68, rightBowl.F() + 45);
                bone.show();

                Level058.this.b(bone);

                dog.runToBowl(1);
            }
        });
    }

    @Override
    public void onSolved() {
        // Stops the trash from handing out more bones once the level is solved.
        trash.disableTouch();

        frame.open();
    }
}
