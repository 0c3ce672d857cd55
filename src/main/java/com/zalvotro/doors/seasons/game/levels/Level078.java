package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.puzzle.doors.game.config.Config;
import com.puzzle.doors.game.engine.assets.AssetType;
import com.puzzle.doors.game.engine.level.base.BaseLevel;
import com.puzzle.doors.game.engine.managers.Assets;
import com.puzzle.doors.game.engine.managers.AudioManager;
import com.puzzle.doors.game.engine.managers.Logger;
import com.puzzle.doors.game.ui.actors.Background;
import com.puzzle.doors.game.ui.actors.Button;
import com.puzzle.doors.game.ui.actors.DraggableImage;
import com.puzzle.doors.game.ui.actors.DropTarget;
import com.puzzle.doors.game.ui.actors.Frame;
import com.puzzle.doors.game.ui.actors.PickUpListener;
import com.puzzle.doors.game.ui.actors.Sprite;

// 078 - Handsaw
public class Level078 extends BaseLevel {

    public Frame stage;
    public Sprite bucket;
    public Sprite fishZero, fishOne, lifebuoyScene;
    public Sprite nail, waterCover;
    public Board middleBoard, topBoard, bottomBoard;

    public boolean nailHit, lifebuoyHit;

    public DraggableImage fishDraggable, fishOneDraggable;
    public DraggableImage lifebuoyDraggable;

    public boolean shovelReady;

    public DelayAction sawAction;
    public Sound sawSound;

    public Button waterLine;

