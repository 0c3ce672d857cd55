/*
 * Runs a level with a closed box that opens a 4-by-4 digit puzzle. Clicking the box scales the
 * Game panel in. Each click on a cell steps its digit from 0 through 5, and a cell that reaches
 * its target makes checkAllCells scan the grid. When every cell matches, playOpeningSequence hides
 * the panel, cross-fades the box to open and shows the key. Dropping the key on the lock drops the
 * lock away and calls checkSolved, and onSolved opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

// 079 - Box
public class Level079 extends BaseLevel {

    public Frame door;
    public Sprite  boxOpened, lock, boxClosed;
    public DraggableImage key;

    /**
     * The puzzle panel. It starts hidden at scale 0 and grows in when the closed box is clicked.
     */
    public Game game;

    public Level079() {
        levelNumber = 79;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
        assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");

    }

    /**
     * Always true, so the level is solved at the first checkSolved call, which only the lock drop
     * makes.
     */
    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/08/bg.jpg"));

        door = new Frame(levelNumber, "gfx/game/stages/08/");
        door.setDoorPositions(115, 130, 237, 130);
        addActor(door);

        boxOpened = new Sprite(levelNumber, "box_opened.png", 63, 59, this);
        boxClosed = new Sprite(levelNumber, "box_closed.png", 65, 59, this);

        // Unlike the other sprites, this one takes a full path, which is why lock.png is listed in
        // assets.
        lock = new Sprite("gfx/game/stages/08/lock.png", 211, 273, this);
        key = new DraggableImage(levelNumber, "key.png", 143, 118, this);

        lock.setTouchSize(100, 100);

        key.centerOrigin();
        // The key starts invisible at scale 0, and playOpeningSequence grows it to full size.
        key.setScale(0);
        key.hide();

        game = new Game();
        addActor(game);
        // The origin uses the level's own width and height. The panel starts at (-30, -170) and
        // grows to (0, 0) at scale 1 over one second.
        game.setOrigin(getWidth() / 2, getHeight() / 2);
        game.setPosition(-30, -170);
        game.setScale(0);
        game.setVisible(false);

        // The opened box starts hidden and inert. boxClosed.crossFadeTo in playOpeningSequence is
        // what brings it in.
        boxOpened.setHidden(true);
        boxOpened.disableTouch();

        boxClosed.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click acts only while game.isVisible() is false. Disabling boxClosed at once keeps a
                // second click from starting the animation again.
                if (!game.isVisible()) {
                    AudioManager.instance().playButtonClick();
                    boxClosed.disableTouch();
                    game.setVisible(true);
                    game.addAction(
                            Actions.parallel(
                                    Actions.moveTo(0, 0, 1, Interpolation.swingOut),
                                    Actions.scaleTo(1, 1, 1, Interpolation.sineOut)
                            )
                    );
                }
                super.clicked(event, x, y);
            }
        });

        lock.addListener(new ItemDropListener(key) {
            @Override
            public void onItemUsed() {
                AudioManager.instance().playItemUse();
                // Touch is turned off at the drop so the key cannot trigger the lock a second
                // time.
                lock.setTouchable(Touchable.disabled);
                lock.addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.moveTo(lock.getX() + 10, 110, .7f, Interpolation.swingIn),
                                        Actions.rotateTo(-60, .7f, Interpolation.swingIn)
                                ),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playUnlock();
                                        VibrateManager.instance().vibrate();
                                        // Runs only after the 0.7 s fall-and-rotate, so the door
                                        // opens once the lock has dropped.
                                        Level079.this.checkSolved();
                                    }
                                })
                        )
                );

                // The opened box slides 100 left while the lock falls.
                boxOpened.addAction(
                        Actions.moveBy(-100, 0, 1, Interpolation.swingOut)
                );

            }
        });

    }

    @Override
    public void onSolved() {
        door.open();
    }

    /**
     * Called once the grid is complete. The panel shrinks and hides over 1.5 s, counting its 0.5 s
     * delay. The level's own 1.5 s delay then starts the box cross-fade at about the moment the
     * panel disappears. Disabling the panel's touch first keeps extra cell clicks from calling
     * this again.
     */
    public final void playOpeningSequence() {
        AudioManager.instance().playSuccess();
        game.setTouchable(Touchable.disabled);
        game.addAction(
                Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.parallel(
                                Actions.moveTo(-50, -180, 1, Interpolation.swingIn),
                                Actions.scaleTo(0, 0, 1, Interpolation.sineIn)
                        ),
                        Actions.hide()
                )
        );

        addAction(
                Actions.delay(1.5f,
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                                boxClosed.crossFadeTo(boxOpened, 1, null, new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playSuccess();
                                        key.addAction(
                                                Actions.scaleTo(1, 1, .5f, Interpolation.swingOut)
                                        );
                                        key.show();
                                    }
                                });
                            }
                        })
                )
        );
    }

    public class Game extends Group {

        /**
         * The grid is 4 by 4 with 71-pixel cells, 284 pixels a side, placed at (97, 171) inside
         * the panel.
         */
        public int rows = 4;
        public int columns = 4;
        public int grid[][];

        public float cellWidth = 71;
        public float cellHeight = 71;

        public Label.LabelStyle digitFont;

        public Grid gridView;

        private Game() {

            Sprite bg = new Sprite(levelNumber, "bg.png", this);
            // Centres the panel background on (240, 300).
            bg.setPosition(240 - bg.getWidth() / 2, 300 - bg.getHeight() / 2);

            // The target digit for each cell, each 1 to 4, so none matches the starting 0. Grid
            // passes i * cellWidth as the first argument of setPosition(), so a row of this array is laid
            // out along that axis: grid[0][1] = 4 goes to (0, 71).
            grid = new int[][]{ {3, 4, 2,4},
                                {4, 1, 4,3},
                                {1, 1, 1,4},
                                {4, 1, 3,4}};

            // One label style is shared by all 16 cells, and its font is enlarged 1.5 times.
            digitFont = ResManager.instance().getLabelStyle("digit", new Color(.5f, .8f, .8f, 1));
            digitFont.font.getData().setScale(1.5f, 1.5f);

            gridView = new Grid();
            gridView.setPosition(97, 171);
            addActor(gridView);

        }

        /**
         * Returns at the first cell that is off target and starts the opening only when all 16
         * match. It is reached only from a click that just made its own cell correct.
         */
        public final void checkAllCells() {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    if (!gridView.cells[i][j].isCorrect()) {
                        return;
                    }
                }
            }

            playOpeningSequence();

        }

        public class Grid extends Group {

            public Cell[][] cells;

            private Grid() {
                // Cell (i, j) sits at (i * 71, j * 71). Each cell takes grid[i][j] as its target,
                // and cells[i][j] keeps the same indices for checkAllCells.
                cells = new Cell[rows][columns];
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        Cell current = new Cell(grid[i][j]);
                        current.setPosition(i * cellWidth, j * cellHeight);
                        current.setSize(cellWidth, cellHeight);
                        addActor(current);
                        cells[i][j] = current;
                    }
                }
            }
        }

        /**
         * Starts at 0 and gets one step per click. Reaching the targets takes at least 13 + 12 + 7
         * + 12 = 44 clicks in all, and a cell clicked past its target needs another full turn of 6
         * clicks to return to it.
         */
        public class Cell extends Group {

            public Label label;
            public int target, value;

            // Cycles the shown digit through 0..5
            public final void incrementValue() {
                value++;
                // After 5 the value wraps to 0. For example, a cell with target 2 that is clicked
                // to 3 needs five more clicks: 4, 5, 0, 1, 2.
                if (value > 5) {
                    value = 0;
                }
                label.setText(String.valueOf(value));
            }

            public boolean isCorrect() {
                return value == target;
            }

            private Cell(int number) {
                target = number;
                value = 0;

                label = new Label(String.valueOf(value), digitFont);
                // The label is 20 pixels shorter than the cell. Alignment 1 centres the digit.
                label.setSize(cellWidth, cellHeight-20);
                label.setAlignment(1);
                // The label ignores touch, so clicks reach the cell's own listener.
                label.setTouchable(Touchable.disabled);
                addActor(label);

                if (Config.debug) {
                    // In debug builds each cell also gets a Button outline the size of the cell.
                    addActor(new Button(0, 0, cellWidth, cellHeight));
                }

                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.instance().playButtonClick();
                        incrementValue();
                        if (isCorrect()) {
                            game.checkAllCells();
                        }
                        super.clicked(event, x, y);
                    }
                });
            }
        }
    }
}
