/*
 * Builds a 3x3 tile puzzle in front of a vertical door. Each tile shows one of three background
 * pieces, and a tap advances the tapped tile and its listed neighbours by one state, cycling 0, 1,
 * 2. Puzzle cuts each background texture into per-tile sprites. Cell holds three frames, a state
 * and the tiles a tap advances, and every tap ends in Puzzle.checkSolved. Once every state is 2,
 * the level's checkSolved is called; onSolved then fades the puzzle out and opens the door a
 * second later.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;

public class Level081 extends BaseLevel {

  public Frame door;

  public Puzzle puzzle;

  public Level081() {
    levelNumber = 81;

    // The 07 and 08 backgrounds are loaded because Puzzle cuts them into the first two frames of
    // every tile.
    assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
  }

  @Override
  public void create() {
    super.create();

    addActor(new Background("gfx/game/stages/09/bg.jpg"));

    door = new Frame(levelNumber, "gfx/game/stages/09/", true);
    door.setDoorPositions(109, 120, 238, 120);
    door.setOrientation(Frame.Orientation.VERTICAL);
    addActor(door);

    puzzle = new Puzzle();
    addActor(puzzle);
  }

  @Override
  public void onSolved() {
    AudioManager.instance().playSuccess();

    // Touch is disabled first so no tap during the one-second fade can advance tiles again.
    puzzle.setTouchable(Touchable.disabled);
    puzzle.addAction(Actions.sequence(Actions.fadeOut(1, Interpolation.sineIn), Actions.hide()));

    addAction(Actions.delay(1, Actions.run(new Runnable() {
      @Override
      public void run() {
        door.open();
      }
    })));
  }

  public class Puzzle extends Group {

    public int rows, columns, cellWidth, cellHeight;
    public int[][] layout;

    // Un bg por estado de celda.
    public Sprite[][] backImages;
    public Sprite[][] middleImages;
    public Sprite[][] frontImages;

    // Celdas.
    public Cell[][] cells;

    private Puzzle() {
      rows = 3;
      columns = 3;
      // Width is divided by rows and height by columns; with 3 and 3, each tile region is 160 by
      // 200 pixels, the size loadImages splits every texture into.
      cellWidth = 480 / rows;
      cellHeight = 600 / columns;

      frontImages = loadImages("gfx/game/stages/07/bg.jpg");
      middleImages = loadImages("gfx/game/stages/08/bg.jpg");
      // Frame 2 comes from this level's own background, so a board where every state is 2 shows
      // that picture in pieces.
      backImages = loadImages(ResManager.instance().getPath(levelNumber, "bg.jpg"));

      // Read as layout[column][row from bottom]; for example, the bottom-left tile takes
      // layout[0][0] = 0 and the top-right tile takes layout[2][2] = 0.
      layout = new int[][] {
          {0, 0, 1},
          {1, 1, 0},
          {0, 1, 0}
      };

      cells = new Cell[rows][columns];

      for (int a = 0; a < rows; a++) {
        for (int b = 0; b < columns; b++) {
          // Image rows count from the top, cell rows from the bottom.
          int cellRow = (rows - 1) - a;
          Cell cell = new Cell(a, b, layout[b][cellRow]);
          // Each index adds a 1-pixel gap and the whole grid shifts by -1; for example, a = 0 and
          // b = 2 give cellRow 2 and position (321, 401).
          cell.setPosition((cellWidth * b) + b - 1, (cellHeight * cellRow) + cellRow - 1);
          addActor(cell);
          // cells is stored as [column][row from bottom], the order the neighbour loop and
          // checkSolved walk.
          cells[b][cellRow] = cell;
        }
      }

      for (int a = 0; a < rows; a++) {
        for (int b = 0; b < columns; b++) {
          Cell cell = cells[a][b];

          // Every tile lists itself, so a tap always advances the tapped tile too; the bounds 0
          // and 2 assume a 3x3 grid.
          cell.neighbours.add(cells[a][b]);
          if (a > 0) {
            cell.neighbours.add(cells[a - 1][b]);
          }
          if (a < 2) {
            cell.neighbours.add(cells[a + 1][b]);
          }
          if (b > 0) {
            cell.neighbours.add(cells[a][b - 1]);
          }
          if (b < 2) {
            cell.neighbours.add(cells[a][b + 1]);
          }
        }
      }

      // Excepción: celda central.
      cells[0][1].neighbours.removeValue(cells[1][1], false);
      // After these removals, an edge-middle tile advances itself and two corners, a corner
      // advances three tiles, and the centre still advances five.
      cells[1][0].neighbours.removeValue(cells[1][1], false);
      cells[2][1].neighbours.removeValue(cells[1][1], false);
      cells[1][2].neighbours.removeValue(cells[1][1], false);
    }

    public final Sprite[][] loadImages(String resource) {
      // split returns regions indexed [row from top][column]; each call builds new Sprites, so the
      // three arrays hold separate actors.
      TextureRegion[][] pieces = ResManager.instance().getTexture(resource).split(cellWidth, cellHeight);
      Sprite[][] images = new Sprite[rows][columns];
      for (int a = 0; a < rows; a++) {
        for (int b = 0; b < columns; b++) {
          images[a][b] = new Sprite(pieces[a][b]);
        }
      }
      return images;
    }

    public class Cell extends Group {
      public Sprite[] frames;
      public int state;
      public com.badlogic.gdx.utils.Array<Cell> neighbours;

      /**
       * x and y index the image arrays by image row and column, and phase is both the starting
       * state and the one frame made visible.
       */
      private Cell(int x, int y, int phase) {
        state = phase;
        neighbours = new com.badlogic.gdx.utils.Array<Cell>();
        frames = new Sprite[3];

        frames[0] = frontImages[x][y];
        frames[1] = middleImages[x][y];
        frames[2] = backImages[x][y];

        // All three frames start transparent and hidden, so advance can fade exactly one of them
        // in at a time.
        for (int a = 0; a < 3; a++) {
          frames[a].setAlpha(0);
          frames[a].hide();
          addActor(frames[a]);
        }

        frames[phase].fadeIn(0.1f);

        addListener(new ClickListener() {
          @Override
          public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
            AudioManager.instance().playButtonClick();

            // Advancing comes before the check, so the check sees every state this tap changed.
            for (Cell cell : neighbours) {
              cell.advance();
            }
            checkSolved();
          }
        });
      }

      /**
       * The old frame fades out while the new one fades in over the same second; states wrap from
       * 2 to 0, so three advances return a tile to its start.
       */
      public void advance() {
        frames[state].fadeOut(1);

        state++;
        if (state == 3) {
          state = 0;
        }

        frames[state].fadeIn(1);
      }
    }

    /**
     * Returns at the first tile whose state is not 2, so only a board with all nine tiles at state
     * 2 reaches the level's checkSolved.
     */
    public final void checkSolved() {
      for (int a = 0; a < rows; a++) {
        for (int b = 0; b < columns; b++) {
          if (cells[a][b].state != 2) {
            return;
          }
        }
      }
      Level081.this.checkSolved();
    }
  }

  @Override
  public boolean isSolved() {
    return true;
  }
}
