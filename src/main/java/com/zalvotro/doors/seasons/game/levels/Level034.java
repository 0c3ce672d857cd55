/*
 * Builds a level whose puzzle is a 4 by 4 grid of numbered cells, ringed by sixteen arrows that
 * each turn in 45-degree steps within a three-position range. A button shows the puzzle panel and
 * a background tap hides it, and both act only while the panel has no running actions. Each Arrow
 * records the cells on its line in coveredCells and adds its cellKey to each such Cell's state, so
 * a Cell is correct when its count of distinct keys equals its target. Every rotation runs
 * Puzzle.checkCompletion, which on success locks input, pulses the arrows, slides the panel off
 * and calls checkSolved.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;

public class Level034 extends BaseLevel {

    public Frame frame;
    public Puzzle puzzle;
    public Button button;

    public Level034() {
        levelNumber = 34;
    }

    @Override
    public void create() {
        super.create();

        Actor bg = new Background(levelNumber);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The background and the button test opposite values of puzzle.isVisible(), so a tap acts
                // on only one of them at a time. Both also require puzzle.getActions().size to be 0.
                if (puzzle.getActions().size == 0 && puzzle.isVisible()) {
                    AudioManager.instance().playButtonClick();
                    // hide() after the fade makes the panel invisible, so the button's
                    // !isVisible() test passes again and the hidden arrows stop receiving taps.
                    puzzle.addAction(Actions.sequence(Actions.fadeOut(0.3f, Interpolation.sineOut), Actions.hide()));
                }
            }
        });

        frame = new Frame(levelNumber);
        frame.setDoorPositions(145f, 124f, 239f, 124f);

        button = new Button(90f, 0f, 300f, 100f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (puzzle.getActions().size == 0 && !puzzle.isVisible()) {
                    AudioManager.instance().playButtonClick();
                    // show() must run before fadeIn so the panel is visible while its alpha rises
                    // from the 0 set below. The action keeps getActions().size above 0 for 0.3 s,
                    // so taps during the fade are ignored.
                    puzzle.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f, Interpolation.sineOut)));
                }
            }
        });

        // The listeners above read the puzzle field only when tapped, and by then it has been
        // assigned here.
        puzzle = new Puzzle();
        puzzle.setPosition(1f, 20f);
        puzzle.setVisible(false);
        puzzle.getColor().a = 0;

        this.addActor(bg);
        this.addActor(frame);
        this.addActor(button);
        // Added last, so the puzzle draws above the background, frame and button and is hit first
        // where they overlap.
        this.addActor(puzzle);
    }

    @Override
    public void onSolved() {
        // With the button gone, nothing can show the puzzle again.
        button.remove();
        // moveBy is relative, so the puzzle drops 600 units from wherever it stands. frame.open()
        // runs only after the slide and hide finish.
        puzzle.addAction(Actions.sequence(Actions.moveBy(0f, -600f, 0.7f, Interpolation.swingIn), Actions.hide(), Actions.run(new Runnable() {
            @Override
            public void run() {
                frame.open();
            }
        })));
    }

    @Override
    public boolean isSolved() {
        // Returns true unconditionally. Within this class, checkSolved is reached only from
        // Puzzle.checkCompletion, once every cell matches its target.
        return true;
    }

    /* INNER CLASSES */
    public class Puzzle extends Group {

        public final int rowCount, columnCount;
        public final float cellWidth, cellHeight;

        /**
         * Set once by checkCompletion and never cleared; arrow taps are ignored once it is true.
         */
        public boolean solved;
        /**
         * targets[i][j] is how many distinct arrows must pass through grid cell (i, j). The first
         * index runs along x, matching Grid's cell placement.
         */
        public int targets[][];
        public Array<Arrow> arrows;
        public Grid grid;

        public Group sampleLayer, overlayLayer;

        private Puzzle() {
            Actor gridImage = new Sprite(levelNumber, "grid_4-4.png");
            addActor(gridImage);
            // The size must be set before createOverlays, which centres the sample on getWidth()
            // and getHeight().
            setSize(gridImage.getWidth(), gridImage.getHeight());

            solved = false;
            targets = new int[][] {
                { 2, 1, 5, 3 },
                { 3, 3, 3, 8 },
                { 3, 0, 3, 3 },
                { 3, 4, 3, 3 }
            };
            // Set before Grid is built, because its constructor reads targets, rowCount,
            // columnCount and the cell sizes.
            rowCount = targets.length;
            columnCount = targets[0].length;
            cellWidth = 79f;
            cellHeight = 78f;

            grid = new Grid();
            // Offsetting the grid by one cell puts arrow positions 0 and 5 just outside grid cells
            // 0 to 3. A cell index is therefore an arrow position minus 1.
            grid.setPosition(cellWidth, cellHeight);
            addActor(grid);

            // Must follow grid creation, because each Arrow constructor calls updateCoveredCells,
            // which looks cells up in grid.
            createArrows();
            createOverlays();
        }

        /**
         * Arguments are (targetValue, dir, row, column), giving four arrows on each side, each
         * starting toward the grid. Example: Arrow(2, 2, 0, 1) has direction 2, so dY = 1 and dX =
         * 0, and it covers cells (0, 0) through (3, 0).
         */
        public final void createArrows() {
            arrows = new Array<Arrow>();
            arrows.add(new Arrow(2, 2, 0, 1));
            arrows.add(new Arrow(3, 2, 0, 2));
            arrows.add(new Arrow(1, 2, 0, 3));
            arrows.add(new Arrow(1, 2, 0, 4));
            arrows.add(new Arrow(4, 4, 1, 5));
            arrows.add(new Arrow(5, 4, 2, 5));
            arrows.add(new Arrow(5, 4, 3, 5));
            arrows.add(new Arrow(5, 4, 4, 5));
            arrows.add(new Arrow(6, 6, 5, 4));
            arrows.add(new Arrow(7, 6, 5, 3));
            arrows.add(new Arrow(6, 6, 5, 2));
            arrows.add(new Arrow(6, 6, 5, 1));
            arrows.add(new Arrow(0, 0, 4, 0));
            arrows.add(new Arrow(7, 0, 3, 0));
            arrows.add(new Arrow(0, 0, 2, 0));
            arrows.add(new Arrow(0, 0, 1, 0));
            for (Arrow arrow : arrows) {
                addActor(arrow);
            }
        }

        public void createOverlays() {
            Actor cell = new Sprite(levelNumber, "cell.png");
            Label.LabelStyle style = ResManager.instance().getLabelStyle("large");
            Label label = new Label("?", style);
            label.setFontScale(1.5f);
            label.setPosition(-4f, 3f);
            label.setSize(cell.getWidth(), cell.getHeight());
            // 1 is Align.center, which centres the "?" inside the cell-sized label box.
            label.setAlignment(1);

            overlayLayer = new Group();
            overlayLayer.setPosition(395f, 389f);
            overlayLayer.setSize(cell.getWidth(), cell.getHeight());
            overlayLayer.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playButtonClick();
                    // The click sound plays even when a fade is still running and the tap does
                    // nothing else.
                    if (sampleLayer.getActions().size == 0) {
                        sampleLayer.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f, Interpolation.sineOut)));
                    }
                }
            });
            overlayLayer.addActor(cell);
            overlayLayer.addActor(label);

            // The atlas texture, tinted black at 60% alpha and stretched to the level's size, dims
            // everything behind the sample.
            Actor shade = new Sprite(ResManager.instance().getTexture("point", "gfx/atlas/game_elements_basic.atlas"));
            shade.setColor(0f, 0f, 0f, 0.6f);
            shade.setSize(Level034.this.getWidth(), Level034.this.getHeight());
            Actor sample = new Sprite(levelNumber, "sample.png");
            sample.setPosition(getWidth() / 2f - sample.getWidth() / 2f, getHeight() / 2f - sample.getHeight() / 2f);

            sampleLayer = new Group();
            // While invisible, the layer takes no hits, so the arrows under it stay tappable.
            sampleLayer.setVisible(false);
            sampleLayer.getColor().a = 0;
            // Offsets the layer by the negated puzzle position as read here, inside the Puzzle
            // constructor.
            sampleLayer.setPosition(-getX(), -getY());
            sampleLayer.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playButtonClick();
                    if (sampleLayer.getActions().size == 0) {
                        sampleLayer.addAction(Actions.sequence(Actions.fadeOut(0.3f, Interpolation.sineIn), Actions.hide()));
                    }
                }
            });
            shade.setPosition(0f, -20f);
            sampleLayer.addActor(shade);
            sampleLayer.addActor(sample);

            addActor(overlayLayer);
            // Added last, so once shown it draws over the grid and arrows and takes taps within
            // its shade.
            addActor(sampleLayer);
        }

        /**
         * Returns at the first cell whose state size differs from its target, so it acts only when
         * all sixteen cells match.
         */
        public final void checkCompletion() {
            Grid.Cell[][] cells = grid.getCells();
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    if (!cells[i][j].isCorrect()) {
                        return;
                    }
                }
            }

            solved = true;
            // A disabled group yields no hits for any child, so no arrow or overlay responds
            // during the exit animation.
            setTouchable(Touchable.disabled);
            // Timeline: the success sound and arrow pulse start at 0.3 s. The 1 s delay wraps
            // another 0.5 s delay, so the slide starts at 1.8 s and checkSolved runs after the
            // hide, at about 2.3 s. getX() is read when this sequence is built.
            addAction(Actions.sequence(
                Actions.delay(0.3f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.instance().playSuccess();
                       for (Arrow arrow : arrows) {
                           // Drops any action still attached to the arrow before the pulse, which
                           // scales it to 1.2 and back over 1 s.
                           arrow.clearActions();
                           arrow.addAction(Actions.sequence(
                               Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.swingOut),
                               Actions.scaleTo(1f, 1f, 0.5f, Interpolation.sineIn)
                           ));
                       }
                    }
                })),
                Actions.delay(1f, Actions.sequence(
                    Actions.delay(0.5f),
                    Actions.moveTo(getX(), -600f, 0.5f, Interpolation.swingIn),
                    Actions.hide(),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Level034.this.checkSolved();
                        }
                    })
                ))
            ));
        }

        /* INNER CLASSES */
        public class Arrow extends Sprite {

            /**
             * Can reach startDirection - 1 or + 1, including -1 or 7 for arrows that start at 0 or
             * 6.
             */
            public int direction;
            public final int startDirection, row, column, cellKey;
            /**
             * Kept so the next update can remove this arrow's key from exactly these cells.
             */
            public Array<Grid.Cell> coveredCells;

            public Arrow(int targetValue, int dir, int rowNum, int colNum) {
                super(levelNumber, "arrow.png");

                direction = dir;
                startDirection = dir;
                row = rowNum;
                column = colNum;
                // Key under which this arrow is counted in the cells it points at
                cellKey = 10 * row + column;
                coveredCells = new Array<Grid.Cell>();
                updateCoveredCells();
                // row maps to x and column to y, on the grid's cell pitch.
                setPosition(row * cellWidth, column * cellHeight);
                centerOrigin();
                // Each direction step is -45 degrees, so direction 2 is -90 degrees.
                setRotation(-45 * dir);
                addTapListener();
            }

            public final void addTapListener() {
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (!solved) {
                            AudioManager.instance().playButtonClick();
                            rotate();
                        }
                    }
                });
            }

            public final void rotate() {
                // Cycles through startDirection - 1, startDirection and startDirection + 1
                if (direction == startDirection + 1) {
                    direction = startDirection - 1;
                } else {
                    direction++;
                }
                // Coverage updates at once while the turn animates over 0.3 s, so checkCompletion
                // sees the new direction immediately.
                updateCoveredCells();
                addAction(Actions.rotateTo(-45 * direction, 0.3f, Interpolation.swingOut));
                checkCompletion();
            }

            public final void updateCoveredCells() {
                // Step per direction, where a direction is a multiple of 45 degrees
                int dY = 0;
                int dX = 0;
                // Example: direction 1 gives dY = 1 and dX = 1. Direction -1 falls to both else
                // branches and gives dY = -1 and dX = 1, the same step as 7.
                if (direction == 0 || direction == 4) {
                    dY = 0;
                } else if (direction > 0 && direction < 4) {
                    dY = 1;
                } else {
                    dY = -1;
                }
                if (direction == 2 || direction == 6) {
                    dX = 0;
                } else if (direction > 2 && direction < 6) {
                    dX = -1;
                } else {
                    dX = 1;
                }
                // Removing the key from the old line first makes cells that leave the line drop
                // this arrow, while cells that stay regain it below. In the constructor the list
                // is still empty.
                for (Grid.Cell cell : coveredCells) {
                    cell.reset(cellKey);
                }
                coveredCells.clear();

                // Walk from the arrow across the grid, collecting every cell on its line
                int i = row + dY - 1;
                int j = column + dX - 1;
                boolean done = false;
                // Stops at the first out-of-range index, so an arrow whose first step leaves the
                // grid covers no cells.
                while (!done) {
                    Grid.Cell cell = grid.getCell(i, j);
                    if (cell != null) {
                        coveredCells.add(cell);
                    } else {
                        done = true;
                    }
                    i += dY;
                    j += dX;
                }
                for (Grid.Cell cell : coveredCells) {
                    cell.advance(cellKey);
                }
            }
        }
        public class Grid extends Group {

            public Cell[][] cells;

            private Grid() {
                Label.LabelStyle style = ResManager.instance().getLabelStyle("digit");
                cells = new Cell[rowCount][columnCount];
                for (int i = 0; i < rowCount; i++) {
                    for (int j =0 ; j < columnCount; j++) {
                        Cell cell = new Cell(targets[i][j], style);
                        cell.setPosition(i * cellWidth, j * cellHeight);
                        addActor(cell);
                        cells[i][j] = cell;
                    }
                }
            }
            public Cell[][] getCells() {
                return cells;
            }
            /**
             * Returns null for any index outside the grid, and updateCoveredCells uses that null
             * to end its walk.
             */
            public Cell getCell(int i, int j) {
                if (i < 0 || i >= rowCount || j < 0 || j >= columnCount) {
                    return null;
                } else {
                    return cells[i][j];
                }
            }
            /* INNER CLASSES */
            public class Cell extends Group {

                public final int target;
                /**
                 * Keys of the arrows currently passing through this cell. Since advance keeps them
                 * distinct, size is the arrow count.
                 */
                public IntArray state;
                public Label label;

                private Cell(int targetValue, Label.LabelStyle style) {
                    target = targetValue;
                    state = new IntArray();
                    label = new Label("0/" + targetValue, style);
                    // Centred using the preferred size of the initial "0/target" text; later texts
                    // keep this position.
                    label.setPosition(cellWidth / 2f - label.getPrefWidth() / 2f, cellHeight / 2f - label.getPrefHeight() / 2f - 4);
                    addActor(label);
                }

                public final boolean isCorrect() {
                    // Exact equality, so a cell crossed by more arrows than its target is as wrong
                    // as one with fewer.
                    return state.size == target;
                }

                /**
                 * If state.contains(key) is already true, only the label is refreshed. So repeating a key
                 * for the same cell changes nothing else.
                 */
                public void advance(int key) {
                    if (!state.contains(key)) {
                        state.add(key);
                    }
                    refreshLabel();
                }
                public void reset(int key) {
                    // removeValue drops one matching key. advance never adds duplicates, so no
                    // copy remains, and a missing key leaves state unchanged.
                    state.removeValue(key);
                    refreshLabel();
                }
                public final void refreshLabel() {
                    // Example: two arrows over a target of 3 shows "2/3".
                    label.setText(state.size + "/" + target);
                }
            }
        }
    }

}
