package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.doorsgame.doors.seasons.engine.managers.Analytics;
import com.doorsgame.doors.seasons.engine.managers.Assets;
import com.doorsgame.doors.seasons.engine.managers.AudioManager;
import com.doorsgame.doors.seasons.engine.scenes.levels.BaseLevel;
import com.doorsgame.doors.seasons.ui.actors.Background;
import com.doorsgame.doors.seasons.ui.actors.Button;
import com.doorsgame.doors.seasons.ui.actors.Frame;
import com.doorsgame.doors.seasons.ui.actors.Sprite;

public class Level036 extends BaseLevel {
  private Frame frame;
  private Button button;
  private Group group;

  private Array<Element> elements;

  /**
   * Every letter of target is distinct and sits on exactly one tile, so indexOf in onComplete
   * gives each solved tile its own slot.
   */
  private String target;
  private String typed;

  /**
   * Each accepted tap appends one letter. isComplete then keeps typed a prefix of target, or
   * empties it.
   */
  private void addLetter(String s) {
    typed += s;
    checkComplete();
  }

  private class Element extends Group {
    private Label label;
    private String letter;
    private boolean solved;

    String getLetter() {
      return letter;
    }

    boolean isSolved() {
      return solved;
    }

    /**
     * solved is set before the animation starts, so a second tap cannot add this letter again.
     * Touch stays off until the sequence turns it back on.
     */
    private void solve() {
      solved = true;
      j();
      setTouchable(Touchable.disabled);
      a(Actions.b(
          Actions.d(0.1f, 1f, 0.1f, Interpolation.m),
          Actions.run(new Runnable() {
            @Override public void run() {
              label.b(true);
            }
          }),
          Actions.d(1f, 1f, 0.1f, Interpolation.n),
          Actions.touchable(Touchable.enabled)
      ));
    }

    /**
     * Does nothing on a tile that is not solved. The flag clears at once, so the tile already
     * counts as unsolved while its delayed animation runs.
     */
    private void unsolve(float time) {
      if (!solved) return;
      solved = false;
      setTouchable(Touchable.disabled);
      a(Actions.a(time, Actions.a(
          Actions.b(time),
          Actions.d(0.1f, 1f, 0.1f, Interpolation.m),
          Actions.run(new Runnable() {
            @Override public void run() {
              label.b(false);
            }
          }),
          Actions.d(1f, 1f, 0.1f, Interpolation.n),
          Actions.touchable(Touchable.enabled)
      )));

    }

    private Element(String letter, Label.LabelStyle labelStyle, float x, float y) {
      super();
      this.letter = letter;
      Actor sprite = new Sprite(levelNumber, "element.png");
      d(x, y);
      f(sprite.D(), sprite.p());
      c(D() / 2f, p() / 2f);
      label = new Label(letter, labelStyle);
      label.d(-1f, 0f);
      label.f(D(), p());
      label.e(Align.center);

      b(sprite);
      b(label);
      label.b(false);

      solved = false;
      b(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          if (!solved && event.k() <= 0) {
            AudioManager.getInstance().playClick();
            solve();
            addLetter(letter);
          }
        }
      });
    }
  }

  public Level036() {
    levelNumber = 36;
  }

  @Override public void create() {
    super.create();
    final Background        background      = new Background(levelNumber);
                            frame           = new Frame(levelNumber);
                            frame.d(139, 129, 236, 129);
                     button          = new Button(20, 260, 100, 150);
                     button.b(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AudioManager.getInstance().playClick();
        button.L();
        group.b(true);
        group.a(Actions.a(.3f, Interpolation.m));
      }
    });
                           group           = new Group();
                           group.b(false);
    group.n().a = 0f;

     b(background);
     b(frame);
     b(button);
     b(group);

    target = "OLYMPICS";
    // An empty typed is a prefix of target, so isComplete on it returns false without taking the
    // error path.
    typed = "";

    Label.LabelStyle labelStyle = Assets.getInstance().getLabelStyle("large", new Color(.28f, .4f, .2f, 1f));

    elements = new Array<Element>();

    elements.add(new Element("I", labelStyle, 30f, 515f));
    elements.add(new Element("Z", labelStyle, 10f, 430f));
    elements.add(new Element("O", labelStyle, 10f, 345f));
    elements.add(new Element("T", labelStyle, 10f, 260f));
    elements.add(new Element("P", labelStyle, 10f, 175f));
    elements.add(new Element("B", labelStyle, 10f, 90f));

    elements.add(new Element("Y", labelStyle, 20f, 5f));
    elements.add(new Element("X", labelStyle, 110f, 5f));
    elements.add(new Element("S", labelStyle, 200f, 5f));
    elements.add(new Element("A", labelStyle, 290f, 5f));
    elements.add(new Element("J", labelStyle, 380f, 5f));

    elements.add(new Element("C", labelStyle, 390f, 90f));
    elements.add(new Element("R", labelStyle, 390f, 175f));
    elements.add(new Element("L", labelStyle, 390f, 260f));
    elements.add(new Element("M", labelStyle, 390f, 345f));
    elements.add(new Element("Q", labelStyle, 390f, 430f));
    elements.add(new Element("W", labelStyle, 365f, 515f));

    for (Element el : elements) group.b(el);
  }

  // A wrong letter clears the input and turns the picked tiles back.
  @Override public boolean isComplete() {
    // Runs on every call and changes state: each attempt is logged, and a wrong prefix empties
    // typed and turns every solved tile back.
    Analytics.getInstance().log(typed);
    if (!target.startsWith(typed)) {
      AudioManager.getInstance().playError();
      typed = "";
      for (int i = 0; i < elements.size; i++) {
        Element el = elements.get(i);
        if (el.isSolved()) el.unsolve(.3f);
      }
      return false;
    }
    else if (typed.equals(target)) {
      return true;
    } else return false;
  }

  // Fades out the unused tiles and lines up the answer letters in a row.
  @Override public void onComplete() {
    AudioManager.getInstance().playWin();
    // Blocks further taps so typed and the tiles cannot change during the ending.
    group.setTouchable(Touchable.disabled);
    a(Actions.b(
        Actions.a(0.3f, Actions.run(new Runnable() {
          @Override public void run() {
            for (Element el : elements) {
              el.j();
              if (!el.solved) {
                el.a(Actions.b(
                    Actions.b(0.2f),
                    Actions.d(0, 1f, 0.2f, Interpolation.m),
                    Actions.a()
                ));
              } else {
                // Never -1 here: once typed equals target, the solved tiles are exactly the target
                // letters. Slot x is index * 57 + 1, so O lands at 1, L at 58 and S at 400.
                int ordinalIndex = target.indexOf(el.getLetter());
                el.a(Actions.b(
                    Actions.b(0.2f),
                    Actions.a(
                        Actions.b(
                            Actions.d(1.2f, 1.2f, .3f, Interpolation.n),
                            Actions.d(1f, 1f, .3f, Interpolation.q)
                        ),
                        Actions.b(ordinalIndex * 57 + 1, 20, 1f, Interpolation.l)
                    )
                ));
              }
            }
          }
        })),
        Actions.a(0.8f, Actions.run(new Runnable() {
          @Override public void run() {
            frame.open();
          }
        }))
    ));
  }
}
