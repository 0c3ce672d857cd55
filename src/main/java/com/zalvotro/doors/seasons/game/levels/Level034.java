package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.b_2;
import c.e.a.a0.a.e_2;
import c.e.a.a0.a.f;
import c.e.a.a0.a.i;
import c.e.a.a0.a.l.d_2;
import common.framework.base.core.scene.actors.Background;
import common.framework.base.core.scene.actors.Button;
import common.framework.base.core.scene.actors.Frame;
import common.framework.base.core.scene.actors.Sprite;
import common.framework.base.core.system.managers.Assets;
import common.framework.base.core.system.managers.AudioManager;
import common.framework.base.core.system.screens.levels.BaseLevel;

public class Level034 extends BaseLevel {

    public Frame frame;
    public Puzzle puzzle;
    public Button button;

    public Level034() {
        levelNumber = 34;
    }

    @Override
    public void init() {
        super.init();

        b_2 bg = new Background(levelNumber);
        bg.b(new d_2() {
            @Override
            public void b(f event, float x, float y) {
                // The background and the button test opposite values of puzzle.J(), so a tap acts
                // on only one of them at a time. Both also require puzzle.m().b to be 0.
                if (puzzle.m().b == 0 && puzzle.J()) {
                    AudioManager.getInstance().playClick();
                    puzzle.a(c.e.a.a0.a.j.a_2.b(c.e.a.a0.a.j.a_2.b(0.3f, c.e.a.w.f.n), c.e.a.a0.a.j.a_2.a()));
                }
            }
        });

        frame = new Frame(levelNumber);
        frame.d(145f, 124f, 239f, 124f);

        button = new Button(90f, 0f, 300f, 100f);
        button.b(new d_2() {
            @Override
            public void b(f event, float x, float y) {
                if (puzzle.m().b == 0 && !puzzle.J()) {
                    AudioManager.getInstance().playClick();
                    puzzle.a(c.e.a.a0.a.j.a_2.b(c.e.a.a0.a.j.a_2.d(), c.e.a.a0.a.j.a_2.a(0.3f, c.e.a.w.f.n)));
                }
            }
        });

        puzzle = new Puzzle();
        puzzle.d(1f, 20f);
        puzzle.b(false);
        puzzle.n().d = 0;

        this.b(bg);
        this.b(frame);
        this.b(button);
        this.b(puzzle);
    }

    @Override
    public void onExit() {
        button.L();
        // frame.open() runs only at the end of this sequence, after the puzzle's move of -600 on
        // y.
        puzzle.a(c.e.a.a0.a.j.a_2.b(c.e.a.a0.a.j.a_2.a(0f, -600f, 0.7f, c.e.a.w.f.p), c.e.a.a0.a.j.a_2.a(), c.e.a.a0.a.j.a_2.a(new Runnable() {
            @Override
            public void run() {
                frame.open();
            }
        })));
    }

    @Override
    public boolean usesBackground() {
        return true;
    }

    /* INNER CLASSES */
    public class Puzzle extends e_2 {

        public final int rowCount, columnCount;
        public final float cellWidth, cellHeight;

        public boolean solved;
        public int targets[][];
        public c.e.a.b0.a_2<Arrow> arrows;
        public Grid grid;

        public e_2 sampleLayer, overlayLayer;

        private Puzzle() {
            b_2 grid4 = new Sprite(levelNumber, "grid_4-4.png");
            b(grid4);
            f(grid4.D(), grid4.p());

            solved = false;
            // Cell targets, read as targets[i][j], where i sets the x position and j the y
            // position in Grid. Every row must be as long as the first, because columnCount comes
            // from targets[0] and bounds every lookup.
            targets = new int[][] {
                { 2, 1, 5, 3 },
                { 3, 3, 3, 8 },
                { 3, 0, 3, 3 },
                { 3, 4, 3, 3 }
            };
            rowCount = targets.length;
            columnCount = targets[0].length;
            cellWidth = 79f;
            cellHeight = 78f;

            // The grid must exist before createArrows, because each Arrow constructor calls
            // updateCoveredCells, which reads cells through grid.
            grid = new Grid();
            grid.d(cellWidth, cellHeight);
            b(grid);

            createArrows();
            createOverlays();
        }

        public final void createArrows() {
            arrows = new c.e.a.b0.a_2<Arrow>();
            // Arguments are (targetValue, dir, rowNum, colNum). Arrows sit on a 6x6 ring around
            // the 4x4 grid: rows and columns 0 and 5 are outside it, and 1 to 4 line up with grid
            // indices 0 to 3.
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
                b(arrow);
            }
        }

