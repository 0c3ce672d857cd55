package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Interpolation;

public class Level080 extends BaseLevel {

  public Sprite backdrop;
  public Game gameBoard;
  public Frame door;

  public Level080() {
    levelNumber = 80;

    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
  }

  @Override
  public void create() {
    super.create();

    addActor(new Background("gfx/game/stages/08/bg.jpg"));

    door = new Frame(levelNumber, "gfx/game/stages/08/");
    door.setDoorPositions(115, 130, 237, 130);
    addActor(door);

    backdrop = new Sprite(levelNumber, "bg.png", 0, 75, this);

    gameBoard = new Game();
    gameBoard.setPosition(223, 125);
    addActor(gameBoard);

  }

  @Override
  public void onSolved() {
    AudioManager.instance().playSuccess();

    gameBoard.setTouchable(Touchable.disabled);
    backdrop.addAction(Actions.delay(1, Actions.sequence(Actions.moveBy(0, 600, 1f, Interpolation.swingIn), Actions.hide())));
    gameBoard.addAction(Actions.delay(1, Actions.sequence(Actions.moveBy(0, 600, 1, Interpolation.swingIn), Actions.hide())));

    addAction(Actions.delay(2, Actions.run(new Runnable() {
      @Override
      public void run() {
        door.open();
      }
    })));
  }

  /**
   * Eight cells on a ring; the level is solved only when every cell's lit flag equals the target
   * value at the same index.
   */
  public class Game extends Group {

    public Cell[] cells;
    // Lit state each cell must reach, clockwise from the top.
    public boolean[] target = new boolean[] {true, false, true, false, true, true, false, true};

    /**
     * Stops at the first mismatch, so checkSolved() runs only when all eight match. cells and target
     * must keep the same length and the same clockwise order.
     */
    public void checkSolution() {
      for (int i = 0; i < cells.length; i++) {
        if (cells[i].lit != target[i]) {
          return;
        }
      }
      checkSolved();
    }

    public class Cell extends Group {

      public Sprite image;
      public boolean lit;

      private Cell(TextureRegionDrawable cover, float x, float y, final Group dialsGroup) {
        image = new Sprite(cover);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        addActor(image);
        setSize(image.getWidth(), image.getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(x, y);

        dialsGroup.addActor(this);

        // Every cell starts unlit and target has five lit cells, so the board can never start out
        // solved.
        dim();

        addListener(new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            // When this check holds, the tap returns before the sound and the toggle, so lit stays
            // unchanged and no solution check runs.
            if (Cell.this.getActions().size > 0) {
              return;
            }

            AudioManager.instance().playButtonClick();

            if (lit) {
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
        // lit is the state the solution check reads; the sprite calls below only change how the
        // cell looks.
        lit = true;
        image.show();
        image.setAlpha(0);
        image.setScale(4);
        image.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut), Actions.fadeIn(0.3f, Interpolation.sineOut))));
      }

      public final void dim() {
        lit = false;
        image.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(4, 4, 0.3f, Interpolation.sineOut), Actions.fadeOut(0.3f, Interpolation.sineOut)), Actions.hide()));
      }
    }

    private Game() {
      TextureRegionDrawable cover = getDrawable("button_cover.png");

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
  public boolean isSolved() {
    return true;
  }
}
