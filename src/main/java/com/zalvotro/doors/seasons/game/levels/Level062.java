/*
 * Runs a sorting puzzle in which fruit and vegetable sprites are dragged into their matching
 * baskets. create makes nineteen Item sprites; each one adds itself to the items group and
 * attaches its own drag listener. Dropping an item on its own basket shrinks and hides it and then
 * checks the level, while dropping it on the other basket sends every item back to its start,
 * including the ones already collected. The level is solved once no item is visible, and the door
 * then opens.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

import java.util.Iterator;

public class Level062 extends BaseLevel {
    public Frame door;
    /**
     * Every Item adds itself here; isSolved and resetItems walk its children.
     */
    public Group items;
    public Sprite fruitBasket;
    public Sprite vegetableBasket;

    public Level062() {
        levelNumber = 62;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        // True only when no child of items reports isVisible(); an empty group counts as solved.
        Iterator<Actor> iterator = items.getChildren().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isVisible()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/07/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/07/");
        door.setDoorPositions(108.0F, 115.0F, 242.0F, 115.0F);
        fruitBasket = new Sprite(levelNumber, "basket_fruit.png");
        vegetableBasket = new Sprite(levelNumber, "basket_vegetables.png");
        fruitBasket.setPosition(82.0F, 0.0F);
        vegetableBasket.setPosition(242.0F, 0.0F);
        // Must come before the Item calls below, whose constructors call items.addActor and would
        // throw on null.
        items = new Group();
        // Nine fruits, then ten vegetables; the number picks the image file, and x,y is also kept
        // as the item's return point.
        new Item(1, true, -5.0F, 542.0F);
        new Item(2, true, 210.0F, 523.0F);
        new Item(3, true, -13.0F, 329.0F);
        new Item(4, true, 339.0F, 543.0F);
        new Item(5, true, 68.0F, 556.0F);
        new Item(6, true, 128.0F, 165.0F);
        new Item(7, true, 156.0F, 294.0F);
        new Item(8, true, 416.0F, 186.0F);
        new Item(9, true, 410.0F, -33.0F);
        new Item(1, false, 301.0F, 148.0F);
        new Item(2, false, 259.0F, 425.0F);
        new Item(3, false, -14.0F, -17.0F);
        new Item(4, false, -7.0F, 67.0F);
        new Item(7, false, 159.0F, 436.0F);
        new Item(8, false, 397.0F, 326.0F);
        new Item(9, false, 408.0F, 443.0F);
        new Item(10, false, 417.0F, 86.0F);
        new Item(11, false, 270.0F, 337.0F);
        new Item(12, false, 278.0F, 495.0F);
        addActor(background);
        addActor(door);
        addActor(fruitBasket);
        addActor(vegetableBasket);
        // Added last so the items draw and are hit-tested above both baskets.
        addActor(items);
    }

    @Override
    public void onSolved() {
        door.open();
    }

    public void resetItems() {
        // Group touch stays off for half a second while the items animate back, so none can be
        // grabbed mid-flight.
        items.setTouchable(Touchable.disabled);
        Iterator<Actor> iterator = items.getChildren().iterator();
        while (iterator.hasNext()) {
            ((Item) iterator.next()).returnToStart();
        }
        items.addAction(Actions.delay(0.5F, Actions.touchable(Touchable.enabled)));
    }

    public class Item extends Sprite {
        /**
         * Picks both the image prefix and which basket accepts the item.
         */
        public boolean isFruit;
        /**
         * Creation position; returnToStart animates back to it.
         */
        public Vector2 startPosition;

        public Item(int number, boolean isFruit, float x, float y) {
            super(Level062.this.levelNumber, (isFruit ? "f_" : "v_") + number + ".png");
            this.isFruit = isFruit;
            setPosition(x, y);
            startPosition = new Vector2(x, y);
            // A centered origin makes the wobble rotate about the middle of the sprite.
            centerOrigin();
            // Endless gentle wobble
            float duration = MathUtils.random(0.3F, 0.6F);
            addAction(Actions.forever(Actions.sequence(Actions.rotateTo(MathUtils.random(-5.0F, 5.0F), duration, Interpolation.sine),
                    Actions.rotateTo(MathUtils.random(-5.0F, 5.0F), duration, Interpolation.sine))));
            items.addActor(this);
            addDragListener();
        }

        public void addDragListener() {
            DragListener listener = new DragListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playButtonClick();
                    // Delegating keeps the listener's touch-down bookkeeping, which drag reads
                    // through getTouchDownX and getTouchDownY.
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // x,y are local to the item, so moving by the offset from the grab point keeps
                    // the finger on the same spot: grabbed at 10,10 and dragged to 25,12, the item
                    // moves by 15,2.
                    Item.this.moveBy(x - getTouchDownX(), y - getTouchDownY());
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // Untouchable while looking for the actor under the drop point
                    Item.this.disableTouch();
                    // Item position plus the local drop point gives the drop point in the items
                    // group's space, used here as level space; passing true limits the hit to
                    // touchable actors.
                    Actor target = Level062.this.hit(Item.this.getX() + x, Item.this.getY() + y, true);
                    // A drop on nothing leaves the item where it was released, and it becomes
                    // touchable again below.
                    if (target != null) {
                        if (Item.this.isFruit && target.equals(fruitBasket)) {
                            // Returning skips enableTouch, so a collected item stays untouchable
                            // while it shrinks away.
                            Item.this.collect();
                            return;
                        }
                        if (!Item.this.isFruit && target.equals(vegetableBasket)) {
                            Item.this.collect();
                            return;
                        }
                        // Any other actor under the drop point, such as another item, only sends
                        // this one back.
                        if (!target.equals(fruitBasket) && !target.equals(vegetableBasket)) {
                            Item.this.returnToStart();
                        } else {
                            // Wrong basket: every item goes back
                            AudioManager.instance().playError();
                            // resetItems also clears the actions of items still shrinking, so
                            // their pending checkSolved never runs.
                            Level062.this.resetItems();
                        }
                    }
                    Item.this.enableTouch();
                }
            };
            // With a zero tap square, any movement after touch-down counts as a drag.
            listener.setTapSquareSize(0.0F);
            addListener(listener);
        }

        public void collect() {
            AudioManager.instance().playSuccess();
            // checkSolved runs only after hide, so isSolved already sees this item as gone.
            addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.5F, Interpolation.swingIn), Actions.hide(),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    Level062.this.checkSolved();
                }
            })));
        }

        public void returnToStart() {
            // Clearing stops a running collect sequence and also the endless wobble added in the
            // constructor, which is not started again.
            getActions().clear();
            enableTouch();
            show();
            addAction(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.5F, Interpolation.swingOut), Actions.moveTo(startPosition.x, startPosition.y, 0.5F, Interpolation.swingOut)));
        }
    }
}
