/*
 * Builds a memory puzzle level: a start button, a counter label and a 4 by 4 board of cells sit in
 * a Game group in front of a background and a door frame. Pressing start runs five rounds. In each
 * round a set of distinct target cells shows stars, the stars hide, and the whole board turns a
 * quarter turn one way or the other. The player must then click the cells that held stars. A wrong
 * click shows an error mark, replays the missed stars and ends the run, while finishing the last
 * round calls the level's checkSolved. The playing and animating flags, shared by Game and its
 * cells, decide which clicks are taken.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level022
extends BaseLevel
{

    /**
     * The start button and the counter label are children of this group, so whatever moves or
     * removes the game takes them along.
     */
    public Game game;
    public Frame door;
    public Sprite startButton;
    public Label counterLabel;

    public Level022()
    {
        super();
        levelNumber = 22;
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(136, 128, 238, 128);

        startButton = new Sprite(levelNumber, "but_start.png");
        startButton.setPosition(93, 334);
        startButton.centerOrigin();
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Presses during a run are ignored, so a run cannot be restarted halfway through a
                // sequence.
                if (!game.isPlaying()) {
                    AudioManager.instance().playButtonClick();
                    game.startGame();
                }
            }
        });
        // Idle pulse. startGame and failGame clear it with clearActions before setting their own
        // scale actions.
        startButton.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(0.95f, 0.9f, 0.4f, Interpolation.sine),
                Actions.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.sine)
        )));

        Label.LabelStyle counterStyle = ResManager.instance().getLabelStyle("large", new Color(1, 1, 0.7f, 1));
        counterLabel = new Label("< 0 >", counterStyle);
        counterLabel.getColor().a = 0.7f;
        counterLabel.setAlignment(1);
        counterLabel.setPosition(getWidth()/2 - counterLabel.getPrefWidth()/2 - 78, 392);

        game = new Game();
        game.setPosition(80, 148);
        // The button and label join the game group, so the drop in onSolved carries them off
        // together with the board.
        game.addActor(startButton);
        game.addActor(counterLabel);

        // Order of adding sets draw order: background, then door, then the game on top.
        addActor(background);
        addActor(door);
        addActor(game);
    }

    /**
     * Touch is turned off before the drop, so no cell or button reacts during the 0.7 s fall. The
     * door opens only after the game has moved 600 units down, and removeActor then detaches the
     * game.
     */
    @Override
    public void onSolved()
    {
        game.setTouchable(Touchable.disabled);
        game.addAction(Actions.sequence(
                Actions.moveBy(0f, -600f, 0.7f, Interpolation.swingIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        door.open();
                    }
                }),
                Actions.removeActor()
        ));
    }

    /**
     * Returns true with no condition. The only checkSolved call in this class comes after the last
     * round, so reaching that point is what counts.
     */
    @Override
    public boolean isSolved() {
        return true;
    }




    public class Game
    extends Group
    {
        /**
         * Set from the start of a round's demonstration until its rotation ends, from a completed
         * round until the next one begins, and from a wrong click onward. Cells ignore clicks
         * while it is true.
         */
        public boolean animating;
        public boolean playing;

        /**
         * One entry per round, giving how many targets that round has. The array's length, five,
         * is the number of rounds needed to solve the level.
         */
        public int[] sequenceLengths;
        /**
         * Index of the next round in sequenceLengths. showSequence increments it as soon as it
         * schedules a round, so during play it is one past the round on screen.
         */
        public int step;

        public int columns;
        public int rows;
        public float cellWidth;
        public float cellHeight;

        public Group board;
        public Cell[][] cells;
        public Array<GridPoint> targets;
        /**
         * Points the player has correctly clicked in the current round. A round is complete when
         * its size reaches targets.size.
         */
        public Array<GridPoint> picked;

        public Sprite errorMark;

        private Game()
        {
            super();

            Actor image = new Sprite(levelNumber, "grid.png");
            image.setPosition(-35, -37);

            errorMark = new Sprite(levelNumber, "error.png");
            errorMark.centerOrigin();
            errorMark.hide();

            sequenceLengths = new int[]{3, 4, 5, 7, 9};
            columns = 4;
            rows = 4;
            cellWidth = 80;
            cellHeight = 80;

            board = new Group();
            // The origin is the centre of the 320 by 320 grid, (160, 160), so rotateBy turns the
            // board about its middle.
            board.setOrigin(cellWidth * columns/2, cellHeight * rows/2);
            board.addActor(image);
            board.addActor(errorMark);

            // Indexed [x][y], matching GridPoint's x and y.
            cells = new Cell[columns][rows];
            for (int x = 0; x < columns; x++) {
                for (int y = 0; y < rows; y++) {
                    Cell cell = new Cell(new GridPoint(x, y));
                    // Each cell sits at its grid coordinates times 80. For example, point (2, 3)
                    // is placed at (160, 240).
                    cell.setPosition(x * cellWidth, y * cellHeight);
                    // A Group falls back to its own bounds for hit testing, so the size makes the
                    // whole square clickable and not just the star.
                    cell.setSize(cellWidth, cellHeight);
                    // reveal hides the star and enables touch, so the board starts with every star
                    // shrinking out of view.
                    cell.reveal();

                    cells[x][y] = cell;
                    // The Button is added before the cell, so the cell is drawn and hit-tested
                    // above it.
                    board.addActor(new Button(x * cellWidth, y * cellHeight, cellWidth, cellHeight));
                    board.addActor(cell);
                }
            }
            addActor(board);

            targets = new Array<GridPoint>();
            picked = new Array<GridPoint>();

            playing = false;
            // With playing false, the label reads "Press START".
            updateLabel();
        }

        public boolean isPlaying()
        {
            return playing;
        }

        public void startGame()
        {
            // Must be set before showSequence, because updateLabel inside it shows the round count
            // only while playing.
            playing = true;
            startButton.setColor(Color.GREEN);
            startButton.clearActions();
            startButton.addAction(Actions.scaleTo(0.9f, 0.9f, 0.5f, Interpolation.sine));

            // Resetting step and both lists lets a run begin again at round 0 after a failure.
            step = 0;
            targets.clear();
            picked.clear();

            showSequence();
        }

        public final void showSequence()
        {
            // Shows the rounds left including this one. With step 0 the label reads "< 5 >". After
            // the fifth round, step is 5, so it reads "< 0 >" just before checkSolved.
            updateLabel();
            // The whole game is finished: complete the level
            if (step == sequenceLengths.length) {
                Level022.this.checkSolved();
                return;
            }

            // Pick sequence (targets)
            pickTargets();

            // Set before scheduling, so no cell click is taken until the rotation finishes. The
            // targets are then disabled, which shows their stars and locks those cells.
            animating = true;

            // Demonstrate next sequence:
            // 1. Clear cells (play hiding animation)
            for (GridPoint point : targets)
                cells[point.x][point.y].disable();

            // 2. Wait for 1 sec and reveal stars (play opening animation)
            addAction(Actions.sequence(
                Actions.delay(1.0f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (GridPoint point : targets)
                            cells[point.x][point.y].reveal();
                    }
                })),

                // Wait and proceed with rotation
                Actions.delay(0.6f, Actions.run(new Runnable() {
                    // The two delays run one after the other: stars hide at 1.0 s, and this runs
                    // at 1.6 s. random(1, 1) can only return 1, so the board turns by +90 or -90
                    // degrees over one second. Turns add up across rounds because rotateBy is
                    // relative.
                    @Override
                    public void run() {
                        // Number of quarter turns
                        int count = MathUtils.random(1, 1);
                        // Choose rotation direction (true - clockwise, false - counterclockwise)
                        int direction = MathUtils.randomBoolean() ? 1 : -1;

                        // 3. Launch rotation
                        board.addAction(Actions.sequence(
                                Actions.rotateBy(90 * count * direction, 1f * count, Interpolation.swing),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clicks open only once the board has stopped, about 2.6 s
                                        // after the round began.
                                        animating = false;
                                    }
                                })
                        ));
                    }
                }))
            ));

            // Runs at once, before any scheduled action fires.
            step++;
        }

        public final void pickTargets()
        {
            // Each round draws a fresh set rather than extending the previous one.
            targets.clear();
            GridPoint point;

            // step is below sequenceLengths.length here, because showSequence returns before
            // calling this when they are equal.
            int targetSize = sequenceLengths[step];

            for (int i = 0; i < targetSize; i++) {
                point = new GridPoint();
                retry: while (true) {
                    // random(3) returns 0 to 3 inclusive, matching the 4 columns and rows. A point
                    // that repeats an earlier target is redrawn via the labelled continue. At most
                    // 9 of 16 cells are needed, so a free cell always exists.
                    point.set(MathUtils.random(3), MathUtils.random(3));
                    // check if this point was already picked
                    for (GridPoint target : targets) {
                        if (point.matches(target)) {
                            LogManager.instance().log("compare!");
                            continue retry;
                        }
                    }
                    break; // point is not in the targets already list - all ok!
                }
                // A new GridPoint is made for every target, so the point.set calls for later
                // targets never change one already stored.
                targets.add(point);
            }
        }

        /**
         * Called only for a non-target cell, with animating already set. The timeline is: the
         * error mark grows over 0.5 s; at 0.6 s the missed stars appear; at 1.6 s all target stars
         * hide and the mark shrinks; at 2.2 s the run fails.
         */
        public final void onCellPressed(Cell cell)
        {
            // Error
            AudioManager.instance().playError();
            VibrateManager.instance().vibrate();
            errorMark.setPosition(cell.getX() - 12, cell.getY() - 12);
            errorMark.setScale(0, 1);
            errorMark.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1, 1, 0.5f, Interpolation.sineOut)));
            addAction(Actions.sequence(
                Actions.delay(0.6f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (GridPoint point : targets) {
                            Cell missed = cells[point.x][point.y];
                            // Cells already clicked correctly show their star, so they are skipped
                            // rather than having it reset to zero width and grown again.
                            if (!missed.isDisabled())
                                missed.disable();
                        }
                    }
                })),
                Actions.delay(1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (GridPoint point : targets)
                            cells[point.x][point.y].reveal();

                        errorMark.addAction(Actions.sequence(
                                Actions.scaleTo(0, 1, 0.6f, Interpolation.sineIn),
                                Actions.hide()
                        ));
                    }
                })),
                Actions.delay(0.6f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        failGame();
                    }
                }))
            ));
        }

        /**
         * Each target can be added only once, because a correct cell is disabled as soon as it is
         * clicked.
         */
        public final void onPointPicked(GridPoint point)
        {
            picked.add(point);

            if (picked.size == targets.size) {
                // Succeed
                AudioManager.instance().playSuccess();
                animating = true;
                // The list is cleared at once so the next round starts empty. animating keeps
                // clicks out meanwhile: stars hide at 1.0 s and the next round starts at 1.8 s.
                picked.clear();

                // Launch animation - show all stars
                addAction(Actions.sequence(
                    Actions.delay(1.0f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            for (GridPoint point : targets)
                                cells[point.x][point.y].reveal();
                        }
                    })),

                    // Wait and proceed with the next sequence
                    Actions.delay(0.8f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            showSequence();
                        }
                    }))
                ));
            }
        }

        /**
         * animating is left as it was. That is harmless because cells check playing first, and the
         * next startGame sets and clears animating through showSequence.
         */
        public void failGame()
        {
            playing = false;
            startButton.setColor(Color.WHITE);
            startButton.clearActions();
            startButton.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.sine),
                    Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sine)
            )));

            updateLabel();
        }

        public final void updateLabel()
        {
            if (playing) {
                // For example, step 2 gives "< 3 >".
                counterLabel.setText(String.format("< %d >",  sequenceLengths.length - step));
            } else {
                counterLabel.setText("Press START");
            }
        }

        /// Starts with 0
        public class GridPoint
        extends GridPoint2
        {
            /**
             * Compares coordinates only, so two separate GridPoint objects at (1, 2) match.
             */
            public boolean matches(GridPoint point)
            {
                return (x == point.x && y == point.y);
            }

            @Override
            public boolean equals(Object obj)
            {
                // Lets targets.contains(point, false) in the cell listener find a target by
                // coordinates instead of by object identity. The cast expects a GridPoint
                // argument.
                return matches((GridPoint) obj);
            }

            private GridPoint() { super(); }
            private GridPoint(int x, int y) { super(x, y); }
        }

        /**
         * A board square holding a star. The touchable state tracks the star: disable shows the
         * star and locks the cell, and reveal hides it and unlocks the cell.
         */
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
                star.setPosition(7, 10);
                star.centerOrigin();

                addActor(star);

                addListener(new ClickListener() {
                    @Override public void clicked(InputEvent event, float x, float y) {
                        // Return if
                        // game is not playing or currently playing the animation or
                        // player has already entered all targets
                        if (!playing || animating) return;
                        // No further picks are taken once picked holds as many points as there are
                        // targets.
                        if (picked.size >= targets.size) return;

                        if (targets.contains(Cell.this.point, false)) {
                            // Play sound
                            AudioManager.instance().playButtonClick();
                            // Disable and lock cell
                            Cell.this.disable();
                            // Register the picked point
                            onPointPicked(Cell.this.point);
                        } else {
                            // Set before onCellPressed so no other cell responds during the error
                            // sequence. playing stays true until failGame runs.
                            animating = true;
                            onCellPressed(Cell.this);
                        }
                    }
                });
            }

            /**
             * The star narrows to zero width over 0.6 s and is hidden, and only then is touch
             * enabled again. So a cell cannot be clicked while its star is still disappearing.
             */
            public void reveal()
            {
                star.addAction(Actions.sequence(
                    Actions.scaleTo(0, 1, 0.6f, Interpolation.sineIn),
                    Actions.hide(),
                    // Unlock  cell
                    Actions.run(new Runnable() {
                        @Override
                        public void run() { setTouchable(Touchable.enabled); }
                    })
                ));
            }

            public boolean isDisabled()
            {
                // Touch state doubles as the flag for whether the star is showing.
                return getTouchable() == Touchable.disabled;
            }

            /**
             * Touch is turned off at once, before the animation. The star is reset to zero width,
             * then grows to full width over 0.6 s.
             */
            public void disable()
            {
                setTouchable(Touchable.disabled);
                star.setScale(0, 1);
                star.addAction(Actions.sequence(
                        Actions.show(),
                        Actions.scaleTo(1, 1, 0.6f, Interpolation.sineOut)
                ));
            }
        }
    }
}
