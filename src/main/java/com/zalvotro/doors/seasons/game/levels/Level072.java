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
import com.game.doors.core.engine.assets.AssetType;
import com.game.doors.core.engine.managers.AudioManager;
import com.game.doors.core.engine.managers.Haptics;
import com.game.doors.core.engine.scene.levels.BaseLevel;
import com.game.doors.core.ui.actors.Background;
import com.game.doors.core.ui.actors.Button;
import com.game.doors.core.ui.actors.DraggableImage;
import com.game.doors.core.ui.actors.Frame;
import com.game.doors.core.ui.actors.ItemDropListener;
import com.game.doors.core.ui.actors.Shaker;
import com.game.doors.core.ui.actors.Sprite;

public class Level072 extends BaseLevel {

  public Sprite parrot;

  public Sprite parrotFeathers;
  public Sprite lock;
  public DraggableImage key;
  public Frame door;

  public Stand stand;
  public Sprite table;
  public DraggableImage bottle;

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
    b(new Background("gfx/game/stages/08/bg.jpg"));

    // Door
    door = new Frame(levelNumber, "gfx/game/stages/08/");
    door.d(115, 130, 237, 130);
    b(door);

    lock = new Sprite("gfx/game/stages/08/lock.png", 213, 295, this);
    table = new Sprite(levelNumber, "table.png", 66, 38, this);
    new Sprite(levelNumber, "branch.png", 304, 276, this);
    bottle = new DraggableImage(levelNumber, "bottle_inv.png", -37, -64, this);
    key = new DraggableImage(levelNumber, "key.png", 399, 471, this);
    parrot = new Sprite(levelNumber, "parrot.png", 369, 428, this);
    parrotFeathers = new Sprite(levelNumber, "parrot_feathers.png", 317, 384, this);

    lock.h(100, 100);
    // The key stays untouchable until the pour sequence re-enables it at the end of its movement.
    key.a(Touchable.disabled);
    key.a(new Vector2(399, 53));

    parrot.U();

    stand = new Stand();
    stand.d(216, 268);
    b(stand);

    parrotFeathers.setHidden(true);
    key.hide();

    parrot.b(new ClickListener() {
      @Override
      public boolean touchDown(InputEvent evt, float x, float y, int pointer, int button) {
        if (parrot.m().b == 0) {
          AudioManager.getInstance().playSound("sfx/levels/jingle_bells.mp3");
          parrot.a(Actions.b(Actions.repeat(3, Actions.b(Actions.c(5, 0.2f, Interpolation.l),
              Actions.c(-5, 0.2f, Interpolation.l))), Actions.c(0, 0.2f, Interpolation.l)));
        }
        return super.touchDown(evt, x, y, pointer, button);
      }
    });

