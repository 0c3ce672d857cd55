package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.b_2;
import c.e.a.a0.a.e_2;
import c.e.a.a0.a.f;
import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.l.d_2;
import c.e.a.a0.a.l.g;
import c.e.a.w.n;
import game.app.main.core.logic.screens.levels.BaseLevel;
import game.app.main.core.logic.services.AudioManager;
import game.app.main.core.logic.services.Haptics;
import game.app.main.core.view.actors.Background;
import game.app.main.core.view.actors.Button;
import game.app.main.core.view.actors.Frame;
import game.app.main.core.view.actors.Sprite;

/**
 * Four animals drop from the lever one per press into a row of four cells, none landing in its own
 * cell. Dragging one animal onto another swaps them until cell i holds the animal whose
 * correctIndex is i.
 */
public class Level012 extends BaseLevel {

    /**
     *  Animate the back door.
     */
    public Frame backdrop;

    /**
     * The button that drops the animals.
     */
    public Button lever;

    /**
     * The grid of cells in which the animals fall.
     */
    public Grid grid;

    /**
     * An animal that can be inserted in the grid or is still
     * waiting.
     */
    public class Item extends Sprite {
        /**
         * Index of the cell where the animal belongs (0-3).
         */
        public final int correctIndex;

        /**
         * If true, currently is been dragged and can not be triggered
         * as pair my another item during the swap actions.
         */
        public boolean used;

        /**
         * Create an item with the texture passed.
         *
         * @param levelNumber The level the texture belongs to.
         * @param picture The filename of the texture to use.
         * @param index Index of the cell where the animal belongs
         *              (sequential 0-3).
         */
        public Item(int levelNumber, String picture, int index) {
            super(levelNumber, picture);
            this.correctIndex = index;
            // Starts false so the item can be taken as a swap partner as soon as it lands.
            this.used = false;
        }

        public int getCorrectIndex() {
            return correctIndex;
        }

        public boolean isUsed() {
            return used;
        }

        public void markUsed() {
            this.used = true;
        }

        public void markUnused() {
            this.used = false;
        }
    }

    /**
     * Array of items.
     */
    public c.e.a.b0.a_2<Item> items;

    /**
     * Group containing the animals.
     */
    public e_2 itemGroup;

    /**
     * A row of cells in which the animals are placed.
     */
    public class Grid extends e_2 {

        public c.e.a.b0.a_2<Cell> getCells() {
            return cells;
        }

        public c.e.a.b0.a_2<Cell> cells;

        /**
         * A grid that contains a cell for animal.
         *
         * @param cellWidth Width of each cell.
         * @param cellHeight Height of each cell.
         * @param count Number of animals to fit.
         */
        private Grid(float cellWidth, float cellHeight, int count) {
            this.cells = new c.e.a.b0.a_2<>();

            for (int i = 0; i < count; i++) {

                // A cell (empty at the beginning) to hold a single animal
                Cell cell = new Cell();
                // Cell i is offset by i * cellWidth, so with 120-wide cells the four cells get 0,
                // 120, 240 and 360.
                cell.d(i * cellWidth, 0);
                cell.f(cellWidth, cellHeight);

                // The position in this list is the index isSolved compares with correctIndex, so
                // cells must be added in ascending i.
                this.cells.add(cell);
                this.b(cell);
            }
        }

        /**
         * A single container that may hold an animal.
         */
        public class Cell extends e_2 {
            public Item getItem() {
                return item;
            }

            /**
             * The current item or null if the cell is empty.
             */
            public Item item;

