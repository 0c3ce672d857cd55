/*
 * Runs a hot-air balloon puzzle in which every moving part of the balloon is gathered in one
 * group, so lifts and sways act on all of it together. While the burner is selected, a click on
 * burnerZone mounts the burner in the balloon. A second click with the lighter selected then
 * lights the flame, makes the scissors usable and starts the first rise. Clicking each ballast
 * with the scissors selected cuts it loose and lifts the balloon again. dropBallast counts the
 * cuts against ballastLeft, and the last cut enables the door and calls checkSolved.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Level052 extends BaseLevel {
  public Frame door;
  public Sprite aerostat;
  public Sprite ballast1;
  public Sprite ballast2;
  public Sprite flame;
  public DraggableImage burner;
  public DraggableImage scissors;
  public DraggableImage lighter;
  public Button burnerZone;
  /**
   * Holds the flame, envelope, both ballasts and later the burner, so every rotation and moveBy on
   * it carries all of them together.
   */
  public Group balloon;
  /**
   * Ballast pieces still hanging from the balloon: set to 2 in create and lowered only by
   * dropBallast.
   */
  public int ballastLeft;

  public Level052() {
    this.levelNumber = 52;
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    this.assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
  }

  @Override
  public boolean isSolved() {
    // Returns true unconditionally, so completion depends on when dropBallast reaches checkSolved.
    return true;
  }

  @Override
  public void onSolved() {
    AudioManager.instance().playSuccess();
    this.door.setTouchable(Touchable.enabled);
  }

  @Override
  public void create() {
    super.create();
    Background background = new Background("gfx/game/stages/06/bg.jpg");
    this.door = new Frame(this.levelNumber, "gfx/game/stages/06/");
    this.door.setDoorPositions(117.0F, 120.0F, 238.0F, 120.0F);
    this.door.show();
    // Stays untouchable until dropBallast or onSolved enables it.
    this.door.setTouchable(Touchable.disabled);
    this.aerostat = new Sprite(this.levelNumber, "aerostat.png");
    this.aerostat.setPosition(0.0F, 0.0F);
    this.ballast1 = new Sprite(this.levelNumber, "ballast1.png");
    this.ballast1.setPosition(97.0F, 17.0F);
    this.ballast2 = new Sprite(this.levelNumber, "ballast2.png");
    this.ballast2.setPosition(314.0F, 18.0F);
    this.flame = new Sprite(this.levelNumber, "flame.png");
    this.flame.setPosition(205.0F, 186.0F);
    this.burner = new DraggableImage(this.levelNumber, "burner.png");
    this.burner.setPosition(329.0F, 88.0F);
    this.scissors = new DraggableImage(this.levelNumber, "scissors.png");
    this.scissors.setPosition(219.0F, 2.0F);
    this.lighter = new DraggableImage(this.levelNumber, "zippo.png");
    this.lighter.setPosition(51.0F, 240.0F);
    this.burnerZone = new Button(157.0F, 108.0F, 170.0F, 180.0F);
    this.balloon = new Group();
    this.balloon.addActor(this.flame);
    this.balloon.addActor(this.aerostat);
    this.balloon.addActor(this.ballast1);
    this.balloon.addActor(this.ballast2);
    this.addActor(background);
    this.addActor(this.door);
    this.addActor(this.scissors);
    this.addActor(this.lighter);
    this.addActor(this.burner);
    this.addActor(this.balloon);
    // Added after the balloon so it is drawn above it and, under scene2d's reverse-order hit test,
    // catches clicks over the basket before the balloon's children do.
    this.addActor(this.burnerZone);
    this.ballastLeft = 2;
    // The sway pivot sits at half the width and 70% of the height of the envelope; for a 200 by
    // 300 envelope that is (100, 210).
    this.balloon.setOrigin(this.aerostat.getWidth() * 0.5F, this.aerostat.getHeight() * 0.7F);
    this.aerostat.setTouchable(Touchable.disabled);
    // Enabled only once the flame is lit, so the ballast cannot be cut before the balloon has
    // lift.
    this.scissors.setTouchable(Touchable.disabled);
    this.flame.hide();
    // Hidden and fully transparent so that fadeIn starts from nothing.
    this.flame.setAlpha(0.0F);
    // A pivot near the base makes the scale flicker grow the flame upward rather than about its
    // centre.
    this.flame.setOrigin(this.flame.getWidth() * 0.5F, this.flame.getHeight() * 0.2F);
    this.burnerZone.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The first branch mounts the burner. The second needs the lighter and a burner whose
        // parent is the balloon, so the lighter does nothing until the burner is mounted.
        if (Level052.this.getInventory().isSelected(Level052.this.burner)) {
          Level052.this.getInventory().removeSelected();
          AudioManager.instance().playButtonClick();
          // Reparenting puts the burner into the balloon group, so the position set next is local
          // to that group and the burner rises with it.
          Level052.this.balloon.addActor(Level052.this.burner);
          Level052.this.burner.setPosition(214.0F, 96.0F);
          Level052.this.burner.setTouchable(Touchable.disabled);
        } else if (Level052.this.getInventory().isSelected(Level052.this.lighter) && Level052.this.balloon.equals(Level052.this.burner.getParent())) {
          Level052.this.getInventory().removeSelected();
          AudioManager.instance().play("sfx/levels/flame.mp3");
          // Removing the zone ends both branches, so the flame can be lit only once.
          Level052.this.burnerZone.remove();
          Level052.this.scissors.setTouchable(Touchable.enabled);
          Level052.this.flame.fadeIn(0.5F);
          // The alpha steps (0.5 + 0.3 + 0.4 + 0.8) and the scale steps (4 x 0.5) each last 2
          // seconds, so the two loops stay in step on every repeat.
          Level052.this.flame.addAction(Actions.forever(Actions.parallel(Actions.sequence(Actions.alpha(0.8F, 0.5F, Interpolation.sine), Actions.alpha(0.9F, 0.3F, Interpolation.sine), Actions.alpha(0.7F, 0.4F, Interpolation.sine), Actions.alpha(1.0F, 0.8F, Interpolation.sine)), Actions.sequence(Actions.scaleTo(1.1F, 0.9F, 0.5F, Interpolation.sine), Actions.scaleTo(1.0F, 1.1F, 0.5F, Interpolation.sine), Actions.scaleTo(1.1F, 1.0F, 0.5F, Interpolation.sine), Actions.scaleTo(1.0F, 1.0F, 0.5F, Interpolation.sine)))));
          Level052.this.balloon.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-2.0F, 1.0F, Interpolation.sine), Actions.rotateTo(2.0F, 1.0F, Interpolation.sine))));
          // moveBy is relative, so this 150-unit rise adds to any later ballast lifts instead of
          // overriding them.
          Level052.this.balloon.addAction(Actions.moveBy(0.0F, 150.0F, 4.0F, Interpolation.pow3));
        }

      }
    });
    this.ballast1.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (Level052.this.getInventory().isSelected(Level052.this.scissors)) {
          // Moving the ballast to the level root stops it following the balloon. Its old local
          // position plus the balloon's offset gives its place on screen; with the balloon at y
          // 150, local (97, 17) becomes (97, 167).
          Level052.this.addActor(Level052.this.ballast1);
          // Disabling the ballast stops a second click from cutting it again and lowering
          // ballastLeft twice.
          Level052.this.ballast1.setTouchable(Touchable.disabled);
          Level052.this.ballast1.setPosition(Level052.this.balloon.getX() + Level052.this.ballast1.getX(), Level052.this.balloon.getY() + Level052.this.ballast1.getY());
          AudioManager.instance().playButtonClick();
          // pow3In makes the fall speed up, and the drop sound plays only after it lands at y 20.
          Level052.this.ballast1.addAction(Actions.sequence(Actions.moveTo(Level052.this.ballast1.getX(), 20.0F, 0.5F, Interpolation.pow3In), Actions.run(new Runnable() {
            @Override
            public void run() {
              AudioManager.instance().playDrop();
            }
          })));
          Level052.this.balloon.addAction(Actions.moveBy(0.0F, 100.0F, 3.0F, Interpolation.pow3));
          Level052.this.dropBallast(1);
        }

      }
    });
    this.ballast2.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (Level052.this.getInventory().isSelected(Level052.this.scissors)) {
          Level052.this.addActor(Level052.this.ballast2);
          Level052.this.ballast2.setTouchable(Touchable.disabled);
          Level052.this.ballast2.setPosition(Level052.this.balloon.getX() + Level052.this.ballast2.getX(), Level052.this.balloon.getY() + Level052.this.ballast2.getY());
          AudioManager.instance().playButtonClick();
          // Same cut as ballast1, except that this piece lands at y -10.
          Level052.this.ballast2.addAction(Actions.sequence(Actions.moveTo(Level052.this.ballast2.getX(), -10.0F, 0.5F, Interpolation.pow3In), Actions.run(new Runnable() {
            @Override
            public void run() {
              AudioManager.instance().playDrop();
            }
          })));
          Level052.this.balloon.addAction(Actions.moveBy(0.0F, 100.0F, 3.0F, Interpolation.sine));
          // With the other piece already cut, this takes ballastLeft from 1 to 0 and sets off the
          // final ascent.
          Level052.this.dropBallast(1);
        }

      }
    });
  }

  // Once all ballast is cut off the balloon flies away and the door becomes usable.
  public final void dropBallast(int count) {
    // Each listener passes 1, so starting from 2 the first cut leaves 1 and the second leaves 0.
    // The <= test also covers a count larger than what remains.
    this.ballastLeft -= count;
    if (this.ballastLeft <= 0) {
      // Stacks on the earlier moves; if all of them run, the balloon rises 150 + 100 + 100 + 300 =
      // 650 units in total.
      this.balloon.addAction(Actions.moveBy(0.0F, 300.0F, 5.0F, Interpolation.sine));
      this.door.setTouchable(Touchable.enabled);
      this.checkSolved();
    }

  }
}
