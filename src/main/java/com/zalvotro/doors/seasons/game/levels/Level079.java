package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.puzzle.doors.game.config.Config;
import com.puzzle.doors.game.engine.assets.AssetType;
import com.puzzle.doors.game.engine.level.base.BaseLevel;
import com.puzzle.doors.game.engine.managers.Assets;
import com.puzzle.doors.game.engine.managers.AudioManager;
import com.puzzle.doors.game.engine.managers.Haptics;
import com.puzzle.doors.game.ui.actors.Background;
import com.puzzle.doors.game.ui.actors.Button;
import com.puzzle.doors.game.ui.actors.DraggableImage;
import com.puzzle.doors.game.ui.actors.DropTarget;
import com.puzzle.doors.game.ui.actors.Frame;
import com.puzzle.doors.game.ui.actors.Sprite;

// 079 - Box
public class Level079 extends BaseLevel {

    public Frame stage;
    public Sprite  boxOpened, lock, boxClosed;
    public DraggableImage key;

    public Game game;

    public Level079() {
        levelNumber = 79;
        requiredAssets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        requiredAssets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        requiredAssets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
        requiredAssets.add(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
        requiredAssets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");

    }

    @Override
    public boolean isComplete() {
        // Always true. The level is solved by the checkSolved call after the lock animation, the
        // only place it is called here.
        return true;
    }

    @Override
    public void buildScene() {
        super.buildScene();

        b(new Background("gfx/game/stages/08/bg.jpg"));

        stage = new Frame(levelNumber, "gfx/game/stages/08/");
        stage.d(115, 130, 237, 130);
        b(stage);

        boxOpened = new Sprite(levelNumber, "box_opened.png", 63, 59, this);
        boxClosed = new Sprite(levelNumber, "box_closed.png", 65, 59, this);

        // Unlike the other sprites, this one takes a full path, which is why lock.png is listed in
        // requiredAssets.
        lock = new Sprite("gfx/game/stages/08/lock.png", 211, 273, this);
        key = new DraggableImage(levelNumber, "key.png", 143, 118, this);

        lock.h(100, 100);

        key.centerOrigin();
        key.f(0);
        key.hide();

        game = new Game();
        b(game);
        game.c(D() / 2, p() / 2);
        game.d(-30, -170);
        game.f(0);
        game.b(false);

        boxOpened.c(true);
        boxOpened.disableTouch();

        boxClosed.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click acts only while game.J() is false. Disabling boxClosed at once keeps a
                // second click from starting the animation again.
                if (!game.J()) {
                    AudioManager.getInstance().playClick();
                    boxClosed.disableTouch();
                    game.b(true);
                    game.a(
                            Actions.a(
                                    Actions.b(0, 0, 1, Interpolation.q),
                                    Actions.d(1, 1, 1, Interpolation.n)
                            )
                    );
                }
                super.clicked(event, x, y);
            }
        });

        // Only the key opens the lock, and checkSolved waits until the 0.7 s lock animation ends.
        lock.b(new DropTarget(key) {
            @Override
            public void onDrop() {
                AudioManager.getInstance().playItemUse();
                lock.a(Touchable.disabled);
                lock.a(
                        Actions.b(
                                Actions.a(
                                        Actions.b(lock.E() + 10, 110, .7f, Interpolation.p),
                                        Actions.c(-60, .7f, Interpolation.p)
                                ),
                                Actions.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playUnlock();
                                        Haptics.getInstance().vibrate();
                                        Level079.this.checkSolved();
                                    }
                                })
                        )
                );

                boxOpened.a(
                        Actions.a(-100, 0, 1, Interpolation.q)
                );

            }
        });

    }

    @Override
    public void onTimeUp() {
        stage.open();
    }

    /**
     * Runs once all cells match. Disabling touch on game stops further clicks from changing cells
     * or calling this again.
     */
    public final void playOpeningSequence() {
        AudioManager.getInstance().playSuccess();
        game.a(Touchable.disabled);
        game.a(
                Actions.b(
                        Actions.b(0.5f),
                        Actions.a(
                                Actions.b(-50, -180, 1, Interpolation.p),
                                Actions.d(0, 0, 1, Interpolation.m)
                        ),
                        Actions.a()
                )
        );

        // Fires after 1.5 s, matching the game's 0.5 s delay followed by its one-second step. The
        // key is shown from the cross-fade's callback.
        a(
                Actions.a(1.5f,
                        Actions.a(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
                                boxClosed.crossFadeTo(boxOpened, 1, null, new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.getInstance().playSuccess();
                                        key.a(
                                                Actions.d(1, 1, .5f, Interpolation.q)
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

        public int rows = 4;
        public int columns = 4;
        public int grid[][];

        public float cellWidth = 71;
        public float cellHeight = 71;

        public Label.LabelStyle digitFont;

        public Grid gridView;

        private Game() {

            Sprite bg = new Sprite(levelNumber, "bg.png", this);
            bg.d(240 - bg.D() / 2, 300 - bg.p() / 2);

            // The target digit for each cell, each 1 to 4, so none matches the starting 0. Grid
            // passes i * cellWidth as the first argument of d(), so a row of this array is laid
            // out along that axis: grid[0][1] = 4 goes to (0, 71).
            grid = new int[][]{ {3, 4, 2,4},
                                {4, 1, 4,3},
                                {1, 1, 1,4},
                                {4, 1, 3,4}};

            digitFont = Assets.getInstance().getLabelStyle("digit", new Color(.5f, .8f, .8f, 1));
            digitFont.a.o().a(1.5f, 1.5f);

            gridView = new Grid();
            gridView.d(97, 171);
            b(gridView);

        }

        /**
         * Stops at the first wrong cell. Only a click that makes its own cell correct calls this,
         * so the puzzle is caught on the click that completes it.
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
                cells = new Cell[rows][columns];
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        Cell current = new Cell(grid[i][j]);
                        current.d(i * cellWidth, j * cellHeight);
                        current.f(cellWidth, cellHeight);
                        b(current);
                        cells[i][j] = current;
                    }
                }
            }
        }

        public class Cell extends Group {

            public Label label;
            public int target, value;

            // Cycles the shown digit through 0..5
            public final void incrementValue() {
                // Reaching a target t from 0 takes t clicks, and one click too many costs five
                // more. For target 3, an extra click gives 4, and 5, 0, 1, 2, 3 follow.
                value++;
                if (value > 5) {
                    value = 0;
                }
                label.a(String.valueOf(value));
            }

            public boolean isCorrect() {
                return value == target;
            }

            private Cell(int number) {
                target = number;
                // Every cell starts at 0 and no target is 0, so the puzzle never starts solved.
                value = 0;

                label = new Label(String.valueOf(value), digitFont);
                label.f(cellWidth, cellHeight-20);
                label.e(1);
                label.a(Touchable.disabled);
                b(label);

                if (Config.DEBUG) {
                    b(new Button(0, 0, cellWidth, cellHeight));
                }

                b(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        AudioManager.getInstance().playClick();
                        incrementValue();
                        // The whole grid is checked only after a correct click, since a wrong
                        // click cannot complete it.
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