            private Cell() {
                this.b(new g() {

                    @Override
                    public boolean a(f event, float x, float y, int pointer, int button) {
                        // An empty cell has nothing to drag and a finished level takes no more
                        // moves, so the touch is refused before any sound plays.
                        if (peekItem(Cell.this) == null || isFinished()) {
                            return false;
                        }
                        AudioManager.instance().playClick();
                        return super.a(event, x, y, pointer, button);
                    }

                    @Override
                    public void c(f event, float x, float y, int pointer) {
                        // The cell's own item follows the pointer; the cell keeps referring to it
                        // until a swap completes.
                        peekItem(Cell.this).moveTo(c(), d());
                    }

                    @Override
                    public void d(f event, float x, float y, int pointer) {
                        Item draggedItem = peekItem(Cell.this);
                        draggedItem.setDepth(100);
                        // Marked used so a drop from another cell cannot take this item as its
                        // swap partner while it is being dragged.
                        draggedItem.markUsed();
                    }

                    @Override
                    public void e(f event, float x, float y, int pointer) {
                        AudioManager.instance().playClick();

                        // Check where is the item now on the stage.
                        final b_2 target = hit(peekItem(Cell.this).getX() + peekItem(Cell.this).getWidth() / 2,
                                peekItem(Cell.this).getY() + peekItem(Cell.this).getHeight() / 2, true);

                        // Taken from this cell before any swap. On a refused drop the dragged item
                        // flies back here; on an accepted one the partner item lands here.
                        final n dropPosition = getDropPosition();

                        // A miss, including a null hit, sends the item back.
                        if (!(target instanceof Cell)) {
                            // If there is no drop cell, return to the initial position.
                            peekItem(Cell.this).addAction(a_2.b(
                                    a_2.b(dropPosition.a, dropPosition.b, 0.3F, c.e.a.w.f.n),
                                    a_2.a(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Cleared only when the return flight ends, so the
                                            // item cannot be picked as a partner while flying
                                            // back.
                                            peekItem(Cell.this).markUnused();
                                        }
                                    })));
                            return;
                        }

                        // Dropping on its own cell finds the dragged item itself, which is marked
                        // used, so the next check sends it back.
                        final Cell targetCell = (Cell) target;
                        final Item targetItem = targetCell.getItem();

                        if (targetItem == null || targetItem.isUsed()) {
                            // If the drop cell has no free item, return to the initial position.
                            peekItem(Cell.this).addAction(a_2.b(
                                    a_2.b(dropPosition.a, dropPosition.b, 0.3F, c.e.a.w.f.n),
                                    a_2.a(new Runnable() {
                                        @Override
                                        public void run() {
                                            peekItem(Cell.this).markUnused();
                                        }
                                    })));
                            return;
                        }

                        n targetPosition = targetCell.getDropPosition();
                        // The partner is marked used before either flight starts, so no other drop
                        // can claim it during the swap.
                        targetCell.getItem().markUsed();
                        peekItem(Cell.this).addAction(a_2.b(
                                a_2.b(targetPosition.a, targetPosition.b, 0.3F, c.e.a.w.f.n),
                                a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        peekItem(Cell.this).markUnused();
                                        // Order matters: peekItem(Cell.this) must still return the
                                        // dragged item here. This cell takes the partner only
                                        // after the partner's flight, so until then both cells
                                        // refer to the dragged item.
                                        targetCell.swapItem(peekItem(Cell.this));

                                        targetItem.addAction(a_2.b(
                                                a_2.b(dropPosition.a, dropPosition.b,
                                                        0.3F, c.e.a.w.f.n),
                                                a_2.a(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Cell.this.swapItem(targetItem);
                                                        targetItem.markUnused();
                                                        // Called after every completed swap, whether or not
                                                        // the animals are in order yet.
                                                        finishLevel();
                                                    }
                                                })));

                                    }
                                })));

                    }
                });
            }

            /**
             * Switch the current item for the incoming one, with no animation.
             *
             * @param newItem The new item to replace the current one or null
             *                if is no to put any new.
             * @return The old item being replace.
             */
            public Item swapItem(Item newItem) {
                // No animation and no check: null empties the cell, and the previous item,
                // possibly null, is returned.
                Item oldItem = item;
                item = newItem;
                return oldItem;
            }
            
            private Item peekItem(Cell cell) {
                return cell.item;
            }


            public n getDropPosition() {
                // A new vector on each call, so a caller may keep it while later calls are made.
                n dropPosition = new n();
                Cell.this.b(dropPosition);
                // Shift the stage position of the cell 200 units down.
                dropPosition.b -= 200.0F;
                
                // Worked example: a vector left at y 500 comes back with y 300.
                return dropPosition;
            }


        }
    }


    /**
     * Create the level.
     */
    public Level012() {
        super();
        // buildStage passes this number to the background, the frame and every item that loads a
        // texture.
        this.levelNumber = 12;
    }

    @Override
    public boolean isSolved() {
        // Every cell must hold the animal that belongs there.

        for (int i=0; i<items.b; i++) {
            // The cell's index in the list is what is checked, e.g. the wolf (correctIndex 0) must
            // be in the first cell. An empty cell fails at once.
            Item item = grid.getCells().get(i).getItem();
            if (item == null || item.getCorrectIndex() != i) {
                return false;
            }
        }
        return true;
    }
    
    /** 
    * Build the actors and behaviours of the level.
    */
    @Override public void buildStage() {
        super.buildStage();

        addActor(new Background(levelNumber));

        // Back door animation
        backdrop = new Frame(levelNumber);
        backdrop.setEndpoints(115, 133, 235, 133);
        backdrop.setAnimated(true);
        addActor(backdrop);

        // The button that drops the animals
        lever = new Button(330, 45, 150, 150);
        lever.addListener(new d_2() {
            @Override
            public void b(f event, float x, float y) {
                placeItems();
            }
        });
        addActor(lever);

        // The selection grid
        grid = new Grid(120, 120, 4);
        grid.d(10, 500);
        // The grid starts disabled. placeItems enables it only after every animal is placed, so no
        // drag can start while animals are still dropping.
        grid.a(i.disabled);
        addActor(grid);


        // Create the four animals, one of each type.
        items = new c.e.a.b0.a_2<>();
        // List order differs from correctIndex order. Four presses fill cells 0 to 3 with bear
        // (1), fox (3), wolf (0) and dog (2), so every animal starts in a wrong cell.
        items.add(new Item(levelNumber, "bear.png", 1));
        items.add(new Item(levelNumber, "fox.png", 3));
        items.add(new Item(levelNumber, "wolf.png", 0));
        items.add(new Item(levelNumber, "dog.png", 2));

        // Create a group to contain all the animals
        itemGroup = new e_2();
        for (Item item : items) {
            // Hidden and untouchable until placeItems drops it.
            item.setVisible(false);
            item.setTouchable(i.disabled);
            item.reset();

            itemGroup.b(item);
        }
        addActor(itemGroup);
    }
    
    @Override public void onUpdate() {
        backdrop.update();
    }

    /**
     * Handles at most one animal per call. The outer loop always breaks after the first animal not
     * yet placed, even when no cell is empty.
     */
    public final void placeItems() {
        for (Item item : items) {

            // Skip the animals already placed.
            if (item.isPlaced()) continue;

            // Search for the first empty cell to place on
            for (Grid.Cell gridCell : grid.getCells()) {
                if (gridCell.getItem() != null) continue;

                // A cell where the animal will be placed.
                gridCell.swapItem(item);
                
                // The drop position of the target cell
                n dropPosition = gridCell.getDropPosition();
                
                item.turnOn();
                // Each drop starts from the lever's corner and ends at the target cell's drop
                // position, 200 below the cell.
                item.setPosition(lever.getX(), lever.getY());
                item.addAction(a_2.c(a_2.a(
                        a_2.b(
                                a_2.d(2, 2, 0.25F, c.e.a.w.f.n),
                                a_2.d(1, 1, 0.25F, c.e.a.w.f.m)),
                        a_2.b(dropPosition.a, dropPosition.b, 0.5F, c.e.a.w.f.l))));

                Haptics.instance().vibrate();
                AudioManager.instance().playClick();
                AudioManager.instance().playSuccess();

                break;
            }

            // Only one animal is handled per press.
            break;
        }

        // If all elements have been placed, activate the grid and lever.
        for (Item check : items) {
            // Checked on every press; the lever and grid are enabled only when all four animals
            // report placed.
            if (!check.isPlaced()) return;
        }

        lever.enable();
        grid.a(i.enabled);
    }
}
