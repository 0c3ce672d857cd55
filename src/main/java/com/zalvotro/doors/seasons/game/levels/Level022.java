package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.Actor;
import c.e.a.a0.a.Group;
import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.Touchable;
import c.e.a.a0.a.j.Actions;
import c.e.a.a0.a.k.Label;
import c.e.a.a0.a.l.ClickListener;
import c.e.a.b0.Array;
import c.e.a.u.Color;
import c.e.a.w.GridPoint2;
import c.e.a.w.Interpolation;
import c.e.a.w.MathUtils;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.Assets;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.c.Haptics;
import c.f.a.a.c.c.Logger;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.Button;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Sprite;

public class Level022
extends BaseLevel
{

    public Game game;
    public Frame grid;
    public Sprite startButton;
    public Label counterLabel;

    public Level022()
    {
        super();
        levelNumber = 22;
    }

    @Override
    public void init()
    {
        super.init();

        Background background = new Background(levelNumber);

        grid = new Frame(levelNumber);
        grid.d(136, 128, 238, 128);

        startButton = new Sprite(levelNumber, "but_start.png");
        startButton.d(93, 334);
        startButton.centerOrigin();
        startButton.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!game.isPlaying()) {
                    AudioManager.getInstance().playClick();
                    game.startGame();
                }
            }
        });
        startButton.a(Actions.a(Actions.b(
                Actions.d(0.95f, 0.9f, 0.4f, Interpolation.l),
                Actions.d(1.0f, 1.0f, 0.4f, Interpolation.l)
        )));

        Label.LabelStyle counterStyle = Assets.getInstance().getLabelStyle("large", new Color(1, 1, 0.7f, 1));
        counterLabel = new Label("< 0 >", counterStyle);
        counterLabel.n().d = 0.7f;
        counterLabel.e(1);
        counterLabel.d(D()/2 - counterLabel.e()/2 - 78, 392);

        // Game must be built after counterLabel because its constructor calls updateLabel, which
        // writes to counterLabel.
        game = new Game();
        game.d(80, 148);
        game.b(startButton);
        game.b(counterLabel);

        b(background);
        b(grid);
        b(game);
    }

    @Override
    public void onComplete()
    {
        // Touch is cut off before the slide so the board cannot be clicked while it leaves.
        game.setTouchable(Touchable.disabled);
        game.a(Actions.b(
                Actions.a(0f, -600f, 0.7f, Interpolation.p),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        grid.open();
                    }
                }),
                Actions.b()
        ));
    }

    @Override
    public boolean hasCustomCompletion() {
        return true;
    }




    /**
     * Each round disables sequenceLengths[step] distinct target cells, reveals them a second later
     * and turns the board. The player must then click every target. One wrong click ends the run,
     * and START begins again from round one.
     */
    public class Game
    extends Group
    {
        public boolean animating;
        public boolean playing;

        public int[] sequenceLengths;
        public int step;

        public int columns;
        public int rows;
        public float cellWidth;
        public float cellHeight;

        public Group board;
        public Cell[][] cells;
        public Array<GridPoint> targets;
        public Array<GridPoint> picked;

        public Sprite errorMark;

        private Game()
        {
            super();

            Actor image = new Sprite(levelNumber, "grid.png");
            image.d(-35, -37);

            errorMark = new Sprite(levelNumber, "error.png");
            errorMark.centerOrigin();
            errorMark.hide();

            // Five rounds of 3, 4, 5, 7 and 9 targets. Each length must stay within the number of
            // distinct points pickTargets can draw, or its retry loop never ends.
            sequenceLengths = new int[]{3, 4, 5, 7, 9};
            columns = 4;
            rows = 4;
            cellWidth = 80;
            cellHeight = 80;

            board = new Group();
            // 80 * 4 / 2 = 160 on each axis, half the board size.
            board.c(cellWidth * columns/2, cellHeight * rows/2);
            board.b(image);
            board.b(errorMark);

            // Indexed [x][y], matching GridPoint's a and b.
            cells = new Cell[columns][rows];
            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    Cell cell = new Cell(new GridPoint(x, y));
                    cell.d(x * cellWidth, y * cellHeight);
                    cell.f(cellWidth, cellHeight);
                    cell.reveal();

                    cells[x][y] = cell;
                    // The Button is added before its cell, so the cell sits above it in the group.
                    board.b(new Button(x * cellWidth, y * cellHeight, cellWidth, cellHeight));
                    board.b(cell);
                }
            }
            b(board);

            targets = new Array<GridPoint>();
            picked = new Array<GridPoint>();

            playing = false;
            // playing is false here, so the label is set to "Press START", replacing the initial
            // "< 0 >".
            updateLabel();
        }

        public boolean isPlaying()
        {
            return playing;
        }

        public void startGame()
        {
            playing = true;
            startButton.setColor(Color.s);
            startButton.j();
            startButton.a(Actions.d(0.9f, 0.9f, 0.5f, Interpolation.l));

            // Each start begins from the first round, with no targets or picks left over from a
            // failed run.
            step = 0;
            targets.clear();
            picked.clear();

            showSequence();
        }

        public final void showSequence()
        {
            // This runs before step++, so it shows the rounds left including the one about to
            // play: step 0 gives "< 5 >", and step 5 gives "< 0 >" just before the level
            // completes.
            updateLabel();
            // The whole game is finished: complete the level
            if (step == sequenceLengths.length) {
                Level022.this.complete();
                return;
            }

            // Pick sequence (targets)
            pickTargets();

            // Held until the rotation ends, so clicks cannot land while targets are shown or the
            // board turns.
            animating = true;

            // Demonstrate next sequence:
            // 1. Clear cells (play hiding animation)
            for (GridPoint point : targets)
                cells[point.a][point.b].disable();

            // 2. Wait for 1 sec and reveal stars (play opening animation)
            a(Actions.b(
                Actions.a(1.0f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (GridPoint point : targets)
                            cells[point.a][point.b].reveal();
                    }
                })),

                // Wait and proceed with rotation
                Actions.a(0.6f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Number of quarter turns
                        int count = MathUtils.a(1, 1);
                        // Choose rotation direction (true - clockwise, false - counterclockwise)
                        int direction = MathUtils.b() ? 1 : -1;

                        // 3. Launch rotation
                        board.a(Actions.b(
                                Actions.b(90 * count * direction, 1f * count, Interpolation.o),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The round becomes clickable only here, after the 1 s and
                                        // 0.6 s waits and the full rotation.
                                        animating = false;
                                    }
                                })
                        ));
                    }
                }))
            ));

            // Incremented last, because pickTargets above must read sequenceLengths at the current
            // step.
            step++;
        }

        public final void pickTargets()
        {
            targets.clear();
            GridPoint point;

            // step must be below sequenceLengths.length. showSequence returns before calling this
            // once step reaches it.
            int targetSize = sequenceLengths[step];

            for (int i = 0; i < targetSize; i++) {
                point = new GridPoint();
                // Redraws until the point differs from every target already chosen, so targets
                // never holds duplicates.
                retry: while (true) {
                    point.a(MathUtils.c(3), MathUtils.c(3));
                    // check if this point was already picked
                    for (GridPoint picked : targets) {
                        if (point.matches(picked)) {
                            Logger.getInstance().log("compare!");
                            continue retry;
                        }
                    }
                    break; // point is not in the targets already list - all ok!
                }
                targets.add(point);
            }
        }

        public final void onCellPressed(Cell cell)
        {
            // Error
            AudioManager.getInstance().playError();
            Haptics.getInstance().vibrate();
            errorMark.d(cell.E() - 12, cell.F() - 12);
            errorMark.e(0, 1);
            errorMark.a(Actions.b(Actions.d(), Actions.d(1, 1, 0.5f, Interpolation.n)));
            // Timeline after a wrong click: 0.6 s later the unfound targets are disabled, 1 s
            // after that all targets are revealed and the mark fades, and 0.6 s later the run
            // fails.
            a(Actions.b(
                Actions.a(0.6f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (GridPoint point : targets) {
                            Cell missed = cells[point.a][point.b];
                            // Skips targets already found, which were disabled when clicked.
                            if (!missed.isDisabled())
                                missed.disable();
                        }
                    }
                })),
                Actions.a(1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (GridPoint point : targets)
                            cells[point.a][point.b].reveal();

                        errorMark.a(Actions.b(
                                Actions.d(0, 1, 0.6f, Interpolation.m),
                                Actions.a()
                        ));
                    }
                })),
                Actions.a(0.6f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        failGame();
                    }
                }))
            ));
        }

        public final void onPointPicked(GridPoint point)
        {
            picked.add(point);

            // Picks never repeat because found cells are disabled, so reaching targets.size means
            // every target was found.
            if (picked.size == targets.size) {
                // Succeed
                AudioManager.getInstance().playSuccess();
                animating = true;
                // Cleared at once so the next round starts with no picks. animating blocks clicks
                // in the meantime.
                picked.clear();

                // Launch animation - show all stars
                a(Actions.b(
                    Actions.a(1.0f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            for (GridPoint point : targets)
                                cells[point.a][point.b].reveal();
                        }
                    })),

                    // Wait and proceed with the next sequence
                    Actions.a(0.8f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            showSequence();
                        }
                    }))
                ));
            }
        }

        /**
         * animating stays true after a failure. Only the next run's showSequence and rotation
         * clear it.
         */
        public void failGame()
        {
            playing = false;
            startButton.setColor(Color.e);
            startButton.j();
            startButton.a(Actions.a(Actions.b(
                    Actions.d(0.95f, 0.95f, 0.3f, Interpolation.l),
                    Actions.d(1.0f, 1.0f, 0.3f, Interpolation.l)
            )));

            updateLabel();
        }

        public final void updateLabel()
        {
            if (playing) {
                // Rounds left: step 2 shows "< 3 >".
                counterLabel.a(String.format("< %d >",  sequenceLengths.length - step));
            } else {
                counterLabel.a("Press START");
            }
        }

        /// Starts with 0
        public class GridPoint
        extends GridPoint2
        {
            public boolean matches(GridPoint point)
            {
                return (a == point.a && b == point.b);
            }

            /**
             * Casts without a check, so the argument must be a non-null GridPoint or this throws.
             */
            @Override
            public boolean equals(Object obj)
            {
                return matches((GridPoint) obj);
            }

            private GridPoint() { super(); }
            private GridPoint(int x, int y) { super(x, y); }
        }

        public class Cell
        extends Group
        {
            public GridPoint point;
            public Sprite star;

            public Cell(GridPoint point)
            {
                super();

                this.point = point;

                star = new Sprite(levelNumber, "star.png");
                star.d(7, 10);
                star.centerOrigin();

                b(star);

                b(new ClickListener() {
                    @Override public void clicked(InputEvent event, float x, float y) {
                        // Return if
                        // game is not playing or currently playing the animation or
                        // player has already entered all targets
                        if (!playing || animating) return;
                        // Second guard that ignores extra clicks once every target of the round is
                        // picked.
                        if (picked.size >= targets.size) return;

                        if (targets.a(Cell.this.point, false)) {
                            // Play sound
                            AudioManager.getInstance().playClick();
                            // Disable and lock cell
                            Cell.this.disable();
                            // Register the picked point
                            onPointPicked(Cell.this.point);
                        } else {
                            // Set before the error sequence so no further cell clicks are handled
                            // while it plays. failGame does not reset it.
                            animating = true;
                            onCellPressed(Cell.this);
                        }
                    }
                });
            }

            /**
             * The cell is re-enabled only when the animation sequence finishes, not when it
             * starts.
             */
            public void reveal()
            {
                star.a(Actions.b(
                    Actions.d(0, 1, 0.6f, Interpolation.m),
                    Actions.a(),
                    // Unlock  cell
                    Actions.run(new Runnable() {
                        @Override
                        public void run() { setTouchable(Touchable.enabled); }
                    })
                ));
            }

            public boolean isDisabled()
            {
                return B() == Touchable.disabled;
            }

            public void disable()
            {
                // Disabled at once, so a found cell ignores further clicks and cannot be counted
                // twice.
                setTouchable(Touchable.disabled);
                star.e(0, 1);
                star.a(Actions.b(
                        Actions.d(),
                        Actions.d(1, 1, 0.6f, Interpolation.n)
                ));
            }
        }
    }
}
