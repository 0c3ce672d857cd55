package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.j.q;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import engine.framework.app.base.core.assets.AssetType;
import engine.framework.app.base.core.audio.AudioManager;
import engine.framework.app.base.core.game.level.BaseLevel;
import engine.framework.app.base.ui.actors.Background;
import engine.framework.app.base.ui.actors.Door;
import engine.framework.app.base.ui.actors.ImageActor;

import java.util.Iterator;

/**
 * Sorting level: each fruit must be dragged into fruitBasket and each vegetable into
 * vegetableBasket. A drop on the wrong basket sends the items back.
 */
public class Level062 extends BaseLevel {
    public Door door;
    public Group items;
    public ImageActor fruitBasket;
    public ImageActor vegetableBasket;

    public Level062() {
        levelId = 62;
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        // True only when no child of items reports J(); an empty group counts as solved.
        Iterator<Actor> iterator = items.T().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().J()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/07/bg.jpg");
        door = new Door(levelId, "gfx/game/stages/07/");
        door.d(108.0F, 115.0F, 242.0F, 115.0F);
        fruitBasket = new ImageActor(levelId, "basket_fruit.png");
        vegetableBasket = new ImageActor(levelId, "basket_vegetables.png");
        fruitBasket.d(82.0F, 0.0F);
        vegetableBasket.d(242.0F, 0.0F);
        // Must exist before the Item constructors below, since each Item adds itself to this
        // group.
        items = new Group();
        // Nine fruits and ten vegetables. The number only picks the image file, so the vegetable
        // numbers skip 5 and 6.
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
        b(background);
        b(door);
        b(fruitBasket);
        b(vegetableBasket);
        // Added last, so the items draw above both baskets.
        b(items);
    }

    @Override
    public void onSolved() {
        door.open();
    }

    public void resetItems() {
        // The group stays untouchable for 0.5 s, the same length as each returnToStart move.
        items.setTouchable(Touchable.disabled);
        Iterator<Actor> iterator = items.T().iterator();
        while (iterator.hasNext()) {
            ((Item) iterator.next()).returnToStart();
        }
        items.a(Actions.delay(0.5F, Actions.touchable(Touchable.enabled)));
    }

    public class Item extends ImageActor {
        public boolean isFruit;
        public Vector2 startPosition;

        public Item(int number, boolean isFruit, float x, float y) {
            // For example, Item(3, false, …) loads v_3.png.
            super(Level062.this.levelId, (isFruit ? "f_" : "v_") + number + ".png");
            this.isFruit = isFruit;
            d(x, y);
            // Kept so returnToStart can move the item back here.
            startPosition = new Vector2(x, y);
            centerOrigin();
            // Endless gentle wobble
            float duration = MathUtils.b(0.3F, 0.6F);
            a(Actions.a(Actions.b(Actions.c(MathUtils.b(-5.0F, 5.0F), duration, Interpolation.l),
                    Actions.c(MathUtils.b(-5.0F, 5.0F), duration, Interpolation.l))));
            items.b(this);
            addDragListener();
        }

        public void addDragListener() {
            DragListener listener = new DragListener() {
                {
                    Item.this.S();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.getInstance().playClick();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void c(InputEvent event, float x, float y, int pointer) {
                    Item.this.a(x - e(), y - f());
                }

                @Override
                public void e(InputEvent event, float x, float y, int pointer) {
                    // Untouchable while looking for the actor under the drop point
                    Item.this.disableTouch();
                    Actor target = Level062.this.hit(Item.this.E() + x, Item.this.F() + y, true);
                    // A null target leaves the item where it was dropped, with touch restored
                    // below.
                    if (target != null) {
                        if (Item.this.isFruit && target.equals(fruitBasket)) {
                            // Returns before enableTouch, so a collected item stays untouchable.
                            Item.this.collect();
                            return;
                        }
                        if (!Item.this.isFruit && target.equals(vegetableBasket)) {
                            Item.this.collect();
                            return;
                        }
                        // Dropped on anything else, including another item, only this item goes
                        // back.
                        if (!target.equals(fruitBasket) && !target.equals(vegetableBasket)) {
                            Item.this.returnToStart();
                        } else {
                            // Wrong basket: every item goes back
                            AudioManager.getInstance().playError();
                            Level062.this.resetItems();
                        }
                    }
                    Item.this.enableTouch();
                }
            };
            listener.a(0.0F);
            b(listener);
        }

        public void collect() {
            AudioManager.getInstance().playSuccess();
            // Shrinks to 0 over 0.5 s; the solved check runs only after the shrink.
            a(Actions.b(Actions.d(0.0F, 0.0F, 0.5F, Interpolation.p), Actions.a(),
                    Actions.run(new Runnable() {
                @Override
                public void run() {
                    Level062.this.checkSolved();
                }
            })));
        }

        public void returnToStart() {
            m().clear();
            // This also undoes the disableTouch done when the item was dropped.
            enableTouch();
            show();
            // Restores full scale as well as the position, each over 0.5 s.
            q scale = Actions.d(1.0F, 1.0F, 0.5F, Interpolation.q);
            Vector2 position = startPosition;
            a(Actions.a(scale, Actions.b(position.x, position.y, 0.5F, Interpolation.q)));
        }
    }
}
