/*
 * A number-placement puzzle in which seven tiles numbered 1 to 7 sit in a seven-cell grid made of
 * a top row, a bottom row and the middle column joining them. create builds the actors and hides
 * the tiles, and start deals each tile into a cell and pops it in. Dragging a tile from one cell
 * onto another swaps the two with animations and then calls checkSolved. isSolved needs five lines
 * of three cells to each sum to 12. onSolved then plays the exit animation and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level027 extends BaseLevel {

    public Sprite background;
    /**
     * Tiles are kept in number order, so items.get(k) holds number k + 1; start depends on this
     * when dealing.
     */
    public Array<Item> items;
    /**
     * Holds every tile and is added to the level last, so tiles draw above the cells. Tiles stay
     * children of the tray and are tied to cells only by position.
     */
    public Group tray;
    public Grid grid;

    public Frame door;

    public Level027() {
        levelNumber = 27;
    }

    @Override
    public boolean isSolved() {
        // Indices follow the grid's build order: 0 and 1 are the left column's bottom and top, 2
        // to 4 are the middle column from bottom to top, and 5 and 6 are the right column's bottom
        // and top. The five triples are the two diagonals, the middle column, the top row and the
        // bottom row. Every cell must hold a tile here.
        Array<Grid.Cell> cells = grid.getCells();
        if (!matchesSum(cells, 12, 0, 3, 6)) return false;
        if (!matchesSum(cells, 12, 1, 3, 5)) return false;
        if (!matchesSum(cells, 12, 2, 3, 4)) return false;
        if (!matchesSum(cells, 12, 1, 4, 6)) return false;
        if (!matchesSum(cells, 12, 0, 2, 5)) return false;
        return true;
    }

    public final boolean matchesSum(Array<Grid.Cell> cells, int expectedSum, int... indices) {
        int actual = 0;
        // With the dealt layout, cells 0, 3 and 6 hold 4, 7 and 3, so the sum is 14 and it differs
        // from 12.
        for (int i : indices) actual += cells.get(i).getItem().getNumber();
        return actual == expectedSum;
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(129f, 130f, 237f, 130f);

        background = new Sprite(levelNumber, "el_bg.png");
        // Not touchable, so the drop hit test in dragStop passes through it to the cells.
        background.setTouchable(Touchable.disabled);
        background.setPosition(71f, 92f);

        // Makes seven cells of 130 by 185, with the grid's origin placed at (40, 30) in the level.
        grid = new Grid(3, 3, 130, 185);
        grid.setPosition(40f, 30f);

        items = new Array<Item>();
        // Tile k has number k and loads image el<k>.png.
        for (int number = 1; number <= 7; number++) items.add(new Item(number));

        tray = new Group();

        // The order of addition is the draw order, so the background sprite covers the door and
        // the tray covers the grid.
        addActor(bg);
        addActor(door);
        addActor(background);
        addActor(grid);
        addActor(tray);


        for (int i = 0; i < items.size; i++) {
            Item item = items.get(i);
            item.centerOrigin();
            // Stays hidden until start deals and shows it.
            item.hide();
            tray.addActor(item);
        }
    }

    @Override
    public void start() {
        // Deals tiles 4, 1, 5, 7, 2, 6 and 3 into cells 0 to 6. The bottom row (cells 0, 2 and 5)
        // starts at 4 + 5 + 6 = 15.
        grid.putItem(0, items.get(3));
        grid.putItem(1, items.get(0));
        grid.putItem(2, items.get(4));
        grid.putItem(3, items.get(6));
        grid.putItem(4, items.get(1));
        grid.putItem(5, items.get(5));
        grid.putItem(6, items.get(2));

        for (Item item : items) {
            item.show();
            // Starts at zero scale so each tile grows to full size over half a second, with
            // swingOut overshooting before it settles.
            item.setScale(0f);
            item.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut));
        }
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();

        // Removing the grid removes every cell and its drag listener, which ends input. The tiles
        // live in the tray and stay visible for the exit.
        grid.remove();
        background.addAction(Actions.delay(0.5f, Actions.alpha(0f, 0.5f)));

        // Each tile grows to 1.4, holds, shrinks to nothing and hides, which takes 1.5 seconds in
        // all.
        for (Item item : items) {
            item.addAction(Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.5f, Interpolation.swingOut), Actions.delay(0.5f),
                    Actions.scaleTo(0f, 0f, 0.5f, Interpolation.swingIn), Actions.hide()));
        }

        // Two seconds outlasts the 1.5 second tile sequence and the 1 second background fade.
        addAction(Actions.delay(2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                door.open();
            }
        })));
    }

    // Inner classes

    public class Item extends Sprite {

        public final int number;
        /**
         * Set while a tile is dragged or moved by a swap. A tile with this flag set is refused as
         * a swap target, so no tile takes part in two swaps at once.
         */
        public boolean used;

        public Item(int number) {
            super(levelNumber, "el" + number + ".png");
            this.number = number;
            used = false;
            // Tiles ignore input so that touches and the drop hit test reach the cells beneath
            // them.
            setTouchable(Touchable.disabled);
        }

        public int getNumber() {
            return number;
        }

        public boolean isUsed() {
            return used;
        }

        public void markUsed() {
            used = true;
        }

        public void clearUsed() {
            used = false;
        }
    }

    public class Grid extends Group {

        public Array<Cell> cells = new Array<Cell>();

        public Array<Cell> getCells() {
            return cells;
        }

        /**
         * Cells are built column by column from bottom to top, which gives the indices used in
         * isSolved. Cell (x, y) sits at (x * cellWidth, y * cellHeight); for example, the centre
         * cell sits at (130, 185).
         */
        private Grid(int columns, int rows, float cellWidth, float cellHeight) {

            cells = new Array<Cell>();

            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {

                    // the middle cells of the outer columns are left out
                    if ((x == 0 && y == 1) || (x == 2 && y == 1)) continue;

                    final Cell cell = new Cell();
                    cell.setPosition(x * cellWidth, y * cellHeight);
                    cell.setSize(cellWidth, cellHeight);
                    if (Config.debug) cell.addShade();

                    cells.add(cell);
                    addActor(cell);
                }
            }
        }

        /**
         * Records the tile in the cell and moves it to the cell's offset position.
         */
        public final void putItem(int cellIndex, Item item) {
            Cell cell = cells.get(cellIndex);
            cell.setItem(item);
            Vector2 cellPosition = cell.getOffsetPosition();
            item.setPosition(cellPosition.x, cellPosition.y);
        }

        public class Cell extends Group {

            /**
             * The tile this cell holds; it is null until start deals one.
             */
            public Item item;

            public void addShade() {
                Actor shade = new Button(0f, 0f, getWidth(), getHeight());
                // Not touchable, so the hit test still returns the cell rather than its debug
                // shade.
                shade.setTouchable(Touchable.disabled);
                addActor(shade);
            }

            private Cell() {
                DragListener listener = new DragListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Only a cell holding a tile reacts, and none does once the level is
                        // completed. Returning false skips the drag entirely.
                        if (item != null && !isCompleted()) {

                            AudioManager.instance().playTap();
                            return super.touchDown(event, x, y, pointer, button);

                        } else return false;

                    }

                    @Override
                    public void drag(InputEvent event, float x, float y, int pointer) {
                        // Moves the tile by the pointer's change since the previous drag event, so
                        // it follows the finger from where it was.
                        item.moveBy(getDeltaX(), getDeltaY());
                    }

                    @Override
                    public void dragStart(InputEvent event, float x, float y, int pointer) {
                        // A z index past the tray's child count places the tile last, drawing it
                        // above the other tiles.
                        item.setZIndex(100);
                        item.markUsed();
                    }

                    @Override
                    public void dragStop(InputEvent event, float x, float y, int pointer) {
                        AudioManager.instance().playTap();

                        final Cell cell = Cell.this;
                        // Hit-tests the tile's centre in level coordinates; the tray sits at the
                        // level origin, so tile positions match.
                        final Actor actor = Level027.this.hit(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2, true);
                        // getRaisedPosition builds a new vector on each call, so this position and
                        // targetPosition stay fixed while the animations run.
                        final Vector2 oldPosition = cell.getOffsetPosition();

                        if (actor instanceof Cell) {
                            Cell targetCell = ((Cell) actor);
                            final Item itemToSwap = targetCell.getItem();

                            // A drop onto the tile's own cell finds the dragged tile itself,
                            // already marked used, so it slides back instead.
                            if (itemToSwap != null && itemToSwap.isUsed() == false) {

                                final Vector2 targetPosition = targetCell.getOffsetPosition();

                                // Marks the target at once so that no other drag can claim it
                                // before this swap ends.
                                targetCell.getItem().markUsed();

                                // The dragged tile first slides in and takes the target cell,
                                // leaving it recorded in both cells. The displaced tile then
                                // slides to the source cell. checkSolved runs only after both
                                // steps, so every cell still holds a tile.
                                item.addAction(Actions.sequence(Actions.moveTo(targetPosition.x, targetPosition.y, 0.3f, Interpolation.sineOut), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        item.clearUsed();

                                        ((Cell) actor).setItem(item);

                                        itemToSwap.addAction(Actions.sequence(Actions.moveTo(oldPosition.x, oldPosition.y, 0.3f, Interpolation.sineOut), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                Cell.this.setItem(itemToSwap);
                                                itemToSwap.clearUsed();
                                                checkSolved();
                                            }
                                        })));
                                    }
                                })));

                                return;
                            }
                        }

                        // With no valid target, the tile returns to its own cell over 0.3 seconds
                        // and its used flag is released.
                        item.addAction(Actions.sequence(Actions.moveTo(oldPosition.x, oldPosition.y, 0.3f, Interpolation.sineOut), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                item.clearUsed();
                            }
                        })));
                    }
                };

                // A one-unit tap square makes the drag start almost as soon as the pointer moves.
                listener.setTapSquareSize(1f);
                addListener(listener);
            }

            public Item setItem(Item item) {
                Item old = this.item;
                this.item = item;
                return old;
            }

            public Item getItem() {
                return item;
            }

            public Vector2 getOffsetPosition() {
                Vector2 position = getRaisedPosition();
                // For a 130 by 185 cell this adds 10.4 and 33.3, insetting the tile from the
                // cell's corner.
                position.add(getWidth() * 0.08f, getHeight() * 0.18f);
                return position;
            }

            public Vector2 getRaisedPosition() {
                Vector2 position = new Vector2();
                // Takes the cell's origin in stage coordinates and then shifts it 200 units down.
                localToStageCoordinates(position);
                position.y -= 200f;
                return position;
            }
        }

    }

}
