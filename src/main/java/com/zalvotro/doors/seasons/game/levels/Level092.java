/*
 * Runs a level whose door opens after a key is used on a lock, with the key earned by solving a
 * hexagonal light puzzle drawn over the stage. Puzzle holds 19 Cell groups; clicking a cell shifts
 * the lit states of its neighbours one step around their ring, and after each click
 * Puzzle.checkSolved() compares the lit set with a fixed target. A match runs animateUnlock(),
 * which puts the key into the inventory and flies the puzzle away. Dropping the key on the lock
 * then swings the lock aside and calls the level's checkSolved(), and onSolved() opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;

public class Level092 extends BaseLevel {

    public DraggableImage key;
    public Sprite lock;
    public Frame door;
    public Puzzle puzzle;

    public Level092() {
        levelNumber = 92;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/lock.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/key.png");
    }

    @Override
    public boolean isSolved() {
        // Returns true unconditionally; the order is kept because the key reaches the inventory
        // only after the puzzle is solved.
        return true;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/10/bg.jpg"));

        door = new Frame(levelNumber, "gfx/game/stages/10/");
        door.setDoorPositions(122f, 125f, 244f, 125f);
        addActor(door);

        // The key starts hidden and is never shown in the scene directly; animateUnlock() hands it
        // to the inventory.
        key = new DraggableImage("gfx/game/stages/10/key.png", 200, 260, this);
        key.hide();

        lock = new Sprite("gfx/game/stages/10/lock.png", 220, 209, this);
        lock.centerOrigin();
        // The centred origin lets the lock turn about its middle when it swings, and the 150x150
        // touch size sets the area that takes the key drop.
        lock.setTouchSize(150, 150);

        puzzle = new Puzzle();
        // Origin at the level's centre, so the later scale to 0.5 in animateUnlock() shrinks the
        // puzzle about the middle.
        puzzle.setOrigin(getWidth() / 2f, getHeight() / 2f);
        addActor(puzzle);

        // checkSolved() runs only after the lock's 0.7 s move and turn have finished.
        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playUnlock();
                // Touch is switched off at once, so a further drop can't restart the 0.7 s swing.
                lock.disableTouch();

                lock.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(lock.getX() + 10, 70, 0.7f, Interpolation.swingIn), Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playDrop();
                        VibrateManager.instance().vibrate();

                        Level092.this.checkSolved();
                    }
                })));
            }
        });
    }

    @Override
    public void onSolved() {
        door.open();
    }

    /**
     * Disabling touch first stops further cell clicks from changing the board or reaching this
     * again. Timeline: key to inventory at 0.5 s, move to (0, 600) with half scale from 1 s to 2
     * s, then hidden.
     */
    public final void animateUnlock() {
        AudioManager.instance().playSuccess();
        puzzle.setTouchable(Touchable.disabled);

        puzzle.addAction(
                Actions
                        .sequence(
                                Actions.delay(0.5f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        inventory.pickUp(key);
                                    }
                                }),
                                Actions.delay(0.5f),
                                Actions.parallel(
                                        Actions.moveTo(0, 600, 1, Interpolation.swingIn),
                                        Actions.scaleTo(0.5f, 0.5f, 1, Interpolation.swingIn)
                                ),
                                Actions.hide()
                        ));
    }

    public class Puzzle extends Group {
        /**
         * Indexed 0 to 18 column by column; setNeighbours() and areCellsOn() refer to cells by
         * these indices.
         */
        public Cell[] cells;

        /**
         * puzzle is the outer field, which is still null while this constructor runs. It is read
         * only on clicks, after create has assigned it.
         */
        public void checkSolved() {
            // The target has nine cells, as many as start lit, and a ring shift never changes how
            // many are lit, so only their positions have to line up.
            if (puzzle.areCellsOn(5, 6, 7, 8, 9, 11, 12, 14, 15)) {
                animateUnlock();
            }
        }

        public class Cell extends Group {
            public Cell[] neighbours;
            public Sprite image;
            /**
             * lit is the logical state; the image's fade may still be running when it changes.
             */
            public boolean lit;

            /**
             * All cells share one drawable, and the image is shown only while the cell is lit, so
             * an unlit cell is a blank hit area of the same size.
             */
            private Cell(com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cellTex) {
                image = new Sprite(cellTex);
                image.centerOrigin();
                // Touch goes to the Cell group instead of its image, so the listener added below
                // receives the click.
                image.setTouchable(Touchable.disabled);
                addActor(image);
                setSize(image.getWidth(), image.getHeight());

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.instance().playButtonClick();
                        // Only the neighbours change; no cell is in its own list, so the clicked
                        // cell keeps its state.
                        Cell.this.rotateNeighbours();

                        Puzzle.this.checkSolved();
                    }
                });

                image.hide();
                lit = false;
            }

            /**
             * Reads Puzzle.cells, so it must run after all 19 cells exist; any index not yet
             * filled would be stored as null.
             */
            public final void setNeighbours(int... ids) {
                neighbours = new Cell[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    neighbours[i] = cells[ids[i]];
                }
            }

            // Shifts the lit states one step along the neighbour ring
            public final void rotateNeighbours() {
                // Example with neighbours a, b, c lit true, false, false: temp takes c's false, c
                // gets b's false, b gets a's true and a gets temp, giving false, true, false.
                // Needs at least one neighbour; each cell here has three to six.
                boolean temp = neighbours[neighbours.length - 1].lit;
                for (int i = neighbours.length - 2; i >= 0; i--) {
                    neighbours[i + 1].setLit(neighbours[i].lit);
                }
                neighbours[0].setLit(temp);
            }

            public void setLit(boolean on) {
                lit = on;
                // A click can change a cell again within the 0.2 s transition, so image.getActions() is
                // cleared before the new transition is queued.
                if (image.getActions().size > 0) {
                    image.getActions().clear();
                }

                if (lit) {
                    image.fadeIn(0.2f);
                } else {
                    // The hide at the end of the fade keeps an unlit cell's image hidden, matching
                    // lit being false.
                    image.addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.sineOut), Actions.hide()));
                }
            }
        }

        /**
         * Stops at the first unlit cell; an empty id list returns true.
         */
        public boolean areCellsOn(int... ids) {
            for (int id : ids) {
                if (!cells[id].lit) {
                    return false;
                }
            }
            return true;
        }

        private Puzzle() {
            Sprite bg = new Sprite(Level092.this.levelNumber, "bg.png");
            // Centres the backdrop on the game layer, lifted 20 upward.
            bg.setPosition(Level092.this.getGameLayer().getWidth() / 2f - bg.getWidth() / 2f, Level092.this.getGameLayer().getHeight() / 2f - bg.getHeight() / 2f + 20);
            addActor(bg);

            Sprite hintSprite = new Sprite(Level092.this.levelNumber, "hint.png");
            hintSprite.setPosition(335, 10);
            hintSprite.centerOrigin();
            // Endless pulse of the hint about its centre, between 95 percent and full size, 0.7 s
            // each way.
            hintSprite.addAction(
                    Actions
                            .forever(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.7f, Interpolation.sine), Actions.scaleTo(1, 1, 0.7f, Interpolation.sine))));
            addActor(hintSprite);

            com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cellTex = Level092.this.getDrawable("cell_on.png");

            // Hexagonal grid of 19 cells in columns of 3, 4, 5, 4 and 3
            cells = new Cell[19];
            // Trace: cells 0 to 2 sit at x 37 with y 204, 286, 368; cells 3 to 6 at x 119 drop 40
            // to y 164 to 410; cells 7 to 11 at x 201 start at y 124; the base then rises 40 for
            // cells 12 to 15 at x 283 and again for cells 16 to 18 at x 365. These 40 shifts
            // against the 82 spacing stagger the columns into a hex layout.
            int x = 37, y = 122, row = 0, col = 0;
            for (int i = 0; i < cells.length; i++) {
                // These indices start a new column: col advances and row restarts before the
                // increment below.
                if (i == 3 || i == 7 || i == 12 || i == 16) {
                    row = 0;
                    col++;
                    if (i == 3)
                        y -= 40;
                    if (i == 7)
                        y -= 40;
                    if (i == 12)
                        y += 40;
                    if (i == 16)
                        y += 40;
                }
                row++;

                Cell cell = new Cell(cellTex);
                cell.setPosition(col * 82 + x, row * 82 + y);
                addActor(cell);
                cells[i] = cell;
            }

            // Each list names the adjacent cells in order around the cell, and rotateNeighbours()
            // moves lit states along that order, with the last entry wrapping to the first.
            cells[0].setNeighbours(new int[]{4, 3, 1});
            cells[1].setNeighbours(new int[]{2, 5, 4, 0});
            cells[2].setNeighbours(new int[]{6, 5, 1});
            cells[3].setNeighbours(new int[]{0, 4, 8, 7});
            cells[4].setNeighbours(new int[]{5, 9, 8, 3, 0, 1});
            cells[5].setNeighbours(new int[]{6, 10, 9, 4, 1, 2});
            cells[6].setNeighbours(new int[]{11, 10, 5, 2});
            cells[7].setNeighbours(new int[]{8, 12, 3});
            cells[8].setNeighbours(new int[]{9, 13, 12, 7, 3, 4});
            cells[9].setNeighbours(new int[]{10, 14, 13, 8, 4, 5});
            cells[10].setNeighbours(new int[]{11, 15, 14, 9, 5, 6});
            cells[11].setNeighbours(new int[]{15, 10, 6});
            cells[12].setNeighbours(new int[]{13, 16, 7, 8});
            cells[13].setNeighbours(new int[]{14, 17, 16, 12, 8, 9});
            cells[14].setNeighbours(new int[]{15, 18, 17, 13, 9, 10});
            cells[15].setNeighbours(new int[]{18, 14, 10, 11});
            cells[16].setNeighbours(new int[]{17, 12, 13});
            cells[17].setNeighbours(new int[]{16, 13, 14, 18});
            cells[18].setNeighbours(new int[]{17, 14, 15});

            // The start pattern lights cells 1, 4, 6, 8, 9, 10, 13, 15 and 17, against the target
            // of 5, 6, 7, 8, 9, 11, 12, 14 and 15.
            cells[1].setLit(true);
            cells[4].setLit(true);
            cells[6].setLit(true);
            cells[8].setLit(true);
            cells[9].setLit(true);
            cells[10].setLit(true);
            cells[13].setLit(true);
            cells[15].setLit(true);
            cells[17].setLit(true);
        }
    }
}
