/*
 * A spelling puzzle in which a button reveals a hidden group of seventeen letter tiles. Each
 * accepted tap flips a tile to show its letter and appends that letter to typed through addLetter
 * and checkSolved. isSolved then compares typed with target. A tap that breaks the prefix plays an
 * error, resets typed and flips every shown tile back, while a full match counts as solved.
 * onSolved hides the unused tiles, lines the eight answer tiles up in target order and opens the
 * frame.
 */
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
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level036 extends BaseLevel {
  private Frame frame;
  private Button button;
  private Group group;

  /**
   * Holds every tile; isSolved scans it to turn shown tiles back, and onSolved uses it to split
   * tiles into hidden and lined-up sets.
   */
  private Array<Element> elements;

  /**
   * Every letter of target is distinct and sits on exactly one tile, so indexOf in onSolved
   * gives each solved tile its own slot.
   */
  private String target;
  /**
   * Letters tapped since the last reset, in tap order; only addLetter grows it and only isSolved
   * empties it.
   */
  private String typed;

  /**
   * Each accepted tap appends one letter. isSolved then keeps typed a prefix of target, or
   * empties it.
   */
  private void addLetter(String letter) {
    typed += letter;
    checkSolved();
  }

  /**
   * A tile whose label stays hidden until tapped; solved records that its letter is showing and is
   * part of typed.
   */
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
     * Flips the tile by squeezing it to a tenth of its width over 0.1 s and back, showing the
     * label at the narrowest point; touch is off for the whole 0.2 s flip.
     */
    private void solve() {
      solved = true;
      clearActions();
      setTouchable(Touchable.disabled);
      addAction(Actions.sequence(
          Actions.scaleTo(0.1f, 1f, 0.1f, Interpolation.sineIn),
          Actions.run(new Runnable() {
            @Override public void run() {
              label.setVisible(true);
            }
          }),
          Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sineOut),
          Actions.touchable(Touchable.enabled)
      ));
    }

    /**
     * Turns a shown tile face down again; the guard makes extra calls do nothing, and solved is
     * cleared at once so the tile counts as unpicked before its animation runs.
     */
    private void unsolve(float time) {
      if (!solved) return;
      solved = false;
      setTouchable(Touchable.disabled);
      // Both the outer and inner delay use time, so with the .3 passed by isSolved the flip back
      // starts after 0.6 s, once the 0.2 s flip queued by solve has finished; touch returns only
      // at the end.
      addAction(Actions.delay(time, Actions.sequence(
          Actions.delay(time),
          Actions.scaleTo(0.1f, 1f, 0.1f, Interpolation.sineIn),
          Actions.run(new Runnable() {
            @Override public void run() {
              label.setVisible(false);
            }
          }),
          Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sineOut),
          Actions.touchable(Touchable.enabled)
      )));

    }

    private Element(String letter, Label.LabelStyle labelStyle, float x, float y) {
      super();
      this.letter = letter;
      Actor sprite = new Sprite(levelNumber, "element.png");
      setPosition(x, y);
      setSize(sprite.getWidth(), sprite.getHeight());
      // A centred origin makes the scaleX flips squeeze the tile toward its middle rather than its
      // left edge.
      setOrigin(getWidth() / 2f, getHeight() / 2f);
      label = new Label(letter, labelStyle);
      label.setPosition(-1f, 0f);
      label.setSize(getWidth(), getHeight());
      label.setAlignment(Align.center);

      addActor(sprite);
      addActor(label);
      // Starts face down: the letter appears only when solve runs.
      label.setVisible(false);

      solved = false;
      addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          // Ignores taps on shown tiles and any button above 0, such as a right click. solve must
          // run before addLetter: a wrong letter makes isSolved call unsolve on this tile, which
          // returns early unless solved is already true.
          if (!solved && event.getButton() <= 0) {
            AudioManager.instance().playButtonClick();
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
                            frame.setDoorPositions(139, 129, 236, 129);
                     // Revealing the tiles happens once: the click removes the button, shows the
                     // group and fades its alpha up from the 0 set below.
                     button          = new Button(20, 260, 100, 150);
                     button.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AudioManager.instance().playButtonClick();
        button.remove();
        group.setVisible(true);
        group.addAction(Actions.fadeIn(.3f, Interpolation.sineIn));
      }
    });
                           group           = new Group();
                           group.setVisible(false);
    // Alpha 0 makes the fade-in start fully transparent instead of the tiles popping in.
    group.getColor().a = 0f;

     addActor(background);
     addActor(frame);
     addActor(button);
     addActor(group);

    // Each letter of this word has its own tile below; the other nine tiles are decoys, and
    // tapping one always breaks the prefix.
    target = "OLYMPICS";
    // An empty typed is a prefix of target, so isSolved on it returns false without taking the
    // error path.
    typed = "";

    Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("large", new Color(.28f, .4f, .2f, 1f));

    elements = new Array<Element>();

    // Tiles run down the left side, along the bottom and up the right; list order plays no part in
    // the answer, which depends only on tap order.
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

    // As children of group the tiles stay hidden until the button reveals it.
    for (Element element : elements) group.addActor(element);
  }

  // A wrong letter clears the input and turns the picked tiles back.
  @Override public boolean isSolved() {
    // typed is logged on every check. Example: after O and L, tapping Z gives OLZ, which target
    // does not start with, so all three tiles turn back and typed is empty again.
    Game.instance().resolver().logEvent(typed);
    if (!target.startsWith(typed)) {
      AudioManager.instance().playError();
      typed = "";
      for (int i = 0; i < elements.size; i++) {
        Element element = elements.get(i);
        if (element.isSolved()) element.unsolve(.3f);
      }
      return false;
    }
    else if (typed.equals(target)) {
      // Only the full word ends the puzzle; a correct prefix such as OLY waits for more taps.
      return true;
    } else return false;
  }

  // Fades out the unused tiles and lines up the answer letters in a row.
  @Override public void onSolved() {
    AudioManager.instance().playSuccess();
    // Touch is cut on the whole group so no tile reacts while the ending plays.
    group.setTouchable(Touchable.disabled);
    addAction(Actions.sequence(
        Actions.delay(0.3f, Actions.run(new Runnable() {
          // Runs after 0.3 s, longer than the 0.2 s flip of the last tapped tile, so its letter is
          // already showing when clearActions cancels what remains.
          @Override public void run() {
            for (Element element : elements) {
              element.clearActions();
              // Unpicked tiles squeeze to zero width and are then hidden.
              if (!element.solved) {
                element.addAction(Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.scaleTo(0, 1f, 0.2f, Interpolation.sineIn),
                    Actions.hide()
                ));
              } else {
                // Picked tiles slide into one row at y 20, 57 apart in target order: O goes to x 1
                // and S, at index 7, to x 400.
                int ordinalIndex = target.indexOf(element.getLetter());
                element.addAction(Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.parallel(
                        Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, .3f, Interpolation.sineOut),
                            Actions.scaleTo(1f, 1f, .3f, Interpolation.swingOut)
                        ),
                        Actions.moveTo(ordinalIndex * 57 + 1, 20, 1f, Interpolation.sine)
                    )
                ));
              }
            }
          }
        })),
        Actions.delay(0.8f, Actions.run(new Runnable() {
          // Fires 0.8 s after the layout starts, while the 1.2 s move of the answer tiles is still
          // running.
          @Override public void run() {
            frame.open();
          }
        }))
    ));
  }
}