    lock.b(new ItemDropListener(key) {
      @Override
      public void onDrop() {
        AudioManager.getInstance().playUnlock();
        // The lock is disabled before its animation, so a second key drop cannot replay the unlock
        // and call finish again.
        lock.a(Touchable.disabled);
        lock.a(Actions.b(
            Actions.a(
                Actions.b(lock.E() + 50, 20, 0.7f, Interpolation.p),
                Actions.c(60, 0.7f, Interpolation.p)),
            Actions.run(new Runnable() {
              @Override
              public void run() {
                AudioManager.getInstance().playSuccess();
                Haptics.getInstance().vibrate();
                Level072.this.finish();
              }
            })));
      }
    });
  }

  @Override
  public boolean hasCustomFinish() {
    // Returning true makes the level end with onFinish below: the table and stand run their
    // actions, then the door opens.
    return true;
  }

  @Override
  public void onFinish() {
    table.a(Actions.b(Actions.a(0, -500, 1f, Interpolation.p), Actions.a()));
    stand.a(Actions.b(Actions.a(0, -500, 1f, Interpolation.p), Actions.a()));
    a(Actions.a(1.0f, Actions.run(new Runnable() {
      @Override
      public void run() {
        door.open();
      }
    })));
  }

  public class Stand extends Group {
    public Group group = new Group();

    public Sprite bottle;
    public Sprite bottleShaken;
    public Sprite cork;
    public Sprite splash;
    public boolean ready;
    public boolean dragEnded;
    public float targetAngle = -35;
    public float tolerance = 8;
    public boolean shaking;
    public Button dragArea;

    private Stand() {
      // The group takes no touches, so input reaches dragArea, which is added above it.
      group.a(Touchable.disabled);

      new Sprite(levelNumber, "stand.png", 0, 0, group);
      bottle = new Sprite(levelNumber, "bottle.png", 1, -38, group);
      bottleShaken = new Sprite(levelNumber, "bottle_shaken.png", 1, -38, group);
      cork = new Sprite(levelNumber, "cork.png", 12, 53, group);
      splash = new Sprite(levelNumber, "splash.png", -15, 41, group);

      b(group);

      dragArea = new Button(-50, -50, 150, 150);
      b(dragArea);

      group.c(22, 7);

      bottle.hide();
      bottleShaken.setHidden(true);

      cork.hide();

      splash.setHidden(true);

      // This refers to the level's draggable bottle, not the Stand's own bottle sprite of the same
      // name.
      dragArea.b(new ItemDropListener(Level072.this.bottle) {
        @Override
        public void onDrop() {
          // Shaking and pouring stay blocked until this drop sets ready.
          ready = true;
          bottle.show();
          cork.show();
        }
      });

      DragListener dragListener = new DragListener() {
        public float minAngle = -90;
        public float maxAngle = 90;

        @Override
        public boolean touchDown(InputEvent evt, float x, float y, int pointer, int button) {
          // Returning true without calling super consumes the touch. No drag starts while shaking,
          // before the bottle is dropped, or while splash.J() is true.
          if (shaking || !ready || splash.J()) {
            return true;
          }
          return super.touchDown(evt, x, y, pointer, button);
        }

        @Override
        public void c(InputEvent evt, float x, float y, int pointer) {
          // The drag tilts the group by a fifth of the horizontal offset from e(), clamped to
          // -90..90. At angle 0 with x - e() = 50, the new angle is 0 - 10 = -10.
          float sa = group.w() - (x - e()) / 5;
          sa = MathUtils.a(sa, minAngle, maxAngle);
          group.e(sa);
        }

        @Override
        public void d(InputEvent evt, float x, float y, int pointer) {
          dragEnded = true;
        }
      };

      dragListener.a(1f);
      dragArea.b(dragListener);

      dragArea.b(new ClickListener() {
        @Override
        public boolean touchDown(InputEvent evt, float x, float y, int pointer, int button) {
          if (!splash.J()) {
            if (shaking) {
              AudioManager.getInstance().playSuccess();
              Stand.this.pour();
            }
          } else {
            // While cork.m().b is not 0, the tap is consumed and the reset waits.
            if (cork.m().b != 0) {
              return true;
            }
            AudioManager.getInstance().playClick();
            Stand.this.reset();
          }
          AudioManager.getInstance().playClick();
          return super.touchDown(evt, x, y, pointer, button);
        }
      });

      b(new Shaker(new float[] { 2, -2, 2, -2, 2 }, new Runnable() {
        @Override
        public void run() {
          // A shake only arms pouring when the bottle is placed, no shake is pending and
          // bottleShaken.J() is false.
          if (ready && !shaking && !bottleShaken.J()) {
            shaking = true;
            bottleShaken.fadeIn(0.4f);
            AudioManager.getInstance().playShake();
          }
        }
      }, 2, 0));

      ready = false;
      shaking = false;
    }

    public void reset() {
      group.e(0);
      bottleShaken.setHidden(true);
      // The cork goes back to the position it was created at.
      cork.d(12, 53);
      splash.setHidden(true);
    }

    public void pour() {
      // Cleared before the angle check, so a pour at the wrong angle still needs a new shake
      // before the next try.
      shaking = false;

      final Stand stand = this;
      float sa = group.w();
      // Pouring only works while the bottle is tilted close to the target angle
      if (sa > (targetAngle - tolerance) && sa < (targetAngle + tolerance)) {
        parrot.W();
        stand.a(Actions.a(0.25f, Actions.run(new Runnable() {
          @Override
          public void run() {
            dragArea.L();
            parrot.j();
            parrot.a(
                Actions.b(
                    Actions.a(
                        Actions.d(0.5f, 0.5f, 0.3f, Interpolation.g_3),
                        Actions.a(200, 200, 0.3f, Interpolation.g_3)),
                    Actions.a()));
            parrotFeathers.fadeIn(0.4f);

            key.show();

            final Vector2 p = (Vector2) key.C();
            key.a(
                Actions.b(
                    Actions.b(p.a, p.b, 1, Interpolation.p),
                    Actions.touchable(Touchable.enabled),
                    Actions.run(new Runnable() {
                      @Override
                      public void run() {
                        AudioManager.getInstance().playSuccess();
                      }
                    })));
          }
        })));
      }

      // The cork and splash run on every pour, even at the wrong angle. The visible splash then
      // blocks dragging until a tap resets the stand.
      cork.a(Actions.c(Actions.a(0, 500, 0.4f, Interpolation.g_3)));
      splash.fadeIn(0.3f);
    }
  }
}
