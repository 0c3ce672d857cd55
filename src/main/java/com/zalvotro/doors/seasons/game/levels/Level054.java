/*
 * Builds a dig-for-the-key puzzle: the constructor registers shared stage assets, create places
 * the actors in drawing order, and setUpInteractions wires the listeners. Sweeping the detector
 * over the hotspot reveals a buried target. Dropping the shovel on the hotspot once the reveal
 * passes 0.2, or on the revealed target, shows the hole and key. Dropping the key on the lock
 * plays a fall animation, then calls checkSolved. The listeners share the target's alpha as
 * progress state, and removing the hotspot closes the early-shovel path.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level054 extends BaseLevel {
    public Frame door;
    public Sprite hole;
    public Sprite target;
    public DraggableImage metalDetectorItem;
    public Sprite metalDetector;
    public Sprite lock;
    public Button hotspot;
    public DraggableImage shovel;
    public DraggableImage key;

    public Level054() {
        // levelNumber is passed to every Sprite, Frame and DraggableImage built from a bare file name below,
        // so it has to be set before create runs.
        levelNumber = 54;

        // These paths must match the strings used in create and in the click callbacks exactly, or
        // those lookups will not find the registered assets.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/lock.png");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/06/");
        door.setDoorPositions(117f, 120f, 238f, 120f);

        hole = new Sprite(levelNumber, "hole.png");
        hole.setPosition(0f, 0f);

        target = new Sprite(levelNumber, "target.png");
        target.setPosition(38f, -28f);

        metalDetector = new Sprite(levelNumber, "metal_detector.png");
        metalDetector.setPosition(0f, 0f);

        lock = new Sprite("gfx/game/stages/06/lock.png");
        lock.setPosition(219f, 196f);

        metalDetectorItem = new DraggableImage(levelNumber, "metal_detector.png");
        metalDetectorItem.setPosition(80f, 88f);
        // The detector item cannot be dragged onto other actors; it is used by selecting it in the
        // inventory, which the level-wide drag listener checks on each press.
        metalDetectorItem.draggable = false;

        shovel = new DraggableImage(levelNumber, "shovel.png");
        shovel.setPosition(445f, 26f);

        key = new DraggableImage(levelNumber, "key.png");
        key.setPosition(76f, -9f);

        // Area where the target lies buried; both the detector sweep and the early shovel drop act
        // on it, and it is removed once either succeeds.
        hotspot = new Button(10f, 0f, 200f, 100f);

        // Later actors draw over earlier ones, so the detector overlay draws above the target and
        // hole. The hotspot, added last, is the first child hit tries.
        addActor(bg);
        addActor(door);
        addActor(lock);
        addActor(hole);
        addActor(target);
        addActor(metalDetectorItem);
        addActor(metalDetector);
        addActor(shovel);
        addActor(key);
        addActor(hotspot);

        setUpInteractions();
    }

    @Override
    public void onSolved() {
        door.open();
    }

    @Override
    public boolean isSolved() {
        // Returns true unconditionally; the progression gating lives in which listeners reach
        // checkSolved.
        return true;
    }

    public final void setUpInteractions() {

        // Key and hole start hidden and appear together only when the shovel is used on the
        // hotspot or the target.
        key.hide();
        key.centerOrigin();
        hole.hide();

        metalDetector.hide();
        metalDetector.disableTouch();

        // The target starts fully transparent at 60% scale with touch off, so it neither shows nor
        // takes the shovel until the sweep reveals it.
        target.setAlpha(0f);
        target.disableTouch();
        target.centerOrigin();
        target.setScale(0.6f);

        // Centering the origin makes the unlock rotation below pivot on the lock's middle.
        lock.setTouchSize(100f, 100f);
        lock.centerOrigin();

        // Centered origin makes the key wobble about its middle, swinging to -5 and then 5 degrees
        // over 0.3 seconds each, repeating until the level is left.
        key.addAction(Actions.forever(
                        Actions.sequence(
                                Actions.rotateTo(-5f, 0.3f, Interpolation.sine),
                                Actions.rotateTo(5f, 0.3f, Interpolation.sine)
                        )
                )
        );


        // Registered on the level itself, so the detector sweep works anywhere on screen, not only
        // over one actor.
        addListener(new DragListener() {

            // Offsets place the detector overlay down and left of the finger: a touch at (300,
            // 250) puts the detector at (180, 80).
            public float offsetX = -120f;
            public float offsetY = -170f;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The detector is placed and the drag handed to the base listener only when
                // inventory.isSelected(metalDetectorItem) holds. Otherwise returning true still claims the press.
                if (inventory.isSelected(metalDetectorItem)) {
                    metalDetector.show();
                    metalDetector.setPosition(offsetX + x, offsetY + y);
                    return super.touchDown(event, x, y, pointer, button);
                } else {
                    return true;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The overlay is hidden on every release, whether or not the sweep has finished.
                metalDetector.hide();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // The detector's position, not the raw touch point, is what is tested against the
                // hotspot.
                float posX = x + offsetX;
                float posY = y + offsetY;

                metalDetector.setPosition(posX, posY);

                // Sweeping the detector over the hotspot gradually reveals the target.
                if (hotspot.equals(Level054.this.hit(posX, posY, true))) {
                    // Each drag event over the hotspot adds 0.015 alpha, so from zero it takes
                    // about 41 events to pass 0.6.
                    target.getColor().a += 0.015f;

                    // 0.6 is the same value passed to target.setScale during setup.
                    if (target.getAlpha() > 0.6f) {

                        // Cancelling stops further drag events for this gesture. Removing the
                        // hotspot also disables the early shovel path, leaving the target as the
                        // shovel's only drop site.
                        cancel();
                        hotspot.remove();
                        metalDetector.hide();
                        inventory.removeSelected();

                        // Alpha jumps to 1 and touch turns on so the target now accepts the
                        // shovel; the scale pulses to 1.5 and back to the starting 0.6.
                        target.setAlpha(1f);
                        target.enableTouch();
                        target.addAction(Actions.sequence(
                                        Actions.scaleTo(1.5f, 1.5f, 0.4f, Interpolation.sineOut),
                                        Actions.scaleTo(0.6f, 0.6f, 0.4f, Interpolation.sineIn)

                                )
                        );
                        AudioManager.instance().playSuccess();
                    }
                }

            }

        });

        hotspot.addListener(new ItemDropListener(shovel, false) {
            @Override
            public void onItemUsed() {
                // Passes once the sweep has pushed alpha past 0.2, which takes 14 drag events
                // (0.21; 13 gives 0.195); below that the drop does nothing.
                if (target.getAlpha() > 0.2f) {
                    AudioManager.instance().play("sfx/levels/shovel.mp3");
                    // The selected item is removed, and the detector too if still held, since the
                    // hotspot and overlay it needs are removed next.
                    inventory.removeSelected();
                    // inventory.remove is called with the item only when inventory.contains accepts it.
                    if (inventory.contains(metalDetectorItem)) {
                        inventory.remove(metalDetectorItem);
                    }
                    hotspot.remove();
                    metalDetector.hide();
                    target.hide();
                    hole.fadeIn(0.5f);
                    key.fadeIn(0.5f);
                }
            }

        });

        target.addListener(new ItemDropListener(shovel) {
            @Override
            public void onItemUsed() {
                // Reachable only after the full reveal, which already removed the selected item
                // and the hotspot; this path changes no inventory.
                AudioManager.instance().play("sfx/levels/shovel.mp3");
                target.hide();
                hole.fadeIn(0.5f);
                key.fadeIn(0.5f);
            }
        });

        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemUsed() {

                AudioManager.instance().playUnlock();

                // Over 0.5 seconds the lock turns 80 degrees and drops 140 units at once; only
                // after that does the run step play the drop sound and check the solve.
                lock.addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.rotateBy(-80f, 0.5f, Interpolation.pow3In),
                                        Actions.moveBy(0f, -140f, 0.5f, Interpolation.swingIn)
                                ),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playDrop();
                                        // This is the level's only checkSolved call, so the
                                        // key-on-lock step is the only path in this file to it.
                                        Level054.this.checkSolved();
                                    }
                                })
                        )
                );
            }
        });
    }
}
