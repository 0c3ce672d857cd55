package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.engine.core.common.logic.game.level.BaseLevel;
import app.engine.core.common.logic.service.AudioManager;
import app.engine.core.common.logic.service.Haptics;
import app.engine.core.common.logic.asset.AssetType;
import app.engine.core.common.ui.actor.Background;
import app.engine.core.common.ui.actor.DraggableImage;
import app.engine.core.common.ui.actor.Frame;
import app.engine.core.common.ui.actor.Sprite;
import app.engine.core.common.ui.actor.Trigger;

public class Level092 extends BaseLevel {

    public DraggableImage key;
    public Sprite lock;
    public Frame background;
    public Puzzle puzzle;

    public Level092() {
        C = 92;

        E.a(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/10/lock.png");
        E.a(AssetType.TEXTURE, "gfx/game/stages/10/key.png");
    }

    @Override
    public boolean Y() {
        return true;
    }

    @Override
    public void a0() {
        super.a0();

        b(new Background("gfx/game/stages/10/bg.jpg"));

        background = new Frame(C, "gfx/game/stages/10/");
        background.d(122f, 125f, 244f, 125f);
        b(background);

        key = new DraggableImage("gfx/game/stages/10/key.png", 200, 260, this);
        key.T();

        lock = new Sprite("gfx/game/stages/10/lock.png", 220, 209, this);
        lock.U();
        lock.h(150, 150);

        puzzle = new Puzzle();
        puzzle.c(D() / 2f, p() / 2f);
        b(puzzle);

        // Z() runs only after the lock's 0.7 s move and turn have finished.
        lock.b(new Trigger(key) {
            @Override
            public void e() {
                AudioManager.m().j();
                lock.W();

                lock.a(Actions.b(Actions.a(Actions.b(lock.E() + 10, 70, 0.7f, Interpolation.p), Actions.c(-60, 0.7f, Interpolation.p)), Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager.m().d();
                        Haptics.b().a();

                        Level092.this.Z();
                    }
                })));
            }
        });
    }

    @Override
    public void h0() {
        background.Z();
    }

    public final void animateUnlock() {
        AudioManager.m().h();
        // Touch is disabled first so no further click can change cells or call checkSolved again
        // while the puzzle animates away.
        puzzle.a(Touchable.disabled);

        puzzle.a(
                Actions
                        .a(
                                Actions.b(0.5f),
                                Actions.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        F.d(key);
                                    }
                                }),
                                Actions.b(0.5f),
                                Actions.a(
                                        Actions.b(0, 600, 1, Interpolation.p),
                                        Actions.d(0.5f, 0.5f, 1, Interpolation.p)
                                ),
                                Actions.a()
                        ));
    }

    public class Puzzle extends Group {
        public Cell[] cells;

        /**
         * puzzle is the outer field, which is still null while this constructor runs. It is read
         * only on clicks, after a0 has assigned it.
         */
        public void checkSolved() {
            // Rotations only move lit states between cells, so exactly nine cells stay lit, the
            // same count as the starting set. With nine lit, this check passes only when these
            // nine are the lit ones.
            if (puzzle.areCellsOn(5, 6, 7, 8, 9, 11, 12, 14, 15)) {
                animateUnlock();
            }
        }

        public class Cell extends Group {
            public Cell[] neighbours;
            public Sprite image;
            public boolean lit;

            private Cell(c.e.a.a0.a.l.n cellTex) {
                image = new Sprite(cellTex);
                image.U();
                // Hits pass through the image to this Cell, whose listener handles the click.
                image.a(Touchable.disabled);
                b(image);
                f(image.D(), image.p());

                b(new ClickListener() {
                    @Override
                    public void b(InputEvent event, float x, float y) {
                        AudioManager.m().f();
                        // The clicked cell keeps its own state, since no cell is in its own
                        // neighbour list.
                        Cell.this.rotateNeighbours();

                        Puzzle.this.checkSolved();
                    }
                });

                image.T();
                // Every cell starts unlit. The Puzzle constructor lights the starting set
                // afterwards.
                lit = false;
            }

            /**
             * Reads cells, so it may be called only once all 19 cells exist. The order of ids sets
             * the ring the states rotate around.
             */
            public final void setNeighbours(int... ids) {
                neighbours = new Cell[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    neighbours[i] = cells[ids[i]];
                }
            }

            // Shifts the lit states one step along the neighbour ring
            public final void rotateNeighbours() {
                // Walks backwards so each state is read before it is overwritten, with the last
                // one saved first. Example: ring states (on, off, off) become (off, on, off). An
                // empty list would fail here, but every list has 3 to 6 entries.
                boolean temp = neighbours[neighbours.length - 1].lit;
                for (int i = neighbours.length - 2; i >= 0; i--) {
                    neighbours[i + 1].setLit(neighbours[i].lit);
                }
                neighbours[0].setLit(temp);
            }

            public void setLit(boolean on) {
                lit = on;
                // A click can change a cell again within the 0.2 s transition, so image.m() is
                // cleared before the new transition is queued.
                if (image.m().b > 0) {
                    image.m().clear();
                }

                if (lit) {
                    image.o(0.2f);
                } else {
                    image.a(Actions.b(Actions.b(0.2f, Interpolation.n), Actions.a()));
                }
            }
        }

        /**
         * Returns true for an empty ids list.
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
            Sprite bg = new Sprite(Level092.this.C, "bg.png");
            bg.d(Level092.this.j0().D() / 2f - bg.D() / 2f, Level092.this.j0().p() / 2f - bg.p() / 2f + 20);
            b(bg);

            Sprite hintSprite = new Sprite(Level092.this.C, "hint.png");
            hintSprite.d(335, 10);
            hintSprite.U();
            hintSprite.a(
                    Actions
                            .a(Actions.b(Actions.d(0.95f, 0.95f, 0.7f, Interpolation.l), Actions.d(1, 1, 0.7f, Interpolation.l))));
            b(hintSprite);

            // One texture is shared by all 19 cells.
            c.e.a.a0.a.l.n cellTex = Level092.this.b("cell_on.png");

            // Hexagonal grid of 19 cells in columns of 3, 4, 5, 4 and 3
            cells = new Cell[19];
            // Column x is col * 82 + 37, giving 37, 119, 201, 283 and 365. row is reset to 0 and
            // raised before use, so each column's first cell sits one 82 step past y.
            int x = 37, y = 122, row = 0, col = 0;
            for (int i = 0; i < cells.length; i++) {
                // The first two column changes drop y by 40 and the last two raise it back,
                // offsetting neighbouring columns by about half a cell. Example: cell 7, the first
                // of the middle column, lands at (201, 82 + 42 = 124).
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
                cell.d(col * 82 + x, row * 82 + y);
                b(cell);
                cells[i] = cell;
            }

            // Must follow the loop, because setNeighbours reads cells. Edge cells have 3 or 4
            // neighbours and inner cells have 6.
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

            // These are the nine starting lit cells. The rotations keep this count, which
            // checkSolved relies on.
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
