/*
 * Builds a chained item puzzle: tapping the door brings a cow in front of it, giving the cow hay
 * lets the empty bucket be traded for a full one, using the full bucket on the jug reveals a key,
 * and the key knocks the lock down. The constructor queues the textures and sounds, and create
 * builds and layers the actors and then calls setupListeners. setupListeners sets the starting
 * visibility and touch state and wires one listener per step. Each step is gated by the step
 * before it, through the cow being touchable, hayPlaced being visible, or a given item being
 * selected. The lock's fall ends by calling checkSolved, and onSolved opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;

public class Level064 extends BaseLevel
{
    public Frame door;

    public Sprite hint;
    public Sprite lock;
    public DraggableImage key;
    public Sprite jugEmpty;
    public Sprite jugFull;
    public DraggableImage bucketEmpty;
    public DraggableImage bucketFull;
    public Sprite hayPlaced;
    public DraggableImage hay;
    public Sprite cow;

    public Level064()
    {
        super();

        levelNumber = 64;


        // The two sound paths registered below are the same strings later passed to
        // AudioManager.play in setupListeners.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");

        assets.add(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/cow.mp3");
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background("gfx/game/stages/07/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/07/");

        door.setDoorPositions(108.0f, 115.0f, 242.0f, 115.0f);

        hayPlaced = new Sprite(levelNumber, "hay_placed.png");
        jugEmpty = new Sprite(levelNumber, "jug_empty.png");
        jugFull = new Sprite(levelNumber, "jug_full.png");
        cow = new Sprite(levelNumber, "cow.jpg");
        hint = new Sprite(levelNumber, "hint.png");
        lock = new Sprite(levelNumber, "lock.png");
        bucketEmpty = new DraggableImage(levelNumber, "bucket_empty.png");
        bucketFull = new DraggableImage(levelNumber, "bucket_full.png");
        hay = new DraggableImage(levelNumber, "hay.png");
        key = new DraggableImage(levelNumber, "key.png");

        hayPlaced.setPosition(106.0f, 115.0f);
        // jugEmpty and jugFull share one position, so the crossfade in the jug listener swaps them
        // in place.
        jugEmpty.setPosition(-12.0f, -15.0f);
        jugFull.setPosition(-12.0f, -15.0f);
        cow.setPosition(84.0f, 87.0f);
        hint.setPosition(30.0f, 150.0f);
        lock.setPosition(242.0f, 476.0f);
        bucketEmpty.setPosition(329.0f, -2.0f);
        bucketFull.setPosition(270.0f, 100.0f);
        hay.setPosition(-80.0f, 36.0f);
        key.setPosition(3.0f, 101.0f);

        // Add order is draw order. Cow and hayPlaced go in before the door, so the door hides
        // them until the door's z-index is changed after the door tap.
        addActor(background);
        addActor(cow);
        addActor(hayPlaced);
        addActor(door);
        addActor(hay);
        addActor(jugEmpty);
        addActor(jugFull);
        addActor(bucketEmpty);
        addActor(bucketFull);
        addActor(hint);
        addActor(lock);
        addActor(key);

        // setupListeners reaches every actor built above, so it has to run after they exist.
        setupListeners();
    }

    @Override
    public boolean isSolved()
    {
        // Returns true unconditionally, because the gating lives in the listener chain; in this
        // file the only caller of checkSolved is the end of the lock's fall.
        return true;
    }

    @Override
    public void onSolved()
    {
        door.open();
    }

    public final void setupListeners()
    {
        // The cow stays untouchable until the door sequence finishes, so hay cannot be given to it
        // before the door has been tapped.
        hint.disableTouch();
        cow.disableTouch();

        jugFull.disableTouch();

        // Key, full bucket, full jug and placed hay start hidden, and later steps reveal them.
        key.hide();
        bucketFull.hide();
        jugFull.hide();
        hayPlaced.hide();

        // Centering the key's origin makes the scale-up in the jug callback grow from the key's
        // middle.
        key.centerOrigin();

        // the hint blinks in a loop until the jug is filled
        hint.setAlpha(0.0f);
        // One cycle lasts 2 + 0.5 + 0.3 + 0.3 + 0.5 = 3.6 seconds: a pause, a rise to alpha 0.8, a
        // dip to 0.6, a peak at 1.0 and a fade back to 0.
        hint.addAction(Actions.forever(Actions.sequence(
                Actions.delay(2.0f),
                Actions.alpha(0.8f, 0.5f, Interpolation.sine),
                Actions.alpha(0.6f, 0.3f, Interpolation.sine),
                Actions.alpha(1.0f, 0.3f, Interpolation.sine),
                Actions.alpha(0.0f, 0.5f, Interpolation.sine))
        ));

        // tapping the door fades it out and puts the cow in front of it
        door.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Dropping the door's listeners makes the door tap one-shot, so tapping again
                // during the one-second delay cannot queue the sequence twice.
                door.clearListeners();
                door.stopAnimation();

                // The fade starts after 1 second and takes 0.2, so the run block fires about 1.2
                // seconds after the tap.
                door.addAction(Actions.sequence(
                        Actions.delay(1.0f, Actions.alpha(0.0f, 0.2f, Interpolation.sineIn)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run()
                            {
                                AudioManager.instance().play("sfx/levels/cow.mp3");

                                cow.enableTouch();

                                // The door takes the cow's slot and everything from there up
                                // shifts one place. Order cow, hayPlaced, door becomes door,
                                // cow, hayPlaced, so both now draw over the door.
                                door.setZIndex(cow.getZIndex());
                                door.disableTouch();

                                // Restores full opacity to the door after the earlier action, so
                                // the door is seen again behind the cow.
                                door.setColor(1, 1, 1, 1);
                            }
                        })
                ));

                // The success sound plays at once on the tap, not after the fade.
                AudioManager.instance().playSuccess();
            }
        });

        cow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The hay branch is checked first: the selected hay is consumed and shown lying by
                // the cow.
                if (inventory.isSelected(hay)) {
                    AudioManager.instance().playItemUse();
                    inventory.removeSelected();
                    hayPlaced.fadeIn(0.2f);
                } else {
                    // a fed cow fills the empty bucket
                    if (inventory.isSelected(bucketEmpty) && hayPlaced.isVisible()) {
                        // The hayPlaced visibility check is what requires hay before the bucket;
                        // with only the bucket selected, an earlier tap does nothing. The empty
                        // bucket leaves the inventory and the hidden bucketFull actor is picked up
                        // in its place.
                        inventory.removeSelected();
                        inventory.pickUp(bucketFull);
                        AudioManager.instance().play("sfx/levels/cow.mp3");
                    }
                }
            }
        });

        // This listener is built around bucketFull, and its onItemUsed starts the jug step; the
        // cow tap is the only code here that puts bucketFull in the inventory.
        jugEmpty.addListener(new ItemDropListener(bucketFull) {
            @Override
            public void onItemUsed()
            {
                // The Runnable is handed to crossFadeTo together with the 0.5 second duration and
                // the water sound. It stops the hint, reveals the key and clears the cow and hay
                // away.
                jugEmpty.crossFadeTo(jugFull, 0.5f, "sfx/levels/water_flow.mp3", new Runnable() {
                    @Override
                    public void run()
                    {
                        AudioManager.instance().playSuccess();
                        // clearActions stops the forever blink loop before the fade-out, otherwise
                        // the loop would keep raising the alpha again.
                        hint.clearActions();
                        hint.fadeOut(0.5f);

                        // Setting scale 0 before show keeps the key from appearing at full size
                        // for a frame; swingOut lets it overshoot past 1 before it settles.
                        key.setScale(0.0f);
                        key.show();
                        key.addAction(Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.swingOut));

                        cow.fadeOut(1.0f);
                        hayPlaced.fadeOut(0.8f);
                    }
                });
            }
        });

        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemUsed()
            {
                AudioManager.instance().playUnlock();

                // Touch is turned off first, so the key cannot start the fall a second time.
                lock.disableTouch();

                // From its start at (242, 476) the lock drops to (222, 60) over 1 second with a
                // bounce, while it rotates to -110 degrees in 0.9 seconds. The parallel ends at 1
                // second, and then checkSolved runs.
                lock.addAction(
                        Actions.sequence(
                                Actions.parallel(
                                    Actions.moveTo(lock.getX() - 20.0f, 60.0f, 1.0f, Interpolation.bounceOut),
                                    Actions.rotateTo(-110.0f, 0.9f, Interpolation.sineIn)
                                ),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        checkSolved();
                                    }
                                })
                        )
                );

                // This separate action runs alongside the fall, so the drop sound plays 0.4
                // seconds in rather than at the end.
                lock.addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
                    @Override
                    public void run()
                    {
                        AudioManager.instance().playDrop();
                    }
                })));
            }
        });
    }
}
