package com.zalvotro.doors.seasons.game.levels;

import app.doors.seasons.engine.core.assets.AssetType;
import app.doors.seasons.engine.core.managers.AudioManager;
import app.doors.seasons.engine.core.screens.levels.BaseLevel;
import app.doors.seasons.engine.ui.actors.Background;
import app.doors.seasons.engine.ui.actors.Frame;
import app.doors.seasons.engine.ui.actors.Sprite;
import c.e.a.a0.a.e_2;
import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.j.h;
import c.e.a.a0.a.l.d_2;
import c.e.a.a0.a.l.n;
import c.e.a.w.f;

public class Level080 extends BaseLevel {

  public Sprite backdrop;
  public Game gameBoard;
  public Frame stageGroup;

  public Level080() {
    levelNumber = 80;

    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
  }

  @Override
  public void build() {
    super.build();

    b(new Background("gfx/game/stages/08/bg.jpg"));

    stageGroup = new Frame(levelNumber, "gfx/game/stages/08/");
    stageGroup.d(115, 130, 237, 130);
    b(stageGroup);

    backdrop = new Sprite(levelNumber, "bg.png", 0, 75, this);

    gameBoard = new Game();
    gameBoard.d(223, 125);
    b(gameBoard);

  }

  @Override
  public void onSolved() {
    AudioManager.getInstance().playSuccess();

    gameBoard.a(i.disabled);
    backdrop.a(a_2.a(1, a_2.b(a_2.a(0, 600, 1f, f.p), a_2.a())));
    gameBoard.a(a_2.a(1, a_2.b(a_2.a(0, 600, 1, f.p), a_2.a())));

    a(a_2.a(2, a_2.a(new Runnable() {
      @Override
      public void run() {
        stageGroup.open();
      }
    })));
  }

  /**
   * Eight cells on a ring; the level is solved only when every cell's on flag equals the target
   * value at the same index.
   */
  public class Game extends e_2 {

    public Cell[] cells;
    // Lit state each cell must reach, clockwise from the top.
    public boolean[] target = new boolean[] {true, false, true, false, true, true, false, true};

    /**
     * Stops at the first mismatch, so solve() runs only when all eight match. cells and target
     * must keep the same length and the same clockwise order.
     */
    public void checkSolution() {
      for (int i = 0; i < cells.length; i++) {
        if (cells[i].on != target[i]) {
          return;
        }
      }
      solve();
    }

    public class Cell extends e_2 {

      public Sprite image;
      public boolean on;

      private Cell(n cover, float x, float y, final e_2 dialsGroup) {
        image = new Sprite(cover);
        image.c(image.D() / 2, image.p() / 2);
        b(image);
        f(image.D(), image.p());
        c(D() / 2, p() / 2);
        d(x, y);

        dialsGroup.b(this);

        // Every cell starts unlit and target has five lit cells, so the board can never start out
        // solved.
        dim();

        b(new d_2() {
          @Override
          public void b(c.e.a.a0.a.f event, float x, float y) {
            // When this check holds, the tap returns before the sound and the toggle, so on stays
            // unchanged and no solution check runs.
            if (Cell.this.m().b > 0) {
              return;
            }

            AudioManager.getInstance().playClick();

            if (on) {
              dim();
            } else {
              light();
            }

            // Runs after the toggle so the check sees the new state.
            checkSolution();
          }
        });

      }

      public final void light() {
        // on is the state the solution check reads; the sprite calls below only change how the
        // cell looks.
        on = true;
        image.V();
        image.m(0);
        image.f(4);
        image.a(a_2.c(a_2.a(a_2.d(1, 1, 0.3f, f.n), a_2.a(0.3f, f.n))));
      }

      public final void dim() {
        on = false;
        h act = a_2.b(a_2.a(a_2.d(4, 4, 0.3f, f.n), a_2.b(0.3f, f.n)), a_2.a());
        image.a(act);
      }
    }

    private Game() {
      n cover = getDrawable("button_cover.png");

      cells = new Cell[8];
      cells[0] = new Cell(cover, 61, 135, this);
      cells[1] = new Cell(cover, 106, 117, this);
      cells[2] = new Cell(cover, 125, 72, this);
      cells[3] = new Cell(cover, 106, 28, this);
      cells[4] = new Cell(cover, 61, 10, this);
      cells[5] = new Cell(cover, 17, 28, this);
      cells[6] = new Cell(cover, -1, 72, this);
      cells[7] = new Cell(cover, 17, 117, this);

    }

  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
