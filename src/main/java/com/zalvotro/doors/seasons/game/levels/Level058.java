/*
 * Builds a level in which a dog blocks the door until it is lured into an open manhole. The
 * crowbar opens the manhole, the bone comes from the trash, and dropping the bone into a bowl
 * sends the dog running to that bowl. If the dog is sent to the other bowl while the manhole is
 * open, it drops into the hole partway through its run and the level is checked. The dog keeps its
 * last bowl in lastSide, and a dog that still has actions running ignores new bone drops.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level058 extends BaseLevel {

    /**
     * The dog is two views: the front image while standing and the back image, mirrored per
     * direction, while running.
     */
    public class Dog extends Group {
        public Sprite dogFront;
        public Sprite dogBack;
        public Vector2 leftPosition, rightPosition;
        public int lastSide;

        public boolean isBusy() {
            // Any action still running counts, including the short wiggle after a click.
            return getActions().size > 0;
        }

        public void runToBowl(int side) {
            Vector2 position;
            if (side == 0) {
                position = leftPosition;
                // For the left bowl the back view is mirrored, and the x of 150 comes with that
                // mirror; the right bowl uses the plain image at x 0.
                dogBack.setScaleX(-1);
                dogBack.setPosition(150, 0);
            } else {
                position = rightPosition;
                dogBack.setScaleX(1);
                dogBack.setX(0);
            }

            // Clearing first means a new run replaces whatever movement was in progress.
            Dog.this.clearActions();
            Dog.this.addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dogFront.hide();
                            dogBack.show();
                        }
                    }),
                    Actions.moveTo(position.x, position.y, 1, Interpolation.sine),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dogFront.show();
                            dogBack.hide();
                        }
                    })
            ));

            // Added beside the run, the five wiggles take one second, the same length as the move.
            Dog.this.addAction(Actions.repeat(5,
                    Actions.sequence(
                            Actions.rotateTo(2, 0.1f, Interpolation.sine),
                            Actions.rotateTo(-2, 0.1f, Interpolation.sine)
                    )));

            // Switching bowls while the manhole is open lures the dog away
            boolean switchedSides = false;
            // With no earlier bowl, lastSide is -1 and nothing counts as a switch. Left then right
            // gives lastSide 0 and side 1, a switch; left then left does not.
            if (lastSide != -1 && lastSide != side)
                switchedSides = true;

            // The manhole state is read when the bone is dropped, so opening it while the dog runs
            // does not change the current run.
            if (isManholeOpen() && switchedSides) {
                Dog.this.addAction(Actions.delay(0.5f,
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Half a second into the run this cancels the run and wiggle, so
                                // the dog drops from wherever it is.
                                Dog.this.clearActions();

                                dogFront.show();
                                dogBack.hide();

                                AudioManager.instance().playSuccess();

                                // The fall ends at (170, -100), below the level, and only after it
                                // lands is the level checked.
                                Dog.this.addAction(Actions.sequence(
                                        Actions.moveTo(170, -100, 1, Interpolation.bounceOut),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                Level058.this.checkSolved();
                                            }
                                        })
                                ));
                            }
                        })
                ));
            }

            // Stored after the check, so the next call compares against this bowl.
            lastSide = side;
        }

        private Dog() {
            dogFront = new Sprite(levelNumber, "dog-0.png");
            dogBack = new Sprite(levelNumber, "dog-2.png");

            dogFront.setPosition(0, 0);
            dogBack.setPosition(0, 0);

            dogFront.disableTouch();
            dogBack.disableTouch();
            dogBack.hide();

            leftPosition = new Vector2(-28, -3);
            rightPosition = new Vector2(364, -4);

            setSize(130, dogFront.getHeight());
            // The wiggles pivot at 30 percent of the group's 130 width and of the front image's
            // height.
            setOrigin(getWidth() * 0.3f, getHeight() * 0.3f);

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().play("sfx/levels/dog_barks.mp3");

                    // These three wiggles, 0.6 seconds in all, also make isBusy true, so bone
                    // drops are ignored while they play.
                    Dog.this.addAction(Actions.repeat(3,
                            Actions.sequence(
                                    Actions.rotateTo(2, 0.1f, Interpolation.sine),
                                    Actions.rotateTo(-2, 0.1f, Interpolation.sine)
                            )));
                }
            });

            addActor(dogFront);
            addActor(dogBack);

            // -1 marks that the dog has not run to any bowl yet.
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

        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");

        assets.add(AssetType.SOUND, "sfx/levels/dog_barks.mp3");
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        final Background bg = new Background("gfx/game/stages/06/bg.jpg");

        frame = new Frame(levelNumber, "gfx/game/stages/06/");
        frame.setDoorPositions(117, 120, 238, 120);

        leftBowl = new Sprite(levelNumber, "bowl_left.png");
        rightBowl = new Sprite(levelNumber, "bowl_right.png");

        closedManhole = new Sprite(levelNumber, "manhole_closed.png");
        openedManhole = new Sprite(levelNumber, "manhole_opened.png");
        manholeCover = new Sprite(levelNumber, "manhole_cover.png");

        trash = new Sprite(levelNumber, "trash.png");

        bone = new DraggableImage(levelNumber, "bone.png");
        crowbar = new DraggableImage(levelNumber, "crowbar.png");

        leftBowl.setPosition(0, 0);
        rightBowl.setPosition(376, 0);
        closedManhole.setPosition(82, -1);
        openedManhole.setPosition(100, -1);
        manholeCover.setPosition(122, 0);
        trash.setPosition(307, 75);
        bone.setPosition(325, 157);
        crowbar.setPosition(87, 480);

        dog = new Dog();
        dog.setPosition(184, 80);

        trash.setTouchSize(200, 200);

        addActor(bg);
        addActor(frame);
        addActor(crowbar);
        addActor(trash);
        addActor(closedManhole);
        addActor(openedManhole);
        // The dog is drawn between the open manhole and its cover, so the cover draws over the
        // dog, and the bowls and bone are drawn above them all.
        addActor(dog);
        addActor(manholeCover);
        addActor(leftBowl);
        addActor(rightBowl);
        addActor(bone);

        setupInteractions();
    }

    public final boolean isManholeOpen() {
        // Visibility is the manhole's state; setupInteractions hides the opened image at the
        // start.
        return openedManhole.isVisible();
    }

    public final void setupInteractions() {
        // Both opened pieces start hidden and fully transparent, ready for the crowbar's fade.
        openedManhole.hide();
        manholeCover.hide();
        openedManhole.setAlpha(0);
        manholeCover.setAlpha(0);

        manholeCover.disableTouch();

        bone.hide();

        leftBowl.setTouchSize(200, 150);
        rightBowl.setTouchSize(200, 150);

        closedManhole.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        closedManhole.addListener(new ItemDropListener(crowbar) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playItemUse();

                // The closed image cross-fades into the opened one as the cover fades in, both
                // over half a second.
                closedManhole.crossFadeTo(openedManhole, 0.5f, "");
                manholeCover.fadeIn(0.5f);
            }
        });

        // The bone comes back from the trash while it is not in the inventory
        trash.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This also takes the bone back out of a bowl: once placed it has left the
                // inventory, so a click returns it and makes it draggable again.
                if (!inventory.contains(bone)) {
                    bone.enableTouch();

                    bone.setPosition(325, 157);
                    bone.show();

                    inventory.pickUp(bone);
                }
            }
        });

        leftBowl.addListener(new ItemDropListener(bone, false) {
            @Override
            public void onItemUsed() {
                // A busy dog ignores the drop, and the bone stays in the inventory.
                if (dog.isBusy())
                    return;

                // The drop handling is the same for both bowls apart from the bone's offset and
                // the side passed to runToBowl.
                Level058.this.getInventory().deselect();

                AudioManager.instance().play("sfx/levels/dog_barks.mp3");

                bone.disableTouch();
                bone.setPosition(leftBowl.getX() + 55, leftBowl.getY() + 47);
                bone.show();

                // Re-adding the bone to the level as its last child makes it draw above the bowl.
                Level058.this.addActor(bone);

                dog.runToBowl(0);
            }
        });

        rightBowl.addListener(new ItemDropListener(bone, false) {
            @Override
            public void onItemUsed() {
                if (dog.isBusy())
                    return;

                Level058.this.getInventory().deselect();

                AudioManager.instance().play("sfx/levels/dog_barks.mp3");

                bone.disableTouch();
                bone.setPosition(rightBowl.getX() + 68, rightBowl.getY() + 45);
                bone.show();

                Level058.this.addActor(bone);

                dog.runToBowl(1);
            }
        });
    }

    @Override
    public void onSolved() {
        // The trash stops handing out the bone once the level is solved.
        trash.disableTouch();

        frame.open();
    }
}