        public void createOverlays() {
            b_2 cell = new Sprite(levelNumber, "cell.png");
            c.e.a.a0.a.k.i.a_2 style = Assets.getInstance().getLabelStyle("large");
            c.e.a.a0.a.k.i label = new c.e.a.a0.a.k.i("?", style);
            label.l(1.5f);
            label.d(-4f, 3f);
            label.f(cell.D(), cell.p());
            label.e(1);

            overlayLayer = new e_2();
            overlayLayer.d(395f, 389f);
            overlayLayer.f(cell.D(), cell.p());
            overlayLayer.b(new d_2() {
                @Override
                public void b(f event, float x, float y) {
                    AudioManager.getInstance().playClick();
                    if (sampleLayer.m().b == 0) {
                        sampleLayer.a(c.e.a.a0.a.j.a_2.b(c.e.a.a0.a.j.a_2.d(), c.e.a.a0.a.j.a_2.a(0.3f, c.e.a.w.f.n)));
                    }
                }
            });
            overlayLayer.b(cell);
            overlayLayer.b(label);

            b_2 point = new Sprite(Assets.getInstance().getRegion("point", "gfx/atlas/game_elements_basic.atlas"));
            point.c(0f, 0f, 0f, 0.6f);
            point.f(Level034.this.D(), Level034.this.p());
            b_2 sample = new Sprite(levelNumber, "sample.png");
            sample.d(D() / 2f - sample.D() / 2f, p() / 2f - sample.p() / 2f);

            sampleLayer = new e_2();
            sampleLayer.b(false);
            sampleLayer.n().d = 0;
            sampleLayer.d(-E(), -F());
            sampleLayer.b(new d_2() {
                @Override
                public void b(f event, float x, float y) {
                    AudioManager.getInstance().playClick();
                    if (sampleLayer.m().b == 0) {
                        sampleLayer.a(c.e.a.a0.a.j.a_2.b(c.e.a.a0.a.j.a_2.b(0.3f, c.e.a.w.f.m), c.e.a.a0.a.j.a_2.a()));
                    }
                }
            });
            point.d(0f, -20f);
            sampleLayer.b(point);
            sampleLayer.b(sample);

            b(overlayLayer);
            b(sampleLayer);
        }

        /**
         * Stops at the first cell whose count differs from its target, so nothing changes until
         * every cell matches.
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

            // Set before the animations start, so arrow taps are ignored from this point on.
            solved = true;
            a(i.disabled);
            a(c.e.a.a0.a.j.a_2.b(
                c.e.a.a0.a.j.a_2.a(0.3f, c.e.a.a0.a.j.a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.getInstance().playSuccess();
                       for (Arrow arrow : arrows) {
                           arrow.j();
                           arrow.a(c.e.a.a0.a.j.a_2.b(
                               c.e.a.a0.a.j.a_2.d(1.2f, 1.2f, 0.5f, c.e.a.w.f.q),
                               c.e.a.a0.a.j.a_2.d(1f, 1f, 0.5f, c.e.a.w.f.m)
                           ));
                       }
                    }
                })),
                c.e.a.a0.a.j.a_2.a(1f, c.e.a.a0.a.j.a_2.b(
                    c.e.a.a0.a.j.a_2.b(0.5f),
                    c.e.a.a0.a.j.a_2.b(E(), -600f, 0.5f, c.e.a.w.f.p),
                    c.e.a.a0.a.j.a_2.a(),
                    c.e.a.a0.a.j.a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            Level034.this.complete();
                        }
                    })
                ))
            ));
        }

        /* INNER CLASSES */
        public class Arrow extends Sprite {

            public int direction;
            public final int startDirection, row, column, cellKey;
            public c.e.a.b0.a_2<Grid.Cell> coveredCells;

            public Arrow(int targetValue, int dir, int rowNum, int colNum) {
                super(levelNumber, "arrow.png");

                direction = dir;
                startDirection = dir;
                row = rowNum;
                column = colNum;
                // Key under which this arrow is counted in the cells it points at
                cellKey = 10 * row + column;
                coveredCells = new c.e.a.b0.a_2<Grid.Cell>();
                // coveredCells is still empty here, so this first update only advances. For
                // example, the arrow at row 4, column 1 uses key 41. Keys stay distinct while
                // column is below 10.
                updateCoveredCells();
                // row drives x and column drives y, the same axes Grid uses for cells.
                d(row * cellWidth, column * cellHeight);
                U();
                // The angle is -45 degrees per direction step. For example, dir 6 gives -270.
                e((float) (-45 * dir));
                addTapListener();
            }