    public Level078() {
        levelNumber = 78;
        requiredAssets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        requiredAssets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        requiredAssets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        requiredAssets.add(AssetType.SOUND, "sfx/levels/handsaw.mp3");
        requiredAssets.add(AssetType.SOUND, "sfx/levels/water_splash_0.mp3");
        requiredAssets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public boolean isComplete() {
        // The level counts as solved only when all three boards give false from I(). breakBoard
        // calls checkSolved each time a board breaks, and this check then needs all three boards
        // to agree.
        return (!topBoard.I() && !middleBoard.I() && !bottomBoard.I());
    }

    @Override
    public void buildScene() {
        super.buildScene();

        b(new Background("gfx/game/stages/08/bg.jpg"));

        stage = new Frame(levelNumber, "gfx/game/stages/08/");
        stage.d(115, 130, 237, 130);
        b(stage);

        // The last argument goes to e() in the Board constructor, so the three boards get 0, -6
        // and 4. They share x 92, and y steps down 370, 309, 247.
        topBoard = new Board(levelNumber, "board.png", 92, 370, this, 0);
        middleBoard = new Board(levelNumber, "board.png", 92, 309, this, -6);
        bottomBoard = new Board(levelNumber, "board.png", 92, 247, this, 4);

        bucket = new Sprite(levelNumber, "bucket.png", 71, 67, this);

        fishDraggable = new DraggableImage(levelNumber, "fish.png", 109, 89, this);

        lifebuoyScene = new Sprite(levelNumber, "lifebuoy_scene.png", 171, 245, this);

        nail = new Sprite(levelNumber, "nail.png", 236, 437, this);

        // fishOneDraggable and fishOne use the same image at the same spot. splashFish adds the
        // draggable copy to the inventory, while fishOne is the picture that follows the pointer
        // during sawing.
        fishOneDraggable = new DraggableImage(levelNumber, "fish-1.png", 0, 300, this);
        fishOneDraggable.dragEnabled = false;

        fishOne = new Sprite(levelNumber, "fish-1.png", 0, 300, this);

        lifebuoyDraggable = new DraggableImage(levelNumber, "lifebuoy.png", 360, 266, this);

        fishZero = new Sprite(levelNumber, "fish-0.png", -300, -70, this);
        waterCover = new Sprite(levelNumber, "water_cover.png", 0, 0, this);

        // waterLine exists only in debug builds. splashFish uses it only under the same flag, so
        // otherwise it stays null.
        if (Config.DEBUG) {
            waterLine = new Button(-10, 0, 1, 800);
            b(waterLine);
        }

        setupLevel();
    }

    @Override
    public void onTimeUp() {
        AudioManager.getInstance().playSuccess();

        nail.a(Touchable.disabled);
        a(
                Actions.a(0.5f,
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                stage.open();
                            }
                        })
                )
        );
    }

    public final void setupLevel() {
        // Both flags start false. nailHit turns true when the fish is dropped on the nail, and
        // lifebuoyHit when the lifebuoy follows it.
        nailHit = false;
        lifebuoyHit = false;

        waterCover.disableTouch();

        // The nail drop handler and splashFish both cast fishDraggable.C() to Vector2 and treat it
        // as the nail position, so this value decides the splash hit window.
        fishDraggable.a((Object) new Vector2(208, 358));
        fishDraggable.c(35, 95);
        fishDraggable.hide();

        fishZero.centerOrigin();

        fishOneDraggable.centerOrigin();
        fishOneDraggable.e(90);
        fishOneDraggable.disableTouch();
        fishOneDraggable.hide();

        fishOne.centerOrigin();
        fishOne.e(70);
        fishOne.disableTouch();
        fishOne.hide();

        lifebuoyScene.c(70, 182);
        lifebuoyScene.hide();

        nail.h(200, 200);

        // One DelayAction is shared by every board hit, and onBoardHit resets it before adding it
        // again.
        sawAction = Actions.b(.5f);
        // Fetched once here. It relies on the handsaw sound that the constructor lists in
        // requiredAssets.
        sawSound = (Sound) Assets.getInstance().get("sfx/levels/handsaw.mp3");

        // A click starts a splash only once the fish hangs on the nail. splashFish disables
        // fishZero's touch so the jump cannot restart midway, and animateFish turns it back on.
        fishZero.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (nailHit) {
                    splashFish();
                }
                super.clicked(event, x, y);
            }
        });

        // The bucket hands out fishDraggable. The nail drop disables the bucket, and a splash
        // without the lifebuoy enables it again.
        bucket.b(
                new PickUpListener(fishDraggable, false, true)
        );

        nail.b(new DropTarget(fishDraggable) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playClick();

                // From here on, clicks on fishZero can splash and the lifebuoy drop is accepted.
                nailHit = true;

                Vector2 nailPosition = (Vector2) fishDraggable.C();

                Level078.this.b(fishDraggable);

                fishDraggable.d(nail.G());
                fishDraggable.d(nailPosition.x, nailPosition.y);
                fishDraggable.disableTouch();
                fishDraggable.show();
                fishDraggable.a(
                        Actions.a(
                                Actions.b(
                                        Actions.c(4, .8f, Interpolation.l),
                                        Actions.c(-4, .8f, Interpolation.l)
                                )
                        )
                );

                bucket.disableTouch();
            }
        });

        nail.b(new DropTarget(lifebuoyDraggable, false) {
            @Override
            public void onDrop() {
                // The lifebuoy only counts after the fish is on the nail; before that the drop
                // does nothing.
                if (nailHit) {
                    AudioManager.getInstance().playClick();

                    lifebuoyHit = true;

                    inventory.deselect();

                    Level078.this.b(lifebuoyScene);

                    // The lifebuoy is placed from the hanging fish's G(), not from the nail's.
                    lifebuoyScene.d(fishDraggable.G());
                    lifebuoyScene.disableTouch();
                    lifebuoyScene.show();
                    lifebuoyScene.a(
                            Actions.a(
                                    Actions.b(
                                            Actions.c(2, 1.1f, Interpolation.l),
                                            Actions.c(-2, 1.1f, Interpolation.l)
                                    )
                            )
                    );
                }
            }
        });

        animateFish();

        // Dragging the selected fish over the boards saws them
        b(new DragListener() {

            // The fish picture is drawn at pointer + (-220, -50), while boards are probed at
            // pointer + (120, 220). With the pointer at (100, 300), the picture sits at (-120,
            // 250) and the probe at (220, 520).
            public float startX = -220;
            public float startY = -50;
            public float offsetX = 120;
            public float offsetY = 220;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Sawing needs fishOneDraggable selected in the inventory and the level not busy.
                // Otherwise true is still returned, but super.touchDown is skipped.
                if (inventory.isSelected(fishOneDraggable) && !isBusy()) {
                    fishOne.show();
                    fishOne.d(startX + x, startY + y);
                    return super.touchDown(event, x, y, pointer, button);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Hides fishOne on every release, even when touchDown did not show it.
                fishOne.hide();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                fishOne.d(startX + x, startY + y);

                // Every move event that lands on a board counts as one hit, so damage follows the
                // number of events, not the distance dragged.
                Actor target = Level078.this.a(x + offsetX, y + offsetY, true);
                if (target != null) {
                    if (target instanceof Board) {
                        ((Board) target).hitBoard();
                    }
                }
            }

        });

    }

    /**
     * The splash runs in four steps: jump, hit check, fall back, then swim again. Touch stays off
     * until the last step calls animateFish.
     */
    public final void splashFish() {
        AudioManager.getInstance().playSound("sfx/levels/water_splash_0.mp3");

        fishZero.disableTouch();
        fishZero.j();

        fishZero.a(
                Actions.b(
                        Actions.a(
                                Actions.c(fishZero.x() * 90, 1, Interpolation.h),
                                Actions.b(fishZero.E(), 300, 1, Interpolation.l)
                        ),
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because this runs after the first step has
                                // finished, and the flag may have changed by then.
                                if (nailHit) {
                                    // The height is fishZero.E() plus 278 when x() is 1, else plus
                                    // 245. With E() at 0 and x() at 1 it is 278; against a nail x
                                    // of 208, that hits only if fishDraggable.D() exceeds 70,
                                    // since both bounds are strict.
                                    float height = fishZero.E() + (fishZero.x() == 1 ? 278 : 245);
                                    Logger.getInstance().log(height);

                                    if (Config.DEBUG) {
                                        waterLine.j(height);
                                    }

                                    Vector2 nailPosition = (Vector2) fishDraggable.C();

                                    if (height > nailPosition.x && height < nailPosition.x + fishDraggable.D()) {
                                        AudioManager.getInstance().playSound("sfx/levels/shovel.mp3");

                                        fishDraggable.hide();
                                        // With the lifebuoy hung too, this step is over: the nail,
                                        // fishZero and the lifebuoy leave play, and the sawing
                                        // fish goes to the inventory.
                                        if (lifebuoyHit) {
                                            shovelReady = true;
                                            nail.disableTouch();
                                            fishZero.hide();
                                            lifebuoyScene.hide();
                                            inventory.add(fishOneDraggable);
                                        } else {
                                            // Without the lifebuoy, the fish goes back to its
                                            // starting spot (109, 89), the bucket is usable again,
                                            // and the fish must be hung once more.
                                            nailHit = false;
                                            fishDraggable.j();
                                            fishDraggable.d(109, 89);
                                            bucket.enableTouch();
                                        }
                                    }

                                }
                            }
                        }),
                        Actions.a(
                                Actions.c(0, 1, Interpolation.g_3),
                                Actions.b(fishZero.E(), -70, 1, Interpolation.l)
                        ),
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                Level078.this.animateFish();
                            }
                        })
                )
        );
    }

    /**
     * The walls lie one fish width beyond each side of 0..D(). With D() at 480 and a fish width of
     * 100, they are -100 and 580.
     */
    public final void animateFish() {
        fishZero.enableTouch();

        float direction = fishZero.x();
        float leftWall = -fishZero.D();
        float rightWall = D() + fishZero.D();

        // When x() is -1 the walls swap, so the first leg goes the other way.
        if (direction == -1) {
            float tmp = leftWall;
            leftWall = rightWall;
            rightWall = tmp;
        }

        fishZero.a(
                Actions.a(
                        Actions.a(
                                Actions.e(direction, 1),
                                Actions.b(rightWall, -70, 2, Interpolation.l),
                                Actions.e(-direction, 1),
                                Actions.b(leftWall, -70, 3.5f, Interpolation.l),
                                Actions.e(direction, 1),
                                Actions.b(rightWall, -70, 4, Interpolation.l),
                                Actions.e(-direction, 1),
                                Actions.b(leftWall, -70, 3.5f, Interpolation.l)
                        )
                )
        );
    }

    public void onBoardHit() {
        // The sound and the sawAction restart happen only while m().b is 0. The hit itself still
        // counts in hitBoard.
        if (m().b == 0) {
            AudioManager.getInstance().playSound(sawSound);
            sawAction.reset();
            a(sawAction);
        }
    }

    /**
     * A board starts at health 1 and loses 0.01 per hit, so roughly 100 hits break it; float
     * rounding decides whether the last step lands exactly on 0.
     */
    public class Board extends Sprite {

        public float health;
        public float damagePerHit;
        public Vector2 basePosition;

        public final void breakBoard() {
            // Each board gets its own random value from 40 to 60 here.
            a(Actions.b(E(), MathUtils.random(40, 60), 1, Interpolation.p));
            Level078.this.checkSolved();
        }

        private Board(int level, String asset, float x, float y, Group parent, float dx) {
            super(level, asset, x, y, parent);
            centerOrigin();
            e(dx);
            h(D(), p() * 1.6f);
            // Each hit passes d() this base position plus a random -3..3 on each axis, so the
            // offsets never add up across hits.
            basePosition = new Vector2(x, y);
            health = 1;
            damagePerHit = 0.01f;
        }

        public void hitBoard() {
            d(basePosition.x + MathUtils.random(-3, 3), basePosition.y + MathUtils.random(-3, 3));

            onBoardHit();

            health -= damagePerHit;
            if (health <= 0) {
                a(Touchable.disabled);
                breakBoard();
            }

        }
    }


}
