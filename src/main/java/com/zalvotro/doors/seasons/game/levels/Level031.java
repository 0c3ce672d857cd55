/*
 * Builds a level whose puzzle is a board of 25 lamps that a button opens and closes, and that a
 * tap on the background also closes. A tap on a lamp flips it and its orthogonal neighbours, and
 * Puzzle.checkSolved() then tests whether all of them are lit. When they are, celebrate() flashes
 * the cells in rings and afterwards hands over to the level's checkSolved(). onSolved() drops the
 * board off screen, grows a wobbling flame and reveals the lever. The first opening plays an intro
 * that lights all cells, clears them and lays down the starting pattern, while taps on the grid
 * and the background are blocked.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Lever;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * A 5x5 lights-out board that opens from a button; lighting every cell plays a wave animation and
 * then calls the level's checkSolved().
 */
public class Level031 extends BaseLevel {
    public Sprite flame, stand;
    public Background background;

    /**
     * The button and background listeners read this field only when clicked, so it can be assigned
     * after they are created.
     */
    public Puzzle puzzle;
    public Button button;
    public Lever lock;

    public boolean firstOpen;

    public Level031() {
        super();
        levelNumber = 31;
    }

    @Override
    public void create() {
        super.create();

        // Starts true and is cleared the first time the board opens, so the all-on, all-off intro
        // and the starting pattern play only once per create call.
        firstOpen = true;

        background = new Background(levelNumber);
        lock = new Lever(levelNumber);
        lock.setPosition(125, 120);
        lock.setSize(225, 350);

        flame = new Sprite(levelNumber, "flame.png");
        flame.setPosition(109, 173);
        stand = new Sprite(levelNumber, "stand.png");
        stand.setPosition(161, 92);

        button = new Button(30, 200, 100, 150);
        // Any click while the board still has a fade running is ignored, so a show and a hide
        // never overlap on the puzzle group.
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (puzzle.getActions().size > 0) return;
                AudioManager.instance().playButtonClick();
                if (!puzzle.isVisible()) {
                    puzzle.addAction(Actions.sequence(
                            Actions.show(),
                            Actions.fadeIn(0.3F, Interpolation.sineIn)));
                    // Intro: grid and background taps are blocked and every cell is lit at once.
                    // At 0.5 s all go dark, and at 0.9 s (0.5 + 0.4, because the sequence runs the
                    // delays back to back) the pattern is lit and taps are allowed again.
                    if (firstOpen) {
                        firstOpen = false;
                        puzzle.getGrid().setTouchable(Touchable.disabled);
                        background.setTouchable(Touchable.disabled);
                        Puzzle.Cell[][] cells = puzzle.getGrid().getCells();
                        for (int i = 0; i < 5; ++i)
                            for (int j = 0; j < 5; ++j)
                                cells[i][j].turnOn();
                        puzzle.getGrid().addAction(Actions.sequence(
                                Actions.delay(0.5F, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        Puzzle.Cell[][] cells = puzzle.getGrid().getCells();
                                        for (int i = 0; i < 5; ++i)
                                            for (int j = 0; j < 5; ++j)
                                                cells[i][j].turnOff();
                                    }
                                })),
                                Actions.delay(0.4F, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Every cell was just turned off, so applyPattern(), which
                                        // only turns cells on, leaves the 12 pattern cells lit and
                                        // the other 13 dark.
                                        puzzle.getGrid().applyPattern();
                                        puzzle.getGrid().setTouchable(Touchable.enabled);
                                        background.setTouchable(Touchable.enabled);
                                    }
                                }))
                        ));
                    }
                } else {
                    // The board is visible and idle, so it fades out and is hidden, which sends
                    // the next click to the show branch.
                    puzzle.addAction(Actions.sequence(
                            Actions.fadeOut(0.3F, Interpolation.sineOut),
                            Actions.hide()));
                }
            }
        });
        // A background tap closes an open board. The click sound plays before the busy check, so
        // it sounds even when the tap is then ignored.
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playButtonClick();
                if (puzzle.getActions().size > 0) return;
                if (puzzle.isVisible()) {
                    puzzle.addAction(Actions.sequence(
                            Actions.fadeOut(0.3F, Interpolation.sineOut),
                            Actions.hide()));
                }
            }
        });

        // The flame takes no taps and stays hidden at alpha 0 until onSolved() fades it in.
        flame.setTouchable(Touchable.disabled);
        flame.hide();
        flame.setAlpha(0.0F);
        stand.setTouchable(Touchable.disabled);

        puzzle = new Puzzle();
        puzzle.setPosition(5.0F, 50.0F);
        puzzle.setVisible(false);
        // Hidden with alpha 0, the board makes the first button click take the show-and-fade-in
        // branch.
        puzzle.getColor().a = 0.0F;

        // Add order is draw order: the board draws over the button, flame and stand, and the
        // lever, added last, draws on top of everything.
        addActor(background);
        addActor(flame);
        addActor(stand);
        addActor(button);
        addActor(puzzle);
        addActor(lock);
    }

    @Override
    public void onSolved() {
        // Removing the button stops the board from being reopened, while the board swings 600
        // units down over 0.7 s and is then hidden.
        button.remove();
        puzzle.addAction(Actions.sequence(
                Actions.moveBy(0, -600, 0.7F, Interpolation.swingIn),
                Actions.hide()));
        // The flame starts after the same 0.7 s, once the board has left.
        addAction(Actions.delay(0.7F, Actions.run(new Runnable() {
            @Override
            public void run() {
                AudioManager.instance().playSuccess();
                // Scale 0 with the origin near the bottom centre (45% across, 10% up) makes the
                // flame grow upward out of its base as it scales to 1.
                flame.setScale(0.0F);
                flame.setOrigin(
                        flame.getWidth() * 0.45F,
                        flame.getHeight() * 0.1F);
                // From the start of this run, 0.5 s of fading and growing comes first. Then a
                // parallel runs two endless wobbles (a tilt flip between -2 and 2 degrees every
                // 0.5 s, and a 0.8 s squash and stretch that returns to scale 1) beside a one-off
                // run after 1.0 s. The sound and the lever therefore come 1.5 s in, or 2.2 s after
                // onSolved(), and the forever actions keep the parallel running.
                flame.addAction(Actions.sequence(
                        Actions.show(),
                        Actions.parallel(
                                Actions.fadeIn(0.5F),
                                Actions.scaleTo(1.0F, 1.0F, 0.5F, Interpolation.swingOut)),
                        Actions.parallel(
                                Actions.forever(Actions.parallel(
                                        Actions.sequence(
                                                Actions.rotateTo(-2, 0),
                                                Actions.delay(0.5F),
                                                Actions.rotateTo(2, 0),
                                                Actions.delay(0.5F)
                                        )
                                )),
                                Actions.forever(Actions.parallel(
                                        Actions.sequence(
                                                Actions.scaleBy(0.05F, -0.025F, 0.4F, Interpolation.sine),
                                                Actions.scaleBy(-0.05F, 0.025F, 0.4F, Interpolation.sine)
                                        )
                                )),
                                Actions.delay(1.0F, Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().play("sfx/main/magical_thing.mp3");
                                        lock.setVisible(true);
                                    }
                                }))
                        )
                ));
            }
        })));
    }

    @Override
    public boolean isSolved() {
        // Always true; for this level, the board's own win check leads to celebrate(), which calls
        // checkSolved().
        return true;
    }

    /**
     * Wraps the Grid so that showing, hiding and moving the board each act on one actor.
     */
    public class Puzzle extends Group {
        public Grid grid;

        private Puzzle() {
            super();
            grid = new Grid();
            addActor(grid);
        }

        public Grid getGrid() {
            return grid;
        }

        /**
         * Lays out 25 cells of 94x94 in a 470x470 square, with i as the column (x = i * 94) and j
         * as the row (y = j * 94), and serves every tap with one listener.
         */
        public class Grid extends Group {
            public Cell[][] cells;

            private Grid() {
                super();
                // Both drawables are loaded once and shared by every cell.
                TextureRegionDrawable onDrawable = Level031.this.getDrawable("el_on.png");
                TextureRegionDrawable offDrawable = Level031.this.getDrawable("el_off.png");
                cells = new Cell[5][5];
                for (int i = 0; i < 5; ++i)
                    for (int j = 0; j < 5; ++j) {
                        Cell cell = new Cell(onDrawable, offDrawable);
                        cell.setPosition(i * 94, j * 94);
                        // The click handler reads these grid coordinates back to find the
                        // neighbours, so they must match the cell's indices in the cells array.
                        cell.setPosition(new GridPoint2(i, j));
                        cell.setSize(94, 94);
                        addActor(cell);
                        cells[i][j] = cell;
                    }
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // hit() returns the deepest touchable actor, and the cell's two images are
                        // untouchable, so the Cell group itself comes back. A null result or any
                        // non-Cell actor is ignored.
                        Actor actor = Grid.this.hit(x, y, true);
                        if (actor == null || !(actor instanceof Cell)) return;
                        AudioManager.instance().playButtonClick();
                        GridPoint2 point = ((Cell) actor).getPosition();
                        int i = point.x, j = point.y;
                        // toggle the tapped cell and its four neighbours
                        cells[i][j].toggle();
                        // Each neighbour is bounds-checked, so a corner tap flips 3 cells, an edge
                        // tap 4 and an interior tap 5. For example, (0,0) flips (0,0), (1,0) and
                        // (0,1).
                        if (i - 1 >= 0) cells[i - 1][j].toggle();
                        if (i + 1 < 5) cells[i + 1][j].toggle();
                        if (j - 1 >= 0) cells[i][j - 1].toggle();
                        if (j + 1 < 5) cells[i][j + 1].toggle();
                        // This is Puzzle.checkSolved(), which runs after every tap; it is not the
                        // level's check.
                        checkSolved();
                    }
                });
                // Lighting the pattern here means the board already holds it before the first
                // open; the intro lights it again.
                applyPattern();
            }

            // starting pattern of lit cells
            public final void applyPattern() {
                // Lights 12 cells placed symmetrically about the centre, leaving (2,2) dark. It
                // only turns cells on and never turns any off.
                cells[0][0].turnOn();
                cells[0][4].turnOn();
                cells[1][1].turnOn();
                cells[1][2].turnOn();
                cells[1][3].turnOn();
                cells[2][1].turnOn();
                cells[2][3].turnOn();
                cells[3][1].turnOn();
                cells[3][2].turnOn();
                cells[3][3].turnOn();
                cells[4][0].turnOn();
                cells[4][4].turnOn();
            }

            /**
             * Returns the field itself, so callers work on the live cells.
             */
            public Cell[][] getCells() {
                return cells;
            }
        }

        /**
         * The loop conditions stop the scan at the first dark cell, and celebrate() runs only when
         * all 25 cells are lit.
         */
        public void checkSolved() {
            Puzzle.Cell[][] cells = grid.getCells();
            boolean allLit = true;
            for (int i = 0; i < 5 && allLit; ++i)
                for (int j = 0; j < 5 && allLit; ++j) {
                    if (!cells[i][j].isLit()) allLit = false;
                }
            if (allLit) celebrate();
        }

        // cells flash in waves from the centre out to the corners
        public void celebrate() {
            AudioManager.instance().playSuccess();
            // Disabling the Puzzle group stops hits reaching the grid, so no tap changes the board
            // while the waves play.
            setTouchable(Touchable.disabled);

            Cell[][] cells = grid.getCells();

            for (int i = 0; i < 5; ++i)
                for (int j = 0; j < 5; ++j) {
                    // Ring timing: the centre flashes at 0.3 s, the other 8 inner cells at 0.6 s,
                    // the 12 non-corner edge cells at 0.9 s and the 4 corners at 1.2 s. Each flash
                    // is a click followed by a 0.3 s fade out and a 0.3 s fade in of the whole
                    // cell.
                    if (i == 2 && j == 2) {
                        cells[i][j].addAction(Actions.sequence(
                                Actions.delay(0.3F),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playButtonClick();
                                    }
                                }),
                                Actions.fadeOut(0.3F, Interpolation.sineIn),
                                Actions.fadeIn(0.3F, Interpolation.sineOut)
                        ));
                    } else if (i > 0 && i < 4 && j > 0 && j < 4) {
                        cells[i][j].addAction(Actions.sequence(
                                Actions.delay(0.6F),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playButtonClick();
                                    }
                                }),
                                Actions.fadeOut(0.3F, Interpolation.sineIn),
                                Actions.fadeIn(0.3F, Interpolation.sineOut)
                        ));
                    } else if (i != 0 && i != 4 || j != 0 && j != 4) {
                        cells[i][j].addAction(Actions.sequence(
                                Actions.delay(0.90000004F),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playButtonClick();
                                    }
                                }),
                                Actions.fadeOut(0.3F, Interpolation.sineIn),
                                Actions.fadeIn(0.3F, Interpolation.sineOut)
                        ));
                    } else {
                        cells[i][j].addAction(Actions.sequence(
                                Actions.delay(1.2F),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playButtonClick();
                                    }
                                }),
                                Actions.fadeOut(0.3F, Interpolation.sineIn),
                                Actions.fadeIn(0.3F, Interpolation.sineOut)
                        ));
                    }
                }

            // 1.8 s matches the end of the corner flashes, so checkSolved() runs after the last wave.
            addAction(Actions.delay(1.8000001F, Actions.run(new Runnable() {
                @Override
                public void run() {
                    Level031.this.checkSolved();
                }
            })));
        }

        /**
         * One lamp. lit is the state the win check reads, while the two stacked images only show
         * that state through a 0.2 s cross-fade.
         */
        public class Cell extends Group {
            public boolean lit;
            public GridPoint2 position;
            public final Sprite onImage;
            public final Sprite offImage;

            private Cell(TextureRegionDrawable onDrawable, TextureRegionDrawable offDrawable) {
                super();
                lit = false;
                onImage = new Sprite(onDrawable);
                offImage = new Sprite(offDrawable);
                onImage.setPosition(2,2);
                offImage.setPosition(2,2);
                // The images are untouchable so that hits inside a cell resolve to the Cell group,
                // which the grid's click handler checks for.
                onImage.setTouchable(Touchable.disabled);
                offImage.setTouchable(Touchable.disabled);
                // Only the off image shows at the start, matching lit = false.
                onImage.hide();
                addActor(offImage);
                addActor(onImage);
            }

            /**
             * This overload only stores the grid coordinates; unlike the inherited
             * setPosition(float, float), it does not move the actor.
             */
            public final void setPosition(GridPoint2 position) {
                this.position = position;
            }

            public void toggle() {
                if (!isLit()) turnOn();
                else turnOff();
            }

            public void turnOn() {
                // The flag changes at once while the picture fades. Clearing both images' actions
                // first stops a cross-fade left over from an earlier toggle from running against
                // this one.
                lit = true;
                offImage.clearActions();
                onImage.clearActions();
                offImage.crossFadeTo(onImage, 0.2F, null, null);
            }

            public void turnOff() {
                lit = false;
                offImage.clearActions();
                onImage.clearActions();
                onImage.crossFadeTo(offImage, 0.2F, null, null);
            }

            public GridPoint2 getPosition() {
                return position;
            }

            public boolean isLit() {
                return lit;
            }
        }
    }
}
