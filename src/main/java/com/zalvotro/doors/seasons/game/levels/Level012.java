package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Vector2;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * Four animals drop from the lever one per press into a row of four cells, none landing in its own
 * cell. Dragging one animal onto another swaps them until cell i holds the animal whose
 * correctIndex is i.
 */
public class Level012 extends BaseLevel {

    /**
     *  Animate the back door.
     */
    public Frame door;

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
    public com.badlogic.gdx.utils.Array<Item> items;

    /**
     * Group containing the animals.
     */
    public Group itemGroup;

    /**
     * A row of cells in which the animals are placed.
     */
    public class Grid extends Group {

        public com.badlogic.gdx.utils.Array<Cell> getCells() {
            return cells;
        }

        public com.badlogic.gdx.utils.Array<Cell> cells;

        /**
         * A grid that contains a cell for animal.
         *
         * @param cellWidth Width of each cell.
         * @param cellHeight Height of each cell.
         * @param count Number of animals to fit.
         */
        private Grid(float cellWidth, float cellHeight, int count) {
            this.cells = new com.badlogic.gdx.utils.Array<>();

            for (int i = 0; i < count; i++) {

                // A cell (empty at the beginning) to hold a single animal
                Cell cell = new Cell();
                // Cell i is offset by i * cellWidth, so with 120-wide cells the four cells get 0,
                // 120, 240 and 360.
                cell.setPosition(i * cellWidth, 0);
                cell.setSize(cellWidth, cellHeight);

                // The position in this list is the index isSolved compares with correctIndex, so
                // cells must be added in ascending i.
                this.cells.add(cell);
                this.addActor(cell);
            }
        }

        /**
         * A single container that may hold an animal.
         */
        public class Cell extends Group {
            public Item getItem() {
                return item;
            }

            /**
             * The current item or null if the cell is empty.
             */
            public Item item;

