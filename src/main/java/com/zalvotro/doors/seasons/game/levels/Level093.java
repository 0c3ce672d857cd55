/*
 * Builds a one-screen puzzle in which found items go into the inventory and are dropped on
 * invisible hit areas until the door opens. The constructor registers textures and a sound. create
 * places every actor and then calls setupTriggers, which hides or locks the later pieces and
 * attaches all the listeners. The chain runs from two trash taps, to the umbrella placed and
 * opened, to the overlay dragged up, to the ladder placed, to the sausage fed to the cat, to the
 * falling key dropped on the lock. The shared int step gates the sausage drop, and checkSolved is
 * reached only from the lock's end-of-animation callback.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public class Level093 extends BaseLevel {

    public Frame door;
    public Sprite grate;
    public Sprite trash;
    public Sprite openedUmbrella;

    public Sprite cat;
    public Sprite lock;
    public DraggableImage ladder, sausage, umbrella, key;

    public Button umbrellaArea;
    public Button ladderArea;
    public Button catArea;
    public Button sausageArea;

    /**
     * Holds the opened umbrella and the grate, so that one vertical drag moves both together.
     */
    public Group overlay;

    /**
     * Adds the shared stage textures and the meow sound to assets, and sets levelNumber, which
     * create passes to the Frame and to the per-level sprites.
     */
    public Level093() {
        super();
        levelNumber = 93;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/key.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/lock.png");
        assets.add(AssetType.SOUND, "sfx/levels/cat_meow.mp3");
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/10/bg.jpg"));

        addActor(door = new Frame(levelNumber, "gfx/game/stages/10/"));
        door.setDoorPositions(122, 125, 244, 125);

        overlay = new Group();

        umbrella = new DraggableImage(levelNumber, "umbrella.png", 50, 80, this);
        trash = new Sprite(levelNumber, "trash.png", -18, 68, this);

        sausage = new DraggableImage(levelNumber, "sausage.png", 2, 85, this);
        new Sprite(levelNumber, "hole.png", 0, 0, this);

        ladder = new DraggableImage(levelNumber, "ladder.png", -16, -414, this);

        openedUmbrella = new Sprite(levelNumber, "umbrella_opened.png", 40, -155, overlay);
        grate = new Sprite(levelNumber, "grate.png", 8, -3, overlay);

        cat = new Sprite(levelNumber, "cat.png", 35, 512, this);
        lock = new Sprite("gfx/game/stages/10/lock.png", 220, 209, this);
        key = new DraggableImage("gfx/game/stages/10/key.png", 45, 483, this);

        // Invisible hit areas given as x, y, width and height: the lowest strip takes the
        // umbrella, the tall column on the right takes the ladder, and two boxes near the top are
        // for the cat and the sausage.
        umbrellaArea = new Button(0, 0, 200, 70, this);
        ladderArea = new Button(350, 100, 100, 400, this);
        catArea = new Button(35, 480, 100, 120, this);
        sausageArea = new Button(350, 480, 100, 100, this);

        // Added after the hit areas, so the overlay is drawn over the actors already attached
        // above.
        addActor(overlay);

        // Must run last, because the listeners reference every actor created above.
        setupTriggers();
    }

    /**
     * Switches off the remaining hit areas and the trash before the door opens, so later taps
     * change nothing.
     */
    @Override
    public void onSolved() {
        catArea.setTouchable(Touchable.disabled);
        ladderArea.setTouchable(Touchable.disabled);
        trash.disableTouch();
        door.open();
    }

    /**
     * Returns true unconditionally, so the real gate is that checkSolved is called only once the
     * lock has fallen at the end of the key drop.
     */
    @Override
    public boolean isSolved() {
        return true;
    }

    /**
     * Progress marker that is set to 2 once the ladder sits in ladderArea, which the sausage drop
     * requires; a tap on the ladder sets it back to 0.
     */
    public int step;

    public final void setupTriggers() {
        // Hides the items that are not found yet and turns off touch on pieces that become usable
        // only later: the ladder after a successful drag, and the key through an action when it
        // lands.
        step = 0;
        sausage.hide();
        openedUmbrella.hide();
        cat.disableTouch();
        umbrella.disableTouch();
        openedUmbrella.disableTouch();
        grate.disableTouch();
        ladder.disableTouch();
        key.disableTouch();
        // The umbrella starts at 70 percent scale and is set back to full size when it is placed.
        umbrella.setScale(0.7f);
        // Pivot at the bottom centre, so the cat's wobble turns about its base; the key and the
        // lock pivot on their centres for the spin and the swing.
        cat.setRelativeOrigin(0.5f, 0);
        key.centerOrigin();
        lock.centerOrigin();
        lock.setTouchSize(150, 150);

        // trash clicks
        trash.addListener(new ClickListener() {
            // Tap counters: the first tap gives the umbrella and the second gives the sausage and
            // turns the trash off, so each item comes out only once.
            public boolean firstTap, secondTap;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!firstTap) {
                    firstTap = true;
                    inventory.pickUp(umbrella);
                } else {
                    if (!secondTap) {
                        secondTap = true;
                        inventory.pickUp(sausage);
                        trash.setTouchable(Touchable.disabled);
                    }
                }
            }
        });

        // umbrella clicks
        umbrellaArea.addListener(new ClickListener() {
            // Set once the umbrella has been dropped here; opening is allowed only after that.
            public boolean umbrellaPlaced = false;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // takes umbrella
                if (inventory.isSelected(umbrella)) {
                    // Uses up the selected item, undoes the shrink from setupTriggers and leaves
                    // the umbrella at its fixed spot in the game layer.
                    inventory.removeSelected();
                    AudioManager.instance().playButtonClick();
                    umbrella.setScale(1f);
                    getGameLayer().placeActor(umbrella, 79, -185, false);
                    umbrella.setZIndex(grate.getZIndex());
                    umbrellaPlaced = true;
                }
                // opens umbrella
                else {
                    // Opening is guarded by openedUmbrella.isVisible(), so repeated taps do not replay the
                    // fade.
                    if (umbrellaPlaced && !openedUmbrella.isVisible()) {
                        AudioManager.instance().playButtonClick();
                        umbrella.fadeOut(0.3f);
                        openedUmbrella.fadeIn(0.3f);
                    }
                }
            }
        });

        // umbrella area drag with open
        DragListener dragUmbrella = new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A drag starts only when the umbrella is open and the overlay is not still
                // animating from a snap-back or a fly-off; returning false refuses the touch, so
                // no drag begins.
                boolean result = openedUmbrella.isVisible() && overlay.getActions().size <= 0;
                if (result) return super.touchDown(event, x, y, pointer, button);
                return false;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // The new value is the current overlay.getY() plus getDeltaY(), passed through MathUtils.clamp
                // with bounds 0 and 400 before it is applied to overlay.
                float overlayY = overlay.getY() + getDeltaY();
                overlayY = MathUtils.clamp(overlayY, 0, 400);
                overlay.setY(overlayY);
                super.drag(event, x, y, pointer);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // A release above 250 counts as success. For example, a drag up by 300 leaves y at
                // 300, which unlocks the ladder, removes this hit area so neither of its listeners
                // fires again, and swings the overlay away and then hides it. A release at 200
                // slides the overlay back to 0 in 0.3 s and plays the drop sound when it lands.
                if (overlay.getY() > 250) {
                    AudioManager.instance().playSuccess();
                    ladder.enableTouch();
                    umbrellaArea.remove();
                    overlay.addAction(Actions.sequence(Actions.moveBy(-200, -50, 0.5f, Interpolation.swingIn), Actions.hide()));
                } else {
                    overlay.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.3f, Interpolation.pow3In), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.instance().playDrop();
                        }
                    })));
                }
                super.dragStop(event, x, y, pointer);
            }
        };
        // A 1-unit tap square makes the drag begin on almost any movement.
        dragUmbrella.setTapSquareSize(1f);
        umbrellaArea.addListener(dragUmbrella);

        //ladder clicks
        ladder.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                step = 0;
            }
        });

        // ladder drag
        ladderArea.addListener(new ItemDropListener(ladder) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playButtonClick();
                step = 2;
                getGameLayer().placeActor(ladder, 302, 70, false);
                ladder.setZIndex(catArea.getZIndex());
            }
        });

        //cat clicks
        catArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The one-second delay action added below stays on catArea until it finishes, so
                // this check works as a cooldown against overlapping meows and wobbles.
                if (catArea.getActions().size == 0) {
                    AudioManager.instance().play("sfx/levels/cat_meow.mp3");
                    cat.addAction(Actions.sequence(Actions.rotateTo(2, 0.3f, Interpolation.sine), Actions.rotateTo(-2, 0.3f, Interpolation.sine), Actions.rotateTo(0, 0.3f, Interpolation.sine)));
                    catArea.addAction(Actions.delay(1f));
                }
            }
        });

        // sausage drag
        sausageArea.addListener(new ItemDropListener(sausage, false) {
            @Override
            public void onItemUsed() {
                if (step == 2) {
                    inventory.removeSelected();
                    AudioManager.instance().playButtonClick();
                    AudioManager.instance().play("sfx/levels/cat_meow.mp3");
                    // Removing catArea ends the tap-to-meow reaction, and the cat slides to x 350
                    // over 1 s while it wobbles.
                    catArea.remove();
                    getGameLayer().placeActor(sausage, 370, 515, false);
                    cat.addAction(Actions.moveTo(350, cat.getY() + 5, 1, Interpolation.sine));
                    cat.addAction(Actions.sequence(Actions.rotateTo(2, 0.3f, Interpolation.sine), Actions.rotateTo(-2, 0.3f, Interpolation.sine), Actions.rotateTo(0, 0.3f, Interpolation.sine)));
                    // The key falls to (100, 40) while turning by -210 degrees, and it becomes
                    // touchable and plays the drop sound only after it lands, so it cannot be
                    // grabbed mid-fall.
                    key.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(100, 40, 1, Interpolation.pow3In),
                                    Actions.rotateBy(-210, 1, Interpolation.pow3In)),
                            Actions.touchable(Touchable.enabled),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().playDrop();
                                }
                            })
                    ));
                }
            }
        });

        // key drag
        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playUnlock();
                lock.disableTouch();
                lock.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(lock.getX() + 10, 70, 0.7f, Interpolation.swingIn),
                                Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().playDrop();
                                VibrateManager.instance().vibrate();
                                checkSolved();
                            }
                        })
                ));
            }
        });
    }
}
