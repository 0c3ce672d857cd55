/*
 * Runs a sorting puzzle in which eleven items are dragged onto a box, and the door opens only when
 * exactly the right ones are inside. Each Item adds itself to the shared items group and remembers
 * its start position. When a drag ends, the level is hit-tested at the drop point: landing on the
 * button marks the item placed and hands it to Box.addItem, which shrinks it and then runs
 * checkSolved; any other spot sends it back. Tapping a placed item takes it out again. onSolved
 * closes and lowers the box, fades the placed items and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level070 extends BaseLevel {
    public Frame door;
    public Sprite hint;
    public Button button;
    public Box box;
    /**
     * Holds every Item and is what isSolved walks. Each Item constructor adds itself here, so this
     * group must exist before any Item is built.
     */
    public Group items;

    public Level070() {
        this.levelNumber = 70;
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    // Solved when exactly the expected items are in the box.
    @Override
    public boolean isSolved() {
        // Every child is checked. For example, with items 0_0 to 0_4 all placed but 1_2 also
        // placed, the 1_2 item fails the second test, so the result is false.
        for (Item item : (SnapshotArray<Item>) (SnapshotArray) this.items.getChildren()) {
            if ((item.expected && !item.placed) || (!item.expected && item.placed)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/07/bg.jpg"));

        this.door = new Frame(this.levelNumber, "gfx/game/stages/07/");
        this.door.setDoorPositions(108.0f, 115.0f, 242.0f, 115.0f);

        this.hint = new Sprite(this.levelNumber, "hint.png");
        this.box = new Box();
        // Created before the Item constructors below run, because each of them calls
        // items.addActor on itself.
        this.items = new Group();

        // Items built with true use images 0_0 to 0_4 and count as expected. Since every
        // constructor registers itself in items, the returned objects need not be kept.
        new Item(0, true, 236.0f, 250.0f);
        new Item(1, true, 358.0f, 49.0f);
        new Item(2, true, -31.0f, 85.0f);
        new Item(3, true, 121.0f, 485.0f);
        new Item(4, true, 94.0f, -5.0f);

        // Items built with false use images 1_0 to 1_5. Any one of them left in the box keeps
        // isSolved false.
        new Item(0, false, 5.0f, 472.0f);
        new Item(1, false, 32.0f, 285.0f);
        new Item(2, false, 365.0f, 507.0f);
        new Item(3, false, -13.0f, -14.0f);
        new Item(4, false, 401.0f, -12.0f);
        new Item(5, false, 390.0f, 259.0f);

        this.hint.setPosition(229.0f, 151.0f);
        this.box.setPosition(130.0f, 30.0f);
        // This rectangle over the box is the drop target. dragStop counts an item as placed only
        // when its hit test returns this exact actor.
        this.button = new Button(130.0f, 40.0f, 220.0f, 150.0f);

        addActor(this.door);
        addActor(this.box);
        addActor(this.button);
        // Scene2d draws children in the order they were added, so items are added after the box
        // and button to appear over them, and the hint is drawn on top of everything.
        addActor(this.items);
        addActor(this.hint);
        setupListeners();
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        this.button.remove();

        // Disabled so no item can be dragged or pulled out while the box moves and the door
        // opens.
        this.box.setTouchable(Touchable.disabled);
        this.items.setTouchable(Touchable.disabled);
        this.box.closeBox();
        // Waits 0.5 s, moves the box down 40 over 0.8 s, and only then opens the door.
        this.box.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(0.0f, -40.0f, 0.8f, Interpolation.swingIn), Actions.run(new Runnable() {
            @Override
            public void run() {
                Level070.this.door.open();
            }
        })));
        // box.items holds only the items still in the box, because tapping a placed item removes
        // it from this array.
        for (Item item : this.box.items) {
            item.addAction(Actions.alpha(0.0f, 0.4f, Interpolation.sineIn));
        }
    }

    public final void setupListeners() {
        this.hint.disableTouch();
        this.hint.hide();
        this.button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
    }

    public class Item extends Sprite {
        public Vector2 origin;
        public boolean expected;
        public boolean placed;

        public Item(int number, boolean expected, float x, float y) {
            // The image name is built from the flag and index, so Item(3, false, ...) loads
            // 1_3.png.
            super(Level070.this.levelNumber, (expected ? "0_" : "1_") + number + ".png");
            this.expected = expected;
            setPosition(x, y);
            // Centring the origin makes the 0.4 scale in addItem shrink the item around its middle
            // rather than its corner.
            centerOrigin();
            Level070.this.items.addActor(this);
            // Taken after setPosition(x, y), and moveBackToOrigin later moves to origin.x, origin.y.
            this.origin = getPosition();
            addDragListener();
        }

        public void addDragListener() {
            addListener(new DragListener() {
                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // x and y are local to the item, which moves with the finger. If the touch
                    // went down at (10, 10) and the pointer is now at local (15, 12), the item
                    // moves by (5, 2), so the grabbed point stays under the finger.
                    Item.this.moveBy(x - getTouchDownX(), y - getTouchDownY());
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // The item stays untouchable until the action sequence in addItem or
                    // moveBackToOrigin turns touch back on. This keeps it from being grabbed while
                    // it animates.
                    Item.this.disableTouch();
                    // Items are made untouchable so the hit test finds what lies under the dropped item.
                    Level070.this.items.setTouchable(Touchable.disabled);
                    // x and y are local to the item, so adding getX() and getY() gives level coordinates
                    // for the hit test.
                    Actor hit = Item.this.getLevel().hit(Item.this.getX() + x, Item.this.getY() + y, true);
                    Level070.this.items.setTouchable(Touchable.enabled);

                    // Only the button counts as a drop target. A drop on the box sprites, the door
                    // or empty space sends the item back to its origin.
                    if (Level070.this.button.equals(hit)) {
                        Item.this.placed = true;
                        Item.this.getLevel().box.addItem(Item.this);
                    } else {
                        Item.this.moveBackToOrigin();
                    }
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playButtonClick();
                    // A tap on an item that is already in the box takes it out. It is removed from
                    // box.items so onSolved will not fade it, and the level is checked again.
                    // Returning without calling super.touchDown means no drag starts from this
                    // tap.
                    if (Item.this.placed) {
                        Item.this.getLevel().box.items.removeValue(Item.this, false);
                        Item.this.moveBackToOrigin();
                        Level070.this.checkSolved();
                        return true;
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        final Level070 getLevel() {
            return Level070.this;
        }

        public final void moveBackToOrigin() {
            this.placed = false;
            disableTouch();
            // The scale returns to 1, undoing the 0.4 from addItem, while the item moves back to
            // its origin over 0.3 s. Touch is turned back on only after both steps finish.
            addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.swingOut), Actions.moveTo(this.origin.x, this.origin.y, 0.3f, Interpolation.swingOut)), Actions.touchable(Touchable.enabled)));
        }
    }

    public class Box extends Group {
        public Sprite closedSprite = new Sprite(Level070.this.levelNumber, "box_closed.png");
        public com.badlogic.gdx.utils.Array<Item> items;
        /**
         * Both sprites sit at the same spot. openedSprite is added second, so it is drawn over
         * closedSprite until closeBox fades it across.
         */
        public Sprite openedSprite = new Sprite(Level070.this.levelNumber, "box_opened.png");

        private Box() {
            this.closedSprite.setPosition(0.0f, 0.0f);
            this.openedSprite.setPosition(0.0f, 0.0f);
            addActor(this.closedSprite);
            addActor(this.openedSprite);
            this.closedSprite.disableTouch();
            this.openedSprite.disableTouch();
            this.items = new com.badlogic.gdx.utils.Array<>();
        }

        public void addItem(Item item) {
            AudioManager.instance().playSuccess();
            this.items.add(item);
            // checkSolved runs only after the 0.5 s shrink. placed was already set in dragStop, so
            // the check counts this item.
            item.addAction(Actions.sequence(Actions.scaleTo(0.4f, 0.4f, 0.5f, Interpolation.swingIn), Actions.touchable(Touchable.enabled), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Level070.this.checkSolved();
                }
            })));
        }

        public void closeBox() {
            this.openedSprite.crossFadeTo(this.closedSprite, 0.5f);
        }
    }
}