            private Cell() {
                this.addListener(new DragListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // An empty cell has nothing to drag and a finished level takes no more
                        // moves, so the touch is refused before any sound plays.
                        if (peekItem(Cell.this) == null || isCompleted()) {
                            return false;
                        }
                        AudioManager.instance().playButtonClick();
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void drag(InputEvent event, float x, float y, int pointer) {
                        // The cell's own item follows the pointer; the cell keeps referring to it
                        // until a swap completes.
                        peekItem(Cell.this).moveBy(getDeltaX(), getDeltaY());
                    }

                    @Override
                    public void dragStart(InputEvent event, float x, float y, int pointer) {
                        Item draggedItem = peekItem(Cell.this);
                        draggedItem.setZIndex(100);
                        // Marked used so a drop from another cell cannot take this item as its
                        // swap partner while it is being dragged.
                        draggedItem.markUsed();
                    }

                    @Override
                    public void dragStop(InputEvent event, float x, float y, int pointer) {
                        AudioManager.instance().playButtonClick();

                        // Check where is the item now on the stage.
                        final Actor target = Level012.this.hit(peekItem(Cell.this).getX() + peekItem(Cell.this).getWidth() / 2,
                                peekItem(Cell.this).getY() + peekItem(Cell.this).getHeight() / 2, true);

                        // Taken from this cell before any swap. On a refused drop the dragged item
                        // flies back here; on an accepted one the partner item lands here.
                        final Vector2 dropPosition = getDropPosition();

                        // A miss, including a null hit, sends the item back.
                        if (!(target instanceof Cell)) {
                            // If there is no drop cell, return to the initial position.
                            peekItem(Cell.this).addAction(Actions.sequence(
                                    Actions.moveTo(dropPosition.x, dropPosition.y, 0.3F, com.badlogic.gdx.math.Interpolation.sineOut),
                                    Actions.run(new Runnable() {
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
                            peekItem(Cell.this).addAction(Actions.sequence(
                                    Actions.moveTo(dropPosition.x, dropPosition.y, 0.3F, com.badlogic.gdx.math.Interpolation.sineOut),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            peekItem(Cell.this).markUnused();
                                        }
                                    })));
                            return;
                        }

                        Vector2 targetPosition = targetCell.getDropPosition();
                        // The partner is marked used before either flight starts, so no other drop
                        // can claim it during the swap.
                        targetCell.getItem().markUsed();
                        peekItem(Cell.this).addAction(Actions.sequence(
                                Actions.moveTo(targetPosition.x, targetPosition.y, 0.3F, com.badlogic.gdx.math.Interpolation.sineOut),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        peekItem(Cell.this).markUnused();
                                        // Order matters: peekItem(Cell.this) must still return the
                                        // dragged item here. This cell takes the partner only
                                        // after the partner's flight, so until then both cells
                                        // refer to the dragged item.
                                        targetCell.swapItem(peekItem(Cell.this));

                                        targetItem.addAction(Actions.sequence(
                                                Actions.moveTo(dropPosition.x, dropPosition.y,
                                                        0.3F, com.badlogic.gdx.math.Interpolation.sineOut),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Cell.this.swapItem(targetItem);
                                                        targetItem.markUnused();
                                                        // Called after every completed swap, whether or not
                                                        // the animals are in order yet.
                                                        checkSolved();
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


            public Vector2 getDropPosition() {
                // A new vector on each call, so a caller may keep it while later calls are made.
                Vector2 dropPosition = new Vector2();
                Cell.this.localToStageCoordinates(dropPosition);
                // Shift the stage position of the cell 200 units down.
                dropPosition.y -= BAR_HEIGHT;
                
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
        // create passes this number to the background, the frame and every item that loads a
        // texture.
        this.levelNumber = 12;
    }

    @Override
    public boolean isSolved() {
        // Every cell must hold the animal that belongs there.

        for (int i=0; i<items.size; i++) {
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
    @Override public void create() {
        super.create();

        addActor(new Background(levelNumber));

        // Back door animation
        door = new Frame(levelNumber);
        door.setDoorPositions(115, 133, 235, 133);
        door.setAnimated(true);
        addActor(door);

        // The button that drops the animals
        lever = new Button(330, 45, 150, 150);
        lever.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                placeItems();
            }
        });
        addActor(lever);

        // The selection grid
        grid = new Grid(120, 120, 4);
        grid.setPosition(10, 500);
        // The grid starts disabled. placeItems enables it only after every animal is placed, so no
        // drag can start while animals are still dropping.
        grid.setTouchable(Touchable.disabled);
        addActor(grid);


        // Create the four animals, one of each type.
        items = new com.badlogic.gdx.utils.Array<>();
        // List order differs from correctIndex order. Four presses fill cells 0 to 3 with bear
        // (1), fox (3), wolf (0) and dog (2), so every animal starts in a wrong cell.
        items.add(new Item(levelNumber, "bear.png", 1));
        items.add(new Item(levelNumber, "fox.png", 3));
        items.add(new Item(levelNumber, "wolf.png", 0));
        items.add(new Item(levelNumber, "dog.png", 2));

        // Create a group to contain all the animals
        itemGroup = new Group();
        for (Item item : items) {
            // Hidden and untouchable until placeItems drops it.
            item.setVisible(false);
            item.setTouchable(Touchable.disabled);
            item.centerOrigin();

            itemGroup.addActor(item);
        }
        addActor(itemGroup);
    }
    
    @Override public void onSolved() {
        door.open();
    }

    /**
     * Handles at most one animal per call. The outer loop always breaks after the first animal not
     * yet placed, even when no cell is empty.
     */
    public final void placeItems() {
        for (Item item : items) {

            // Skip the animals already placed.
            if (item.isVisible()) continue;

            // Search for the first empty cell to place on
            for (Grid.Cell gridCell : grid.getCells()) {
                if (gridCell.getItem() != null) continue;

                // A cell where the animal will be placed.
                gridCell.swapItem(item);
                
                // The drop position of the target cell
                Vector2 dropPosition = gridCell.getDropPosition();
                
                item.show();
                // Each drop starts from the lever's corner and ends at the target cell's drop
                // position, 200 below the cell.
                item.setPosition(lever.getX(), lever.getY());
                item.addAction(Actions.sequence(Actions.parallel(
                        Actions.sequence(
                                Actions.scaleTo(2, 2, 0.25F, com.badlogic.gdx.math.Interpolation.sineOut),
                                Actions.scaleTo(1, 1, 0.25F, com.badlogic.gdx.math.Interpolation.sineIn)),
                        Actions.moveTo(dropPosition.x, dropPosition.y, 0.5F, com.badlogic.gdx.math.Interpolation.sine))));

                VibrateManager.instance().vibrate();
                AudioManager.instance().playButtonClick();
                AudioManager.instance().playSuccess();

                break;
            }

            // Only one animal is handled per press.
            break;
        }

        // If all elements have been placed, activate the grid and lever.
        for (Item item : items) {
            // Checked on every press; the lever and grid are enabled only when all four animals
            // report placed.
            if (!item.isVisible()) return;
        }

        lever.enableTouch();
        grid.setTouchable(Touchable.enabled);
    }
}
