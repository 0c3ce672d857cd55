/*
 * An item-chain level played on a pile of stones. Brushwood laid on the stones makes the flint
 * clickable, and a flint click reveals a ground cover that the shovel digs into for ground, a hole
 * and the bottle. Five quick flint strikes light a flame, and the stick held to that flame becomes
 * a torch. Three swaying symbols each take one item (ground, torch and bottle) and drop out of
 * view. Once all three are gone, the bottle puts out the flame, and ground placed on the unlit
 * stones calls checkSolved half a second later.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ParticleActor;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.PickUpListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Level087 extends BaseLevel {

    public Frame door;

    /**
     * Most of these start hidden or untouchable in setupScene and are shown or enabled by the
     * listeners as the chain advances.
     */
    public Sprite bottleScene, flame, groundCover, hole, stones, stonesCover;

    /**
     * Items that pass through the inventory; brushwood and ground end up placed on the stones.
     */
    public DraggableImage bottle, brushwood, ground, flint, shovel, stick, torch;
    public Sprite symbol0, symbol1, symbol2;

    /**
     * Started at the click point on every flint strike.
     */
    public ParticleActor sparks;

    public Level087() {
        levelNumber = 87;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        assets.add(AssetType.SOUND, "sfx/levels/shovel.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/water_flow.mp3");
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/09/bg.jpg"));
        this.door = new Frame(levelNumber, "gfx/game/stages/09/", true);
        this.door.setDoorPositions(109, 120, 238, 120);
        this.door.setOrientation(Frame.Orientation.VERTICAL);
        addActor(this.door);

        this.stones = new Sprite(levelNumber, "stones.png", 63, 20, this);
        this.hole = new Sprite(levelNumber, "hole.png", -36, 0, this);
        this.bottleScene = new Sprite(levelNumber, "bottle_scene.png", 16, -14, this);
        this.groundCover = new Sprite(levelNumber, "ground_cover.png", -38, -8, this);
        this.flame = new Sprite(levelNumber, "flame.png", 84, 10, this);

        this.brushwood = new DraggableImage(levelNumber, "brushwood.png", -52, 75, this);
        this.stonesCover = new Sprite(levelNumber, "stones_cover.png", 121, 47, this);

        this.bottle = new DraggableImage(levelNumber, "bottle.png", 17, -12, this);
        this.ground = new DraggableImage(levelNumber, "ground.png", 33, 2, this);
        this.flint = new DraggableImage(levelNumber, "flint.png", -17, -27, this);
        this.shovel = new DraggableImage(levelNumber, "shovel.png", 359, 133, this);
        this.stick = new DraggableImage(levelNumber, "stick.png", 438, -54, this);
        this.torch = new DraggableImage(levelNumber, "torch.png", 164, -6, this);
        this.symbol0 = new Sprite(levelNumber, "symbol-0.png", -17, 232, this);
        this.symbol1 = new Sprite(levelNumber, "symbol-1.png", 163, 393, this);
        this.symbol2 = new Sprite(levelNumber, "symbol-2.png", 343, 216, this);

        this.sparks = new ParticleActor("scintillaBig.p", this);

        // The flint can't be dragged, and its click is handled by the listener inserted in
        // setupScene.
        this.flint.draggable = false;
        setupScene();
    }

    @Override
    public void onSolved() {
        // Stops further clicks on the stones once the level is solved.
        this.stones.disableTouch();
        this.door.open();
    }

    public final void setupScene() {
        this.bottle.hide();
        this.bottleScene.hide();
        this.flame.hide();
        this.hole.hide();
        this.torch.hide();
        this.ground.hide();
        this.groundCover.hide();
        this.stonesCover.disableTouch();

        this.hole.disableTouch();
        this.flame.disableTouch();
        this.flint.disableTouch();

        // Touch areas are set by hand so the small sprites are easier to hit; the stones get a
        // 200-high area.
        this.groundCover.setTouchSize(100, 100);
        this.bottleScene.setTouchSize(60, 60);
        this.stones.setTouchSize(this.stones.getWidth(), 200);

        // All three symbols swing about the same local pivot.
        this.symbol0.setOrigin(73, 167);
        this.symbol1.setOrigin(73, 167);
        this.symbol2.setOrigin(73, 167);
        this.flame.setRelativeOrigin(0.5f, 0.1f);

        // Cycle lengths of 2.3, 1.4 and 1.86 seconds keep the three symbols swaying out of step.
        this.symbol0.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(3, 1.15f, Interpolation.sine), Actions.rotateTo(-3, 1.15f, Interpolation.sine))));
        this.symbol1.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(2, 0.7f, Interpolation.sine), Actions.rotateTo(-2, 0.7f, Interpolation.sine))));
        this.symbol2.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(2.5f, 0.93f, Interpolation.sine), Actions.rotateTo(-2.5f, 0.93f, Interpolation.sine))));

        this.flint.insertListener(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicking the flint reveals the ground cover, the only way to reach the shovel
                // step.
                Level087.this.groundCover.show();
            }
        });

        this.groundCover.addListener(new ItemDropListener(this.shovel) {
            @Override
            public void onItemUsed() {
                // The shovel dig gives ground and swaps the cover for the hole and the bottle
                // scene.
                AudioManager.instance().play("sfx/levels/shovel.mp3");
                Level087.this.inventory.pickUp(ground);
                groundCover.hide();
                hole.show();
                bottleScene.show();
                bottleScene.show();
            }
        });

        this.bottleScene.addListener(new PickUpListener(bottle, true));

        this.stones.addListener(new ClickListener() {
            // Flint strikes in the current streak.
            public int count;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Laying the brushwood consumes it, puts it at (175, 70) at the flame's z index
                // and enables the flint.
                if (Level087.this.inventory.isSelected(brushwood)) {
                    Level087.this.inventory.removeSelected();
                    AudioManager.instance().playButtonClick();
                    Level087.this.flint.enableTouch();
                    Level087.this.getGameLayer().placeActor(brushwood, 175, 70, false);
                    brushwood.setZIndex(flame.getZIndex());

                } else if (Level087.this.inventory.isSelected(flint) && !brushwood.isTouchable()) {
                    AudioManager.instance().playButtonClick();
                    // x and y are local to the stones, so the stones' position is added to place
                    // the sparks in level space.
                    sparks.setPosition(stones.getX() + x, stones.getY() + y);
                    sparks.start();
                    // The streak restarts whenever stones.getActions().size is zero; each strike short of the
                    // fifth queues Actions.delay(0.2f) on stones, which ties the streak to that
                    // pending action.
                    if (stones.getActions().size == 0) this.count = 0;
                    this.count++;
                    // Five strikes, each within 0.2 seconds of the last, count 1 to 5 and light
                    // the flame; a longer pause lets every pending delay finish, so the next
                    // strike starts again at 1.
                    if (this.count == 5) {
                        Level087.this.inventory.removeSelected();
                        AudioManager.instance().play("sfx/levels/flame.mp3");
                        flame.show();
                        // The flame grows from scale 0 and alpha 0 to a 1 by 1.1 scale and alpha
                        // 0.9 over 1.1 seconds, then pulses forever.
                        flame.setScale(0);
                        flame.setAlpha(0);
                        flame.addAction(Actions.sequence(
                                Actions.parallel(Actions.scaleTo(1, 1.1f, 1.1f, Interpolation.sineOut), Actions.alpha(0.9f, 1.1f, Interpolation.sineIn)),
                                Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1, 1.5f, Interpolation.sine), Actions.scaleTo(1, 1.1f, 1.5f, Interpolation.sine)))));
                    } else {
                        Level087.this.stones.addAction(Actions.delay(0.2f));
                    }
                } else if (Level087.this.inventory.isSelected(stick)) {
                    // The stick turns into the torch only while flame.isVisible() is true; without a flame
                    // the click is ignored.
                    if (Level087.this.flame.isVisible()) {
                        Level087.this.inventory.removeSelected();
                        Level087.this.inventory.pickUp(torch);
                    }
                } else if (!symbol0.isTouchable() && !symbol1.isTouchable() && !symbol2.isTouchable()) {
                    if (Level087.this.inventory.isSelected(bottle)) {
                        Level087.this.inventory.removeSelected();
                        AudioManager.instance().play("sfx/levels/flame.mp3");
                        AudioManager.instance().play("sfx/levels/water_flow.mp3");
                        // Without this, the endless pulse would keep scaling the flame alongside
                        // the shrink.
                        Level087.this.flame.clearActions();
                        // The hide runs after one second, and only then does flame.isVisible()
                        // turn false for the ground branch below.
                        Level087.this.flame.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0, 0, 1, Interpolation.swingIn), Actions.fadeOut(1, Interpolation.sineIn)), Actions.hide()));
                        Level087.this.brushwood.addAction(Actions.sequence(Actions.fadeOut(1, Interpolation.sineIn), Actions.hide()));

                    } else if (Level087.this.inventory.isSelected(ground) && !Level087.this.flame.isVisible()) {
                        Level087.this.inventory.removeSelected();
                        // Ground goes to (186, 68) at the stones cover's z index, and the level is
                        // checked 0.5 seconds later through the game layer.
                        Level087.this.getGameLayer().placeActor(ground, 186, 68, false);
                        Level087.this.ground.setZIndex(Level087.this.stonesCover.getZIndex());
                        AudioManager.instance().playSuccess();
                        Level087.this.getGameLayer().addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Level087.this.checkSolved();
                            }
                        })));
                    }
                }
            }
        });

        // symbol0 takes ground, symbol1 the torch and symbol2 the bottle; each slides to y -200
        // over 1 before Actions.hide() runs.
        this.symbol0.addListener(new ItemDropListener(this.ground, false) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playButtonClick();
                AudioManager.instance().playSuccess();
                symbol0.disableTouch();
                symbol0.addAction(Actions.sequence(Actions.moveTo(symbol0.getX(), -200, 1, Interpolation.swingIn), Actions.hide()));
            }
        });

        this.symbol1.addListener(new ItemDropListener(this.torch) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playButtonClick();
                AudioManager.instance().playSuccess();
                symbol1.disableTouch();
                symbol1.addAction(Actions.sequence(Actions.moveTo(symbol1.getX(), -200, 1, Interpolation.swingIn), Actions.hide()));
            }
        });

        this.symbol2.addListener(new ItemDropListener(this.bottle, false) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playButtonClick();
                AudioManager.instance().playSuccess();
                // Only the bottle drop calls inventory.deselect().
                Level087.this.inventory.deselect();
                symbol2.disableTouch();
                symbol2.addAction(Actions.sequence(Actions.moveTo(symbol2.getX(), -200, 1, Interpolation.swingIn), Actions.hide()));
            }
        });

    }


}
