/*
 * Runs a single puzzle level in which the player must get a key from a parrot and use it on the
 * lock. The player drops the inventory bottle on the stand, drags to tilt it, shakes the device,
 * then taps to pour. A pour near the target angle sends the parrot off, and the key then slides
 * down and becomes usable. Using the key on the lock animates it away and then calls checkSolved.
 * The table and stand then drop out of view and the door opens. The inner Stand class holds the
 * bottle state (ready, shaking) that its listeners check before acting.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * Fields are public and read by the inner Stand class, whose pour() drives parrot, parrotFeathers
 * and key directly.
 */
public class Level072 extends BaseLevel {

  public Sprite parrot;

  public Sprite parrotFeathers;
  public Sprite lock;
  public DraggableImage key;
  public Frame door;

  public Stand stand;
  public Sprite table;
  public DraggableImage bottle;

  /**
   * Registers the background, door, lock and sound assets with the level's asset list before
   * create() builds the actors.
   */
  public Level072() {
    levelNumber = 72;

    // Assets
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
    assets.add(AssetType.SOUND, "sfx/levels/jingle_bells.mp3");
  }

  @Override
  public void create() {
    super.create();

    // Background
    addActor(new Background("gfx/game/stages/08/bg.jpg"));

    // Door
    door = new Frame(levelNumber, "gfx/game/stages/08/");
    door.setDoorPositions(115, 130, 237, 130);
    addActor(door);

    lock = new Sprite("gfx/game/stages/08/lock.png", 213, 295, this);
    table = new Sprite(levelNumber, "table.png", 66, 38, this);
    new Sprite(levelNumber, "branch.png", 304, 276, this);
    // This draggable bottle is the item the stand's drop area waits for; Stand's own bottle field
    // is a separate sprite.
    bottle = new DraggableImage(levelNumber, "bottle_inv.png", -37, -64, this);
    key = new DraggableImage(levelNumber, "key.png", 399, 471, this);
    parrot = new Sprite(levelNumber, "parrot.png", 369, 428, this);
    parrotFeathers = new Sprite(levelNumber, "parrot_feathers.png", 317, 384, this);

    lock.setTouchSize(100, 100);
    // The key stays untouchable and hidden until pour() shows it, and its move action re-enables
    // touch only after it lands.
    key.setTouchable(Touchable.disabled);
    // The user object stores the key's landing point, which pour() casts back to Vector2 as the
    // move target.
    key.setUserObject(new Vector2(399, 53));

    parrot.centerOrigin();

    stand = new Stand();
    stand.setPosition(216, 268);
    addActor(stand);

    parrotFeathers.setHidden(true);
    key.hide();

    parrot.addListener(new ClickListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // The wobble starts only when the parrot is idle, so repeated taps do not stack. It runs
        // three 0.2 s swings to 5 and -5 degrees plus a 0.2 s return, 1.4 s in all.
        if (parrot.getActions().size == 0) {
          AudioManager.instance().play("sfx/levels/jingle_bells.mp3");
          parrot.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.rotateTo(5, 0.2f, Interpolation.sine),
              Actions.rotateTo(-5, 0.2f, Interpolation.sine))), Actions.rotateTo(0, 0.2f, Interpolation.sine)));
        }
        return super.touchDown(event, x, y, pointer, button);
      }
    });

    lock.addListener(new ItemDropListener(key) {
      @Override
      public void onItemUsed() {
        AudioManager.instance().playUnlock();
        // The lock is disabled before its animation, so a second key drop cannot replay the unlock
        // and call checkSolved again.
        lock.setTouchable(Touchable.disabled);
        // The lock moves 50 px right to y 20 while rotating to 60 degrees over 0.7 s, and the
        // success feedback and checkSolved run only after that motion ends.
        lock.addAction(Actions.sequence(
            Actions.parallel(
                Actions.moveTo(lock.getX() + 50, 20, 0.7f, Interpolation.swingIn),
                Actions.rotateTo(60, 0.7f, Interpolation.swingIn)),
            Actions.run(new Runnable() {
              @Override
              public void run() {
                AudioManager.instance().playSuccess();
                VibrateManager.instance().vibrate();
                Level072.this.checkSolved();
              }
            })));
      }
    });
  }

  @Override
  public boolean isSolved() {
    // Returning true makes the level end with onSolved below: the table and stand run their
    // actions, then the door opens.
    return true;
  }

  @Override
  public void onSolved() {
    // Table and stand each fall 500 px over 1 s and are then hidden. The door's 1.0 s delay below
    // makes it open as they finish falling.
    table.addAction(Actions.sequence(Actions.moveBy(0, -500, 1f, Interpolation.swingIn), Actions.hide()));
    stand.addAction(Actions.sequence(Actions.moveBy(0, -500, 1f, Interpolation.swingIn), Actions.hide()));
    addAction(Actions.delay(1.0f, Actions.run(new Runnable() {
      @Override
      public void run() {
        door.open();
      }
    })));
  }

  /**
   * Inner, non-static group built only by create(). It reads levelNumber, parrot, parrotFeathers,
   * key and the outer bottle from the enclosing level.
   */
  public class Stand extends Group {
    public Group group = new Group();

    public Sprite bottle;
    public Sprite bottleShaken;
    public Sprite cork;
    public Sprite splash;
    public boolean ready;
    public boolean dragStarted;
    /**
     * targetAngle and tolerance define the open range of group rotations that pour() accepts.
     */
    public float targetAngle = -35;
    public float tolerance = 8;
    public boolean shaking;
    public Button dragArea;

    private Stand() {
      // The visual group ignores touches, so all input for the stand goes to dragArea, a sibling
      // that does not rotate with the bottle.
      group.setTouchable(Touchable.disabled);

      new Sprite(levelNumber, "stand.png", 0, 0, group);
      bottle = new Sprite(levelNumber, "bottle.png", 1, -38, group);
      bottleShaken = new Sprite(levelNumber, "bottle_shaken.png", 1, -38, group);
      cork = new Sprite(levelNumber, "cork.png", 12, 53, group);
      splash = new Sprite(levelNumber, "splash.png", -15, 41, group);

      addActor(group);

      dragArea = new Button(-50, -50, 150, 150);
      addActor(dragArea);

      // The origin sets the pivot that drag rotations turn the stand's sprites around.
      group.setOrigin(22, 7);

      bottle.hide();
      bottleShaken.setHidden(true);

      cork.hide();

      splash.setHidden(true);

      // Dropping the outer bottle here sets ready, which the drag, shake and tap handlers all
      // require.
      dragArea.addListener(new ItemDropListener(Level072.this.bottle) {
        @Override
        public void onItemUsed() {
          ready = true;
          bottle.show();
          cork.show();
        }
      });

      DragListener dragListener = new DragListener() {
        public float minAngle = -90;
        public float maxAngle = 90;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          // Returning true without calling super consumes the touch. No drag starts while shaking,
          // before the bottle is dropped, or while splash.isVisible() is true.
          if (shaking || !ready || splash.isVisible()) {
            return true;
          }
          return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public void drag(InputEvent event, float x, float y, int pointer) {
          // The drag tilts the group by a fifth of the horizontal offset from getTouchDownX(), clamped to
          // -90..90. At angle 0 with x - getTouchDownX() = 50, the new angle is 0 - 10 = -10.
          float angle = group.getRotation() - (x - getTouchDownX()) / 5;
          // Each drag event adds the whole offset from touch-down to the current rotation. A
          // finger held far from its start point therefore keeps increasing the tilt on every move
          // until the clamp stops it.
          angle = MathUtils.clamp(angle, minAngle, maxAngle);
          group.setRotation(angle);
        }

        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer) {
          dragStarted = true;
        }
      };

      // A 1 px tap square means almost any finger movement begins a drag.
      dragListener.setTapSquareSize(1f);
      dragArea.addListener(dragListener);

      dragArea.addListener(new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
          // Without a splash, a tap pours only when a shake is armed. Because the drag handler
          // blocks drags while shaking, the tilt has to be set before shaking.
          if (!splash.isVisible()) {
            if (shaking) {
              AudioManager.instance().playSuccess();
              Stand.this.pour();
            }
          } else {
            // While cork.getActions().size is not 0, the tap is consumed and the reset waits.
            if (cork.getActions().size != 0) {
              return true;
            }
            AudioManager.instance().playButtonClick();
            Stand.this.reset();
          }
          // Any tap not consumed above reaches this click sound and the default ClickListener
          // handling.
          AudioManager.instance().playButtonClick();
          return super.touchDown(event, x, y, pointer, button);
        }
      });

      // The runnable fires when the detector reports a shake.
      addActor(new ShakeDetector(new float[] { 2, -2, 2, -2, 2 }, new Runnable() {
        @Override
        public void run() {
          // A shake only arms pouring when the bottle is placed, no shake is pending and
          // bottleShaken.isVisible() is false.
          if (ready && !shaking && !bottleShaken.isVisible()) {
            shaking = true;
            bottleShaken.fadeIn(0.4f);
            AudioManager.instance().playShake();
          }
        }
      }, 2, 0));

      ready = false;
      shaking = false;
    }

    /**
     * Returns the stand to its state just after the bottle was placed: upright, unshaken, cork
     * back at its constructor position, no splash. ready stays true, so the player can tilt and
     * shake again.
     */
    public void reset() {
      group.setRotation(0);
      bottleShaken.setHidden(true);
      cork.setPosition(12, 53);
      splash.setHidden(true);
    }

    public void pour() {
      // Cleared first, so the next tap cannot pour a second time without another shake.
      shaking = false;

      // With -35 and 8, the bounds are exclusive: a rotation of -30 passes, while -43 and -27 both
      // fail.
      float angle = group.getRotation();
      // Pouring only works while the bottle is tilted close to the target angle
      if (angle > (targetAngle - tolerance) && angle < (targetAngle + tolerance)) {
        // Parrot taps are disabled at once, so no wobble can start during the 0.25 s delay.
        parrot.disableTouch();
        addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
          @Override
          public void run() {
            // Removing dragArea ends all further drag, tap and reset input on the stand once the
            // pour succeeds.
            dragArea.remove();
            // Any running wobble is cancelled so it does not mix with the fly-away scale and move.
            parrot.clearActions();
            parrot.addAction(
                Actions.sequence(
                    Actions.parallel(
                        Actions.scaleTo(0.5f, 0.5f, 0.3f, Interpolation.pow3In),
                        Actions.moveBy(200, 200, 0.3f, Interpolation.pow3In)),
                    Actions.hide()));
            parrotFeathers.fadeIn(0.4f);

            key.show();

            final Vector2 keyTarget = (Vector2) key.getUserObject();
            key.addAction(
                Actions.sequence(
                    Actions.moveTo(keyTarget.x, keyTarget.y, 1, Interpolation.swingIn),
                    Actions.touchable(Touchable.enabled),
                    Actions.run(new Runnable() {
                      @Override
                      public void run() {
                        AudioManager.instance().playSuccess();
                      }
                    })));
          }
        })));
      }

      // The cork and splash animate on every pour, hit or miss. After a miss, taps are consumed
      // until the cork's 0.4 s move ends; the next tap then calls reset().
      cork.addAction(Actions.sequence(Actions.moveBy(0, 500, 0.4f, Interpolation.pow3In)));
      splash.fadeIn(0.3f);
    }
  }
}
