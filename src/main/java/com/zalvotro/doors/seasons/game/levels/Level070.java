package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.b_2;
import c.e.a.a0.a.e_2;
import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.l.d_2;
import c.e.a.a0.a.l.g;
import c.e.a.b0.i0;
import c.e.a.w.f;
import c.e.a.w.n;
import game.framework.common.engine.logic.assets.AssetType;
import game.framework.common.engine.logic.level.base.BaseLevel;
import game.framework.common.engine.logic.services.AudioManager;
import game.framework.common.engine.ui.actors.Background;
import game.framework.common.engine.ui.actors.Button;
import game.framework.common.engine.ui.actors.Frame;
import game.framework.common.engine.ui.actors.Sprite;

/**
 * Drag-and-drop puzzle. Items dropped on the button go into the box, and the level is solved when
 * the placed flags match the expected flags.
 */
public class Level070 extends BaseLevel {
    public Frame scene;
    public Sprite hint;
    public Button button;
    public Box box;
    public e_2 items;

    public Level070() {
        this.levelId = 70;
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        this.assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    // Solved when exactly the expected items are in the box.
    @Override
    public boolean isSolved() {
        // Only the placed and expected flags are compared, and box.items is never read here. An
        // empty items group counts as solved.
        for (Item item : (i0<Item>) (i0) this.items.T()) {
            // For example, a placed expected item passes, but any unexpected item left in the box
            // fails.
            if ((item.expected && !item.placed) || (!item.expected && item.placed)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void create() {
        super.create();
        b(new Background("gfx/game/stages/07/bg.jpg"));

        this.scene = new Frame(this.levelId, "gfx/game/stages/07/");
        this.scene.d(108.0f, 115.0f, 242.0f, 115.0f);

        this.hint = new Sprite(this.levelId, "hint.png");
        this.box = new Box();
        this.items = new e_2();

        // Each Item adds itself to items in its constructor, so no reference is kept here. Index
        // and expected flag pick the image: (3, true) loads "0_3.png" and (3, false) loads
        // "1_3.png".
        new Item(0, true, 236.0f, 250.0f);
        new Item(1, true, 358.0f, 49.0f);
        new Item(2, true, -31.0f, 85.0f);
        new Item(3, true, 121.0f, 485.0f);
        new Item(4, true, 94.0f, -5.0f);

        new Item(0, false, 5.0f, 472.0f);
        new Item(1, false, 32.0f, 285.0f);
        new Item(2, false, 365.0f, 507.0f);
        new Item(3, false, -13.0f, -14.0f);
        new Item(4, false, 401.0f, -12.0f);
        new Item(5, false, 390.0f, 259.0f);

        this.hint.d(229.0f, 151.0f);
        this.box.d(130.0f, 30.0f);
        this.button = new Button(130.0f, 40.0f, 220.0f, 150.0f);

        // Add order sets draw order. Items sit above the box and button so a dragged item stays
        // visible, and the hint is on top.
        b(this.scene);
        b(this.box);
        b(this.button);
        b(this.items);
        b(this.hint);
        setupListeners();
    }

    @Override
    public void onSolved() {
        AudioManager.getInstance().playSuccess();
        this.button.L();

        // Disabled so no item can be dragged or pulled out while the box moves and the scene
        // opens.
        this.box.a(i.disabled);
        this.items.a(i.disabled);
        this.box.openBox();
        // Waits 0.5 s, moves the box down 40 over 0.8 s, and only then opens the scene.
        this.box.a(a_2.b(a_2.b(0.5f), a_2.a(0.0f, -40.0f, 0.8f, f.p), a_2.a(new Runnable() {
            @Override
            public void run() {
                Level070.this.scene.open();
            }
        })));
        for (Item item : this.box.items) {
            item.a(a_2.a(0.0f, 0.4f, f.m));
        }
    }

    public final void setupListeners() {
        this.hint.W();
        this.hint.T();
        this.button.b(new d_2() {
            @Override
            public void b(c.e.a.a0.a.f event, float x, float y) {
            }
        });
    }

    public class Item extends Sprite {
        public n origin;
        public boolean expected;
        public boolean placed;

        public Item(int i, boolean z, float x, float y) {
            super(Level070.this.levelId, (z ? "0_" : "1_") + i + ".png");
            this.expected = z;
            d(x, y);
            U();
            Level070.this.items.b(this);
            // Taken after d(x, y), and moveBackToOrigin later moves to origin.a, origin.b.
            this.origin = S();
            addDragListener();
        }

        public void addDragListener() {
            b(new g() {
                @Override
                public void c(c.e.a.a0.a.f event, float x, float y, int pointer) {
                    // Offsetting by the touch point keeps the item under the pointer instead of
                    // snapping its corner to it.
                    Item.this.a(x - e(), y - f());
                }

                @Override
                public void e(c.e.a.a0.a.f event, float x, float y, int pointer) {
                    Item.this.W();
                    // Items are made untouchable so the hit test finds what lies under the dropped item.
                    Level070.this.items.a(i.disabled);
                    // x and y are local to the item, so adding E() and F() gives level coordinates
                    // for the hit test.
                    b_2 hit = Item.this.getLevel().a(Item.this.E() + x, Item.this.F() + y, true);
                    Level070.this.items.a(i.enabled);

                    // Only the button accepts drops. Anywhere else, the item returns to its
                    // origin.
                    if (Level070.this.button.equals(hit)) {
                        // Set before addItem so isSolved already counts the item when addItem's
                        // animation calls checkSolved.
                        Item.this.placed = true;
                        Item.this.getLevel().box.addItem(Item.this);
                    } else {
                        Item.this.moveBackToOrigin();
                    }
                }

                @Override
                public boolean a(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                    AudioManager.getInstance().playClick();
                    // Touching a placed item takes it out of the box. Returning true without
                    // calling super means no drag starts.
                    if (Item.this.placed) {
                        Item.this.getLevel().box.items.c(Item.this, false);
                        Item.this.moveBackToOrigin();
                        // Removal can also complete the set, for example pulling out the only
                        // unexpected item.
                        Level070.this.checkSolved();
                        return true;
                    }
                    return super.a(event, x, y, pointer, button);
                }
            });
        }

        final Level070 getLevel() {
            return Level070.this;
        }

        public final void moveBackToOrigin() {
            // Cleared first so isSolved stops counting the item at once, before the animation
            // runs.
            this.placed = false;
            W();
            // Touch comes back only after the 0.3 s scale and move finish.
            a(a_2.b(a_2.a(a_2.d(1.0f, 1.0f, 0.3f, f.q), a_2.b(this.origin.a, this.origin.b, 0.3f, f.q)), a_2.a(i.enabled)));
        }
    }

    public class Box extends e_2 {
        public Sprite closedSprite = new Sprite(Level070.this.levelId, "box_closed.png");
        public c.e.a.b0.a_2<Item> items;
        public Sprite openedSprite = new Sprite(Level070.this.levelId, "box_opened.png");

        private Box() {
            this.closedSprite.d(0.0f, 0.0f);
            this.openedSprite.d(0.0f, 0.0f);
            b(this.closedSprite);
            b(this.openedSprite);
            this.closedSprite.W();
            this.openedSprite.W();
            this.items = new c.e.a.b0.a_2<>();
        }

        public void addItem(Item item) {
            AudioManager.getInstance().playSuccess();
            this.items.add(item);
            // Shrinks to 0.4 over 0.5 s. checkSolved runs only after that, so a solving drop
            // finishes its animation first.
            item.a(a_2.b(a_2.d(0.4f, 0.4f, 0.5f, f.p), a_2.a(i.enabled), a_2.a(new Runnable() {
                @Override
                public void run() {
                    Level070.this.checkSolved();
                }
            })));
        }

        public void openBox() {
            this.openedSprite.a(this.closedSprite, 0.5f);
        }
    }
}