            public final void addTapListener() {
                b(new d_2() {
                    @Override
                    public void b(f event, float x, float y) {
                        if (!solved) {
                            AudioManager.getInstance().playClick();
                            rotate();
                        }
                    }
                });
            }

            /**
             * Example: with startDirection 2, taps give 3, 1, 2, 3. With startDirection 0,
             * direction reaches -1.
             */
            public final void rotate() {
                // Cycles through startDirection - 1, startDirection and startDirection + 1
                if (direction == startDirection + 1) {
                    direction = startDirection - 1;
                } else {
                    direction++;
                }
                // Counts must be updated before checkCompletion runs, so that the check sees the
                // new direction.
                updateCoveredCells();
                a(c.e.a.a0.a.j.a_2.c(-45 * direction, 0.3f, c.e.a.w.f.q));
                checkCompletion();
            }

            public final void updateCoveredCells() {
                // Step per direction, where a direction is a multiple of 45 degrees
                int dY = 0;
                int dX = 0;
                // Steps per direction: 0 gives dX 1, 2 gives dY 1, 4 gives dX -1 and 6 gives dY
                // -1. A direction of -1 falls into both else branches (dY -1, dX 1), the same step
                // as 7.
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
                // The old cells drop this key before the new line is advanced. Otherwise they
                // would keep counting an arrow that no longer points at them.
                for (Grid.Cell c : coveredCells) {
                    c.reset(cellKey);
                }
                coveredCells.clear();

                // Walk from the arrow across the grid, collecting every cell on its line
                int i = row + dY - 1;
                // The -1 maps ring coordinates to grid indices. For example, row 0, column 1,
                // direction 2 starts at cell (0, 0) and walks down to (3, 0).
                int j = column + dX - 1;
                boolean done = false;
                while (!done) {
                    // getCell returns null off the grid, which ends the walk. If the first step is
                    // already off the grid, the arrow covers nothing.
                    Grid.Cell cell = grid.getCell(i, j);
                    if (cell != null) {
                        coveredCells.add(cell);
                    } else {
                        done = true;
                    }
                    i += dY;
                    j += dX;
                }
                for (Grid.Cell c : coveredCells) {
                    c.advance(cellKey);
                }
            }
        }
        public class Grid extends e_2 {

            public Cell[][] cells;

            private Grid() {
                c.e.a.a0.a.k.i.a_2 style = Assets.getInstance().getLabelStyle("digit");
                // Depends on rowCount, columnCount, targets and cellWidth/cellHeight, which the
                // Puzzle constructor sets before creating the grid.
                cells = new Cell[rowCount][columnCount];
                for (int i = 0; i < rowCount; i++) {
                    for (int j =0 ; j < columnCount; j++) {
                        Cell cell = new Cell(targets[i][j], style);
                        cell.d(i * cellWidth, j * cellHeight);
                        b(cell);
                        cells[i][j] = cell;
                    }
                }
            }
            public Cell[][] getCells() {
                return cells;
            }
            public Cell getCell(int i, int j) {
                if (i < 0 || i >= rowCount || j < 0 || j >= columnCount) {
                    return null;
                } else {
                    return cells[i][j];
                }
            }
            /* INNER CLASSES */
            public class Cell extends e_2 {

                public final int target;
                public c.e.a.b0.m state;
                public c.e.a.a0.a.k.i label;

                private Cell(int targetValue, c.e.a.a0.a.k.i.a_2 style) {
                    target = targetValue;
                    state = new c.e.a.b0.m();
                    label = new c.e.a.a0.a.k.i("0/" + targetValue, style);
                    // Centres the label in the cell, then shifts it 4 units down on y.
                    label.d(cellWidth / 2f - label.e() / 2f, cellHeight / 2f - label.c() / 2f - 4);
                    b(label);
                }

                public final boolean isCorrect() {
                    return state.b == target;
                }

                /**
                 * If state.b(key) is already true, only the label is refreshed. So repeating a key
                 * for the same cell changes nothing else.
                 */
                public void advance(int key) {
                    if (!state.b(key)) {
                        state.a(key);
                    }
                    refreshLabel();
                }
                public void reset(int key) {
                    state.f(key);
                    refreshLabel();
                }
                public final void refreshLabel() {
                    label.a((CharSequence) (state.b + "/" + target));
                }
            }
        }
    }

}
