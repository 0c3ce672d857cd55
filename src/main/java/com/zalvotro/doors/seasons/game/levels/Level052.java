package com.zalvotro.doors.seasons.game.levels;

import app.game.common.lib.logic.assets.AssetType;
import app.game.common.lib.logic.scene.level.BaseLevel;
import app.game.common.lib.logic.service.AudioManager;
import app.game.common.lib.ui.actors.Background;
import app.game.common.lib.ui.actors.Door;
import app.game.common.lib.ui.actors.Item;
import app.game.common.lib.ui.actors.LevelImage;
import app.game.common.lib.ui.actors.Zone;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Balloon puzzle: mount the burner, light it, then cut both ballast bags with the scissors. The
 * level is solved when no ballast is left.
 */
public class Level052 extends BaseLevel {
  public Door door;
  public LevelImage aerostat;
  public LevelImage ballast1;
  public LevelImage ballast2;
  public LevelImage flame;
  public Item burner;
  public Item scissors;
  public Item lighter;
  public Zone burnerZone;
  public Group balloon;
  public int ballastLeft;

  /**
   * Registers the stage 06 textures and the flame sound that create and the burner handler use.
   */
  public Level052() {
    this.levelId = 52;
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    this.assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
  }

  @Override
  public boolean usesInventory() {
    return true;
  }

  @Override
  public void onSolved() {
    AudioManager.getInstance().playSuccess();
    this.door.setTouchable(Touchable.enabled);
  }

  @Override
  public void create() {
    super.create();
    Background background = new Background("gfx/game/stages/06/bg.jpg");
    this.door = new Door(this.levelId, "gfx/game/stages/06/");
    this.door.d(117.0F, 120.0F, 238.0F, 120.0F);
    this.door.show();
    // The door stays untouchable until the puzzle is solved. Both dropBallast and onSolved enable
    // it.
    this.door.setTouchable(Touchable.disabled);
    this.aerostat = new LevelImage(this.levelId, "aerostat.png");
    this.aerostat.d(0.0F, 0.0F);
    this.ballast1 = new LevelImage(this.levelId, "ballast1.png");
    this.ballast1.d(97.0F, 17.0F);
    this.ballast2 = new LevelImage(this.levelId, "ballast2.png");
    this.ballast2.d(314.0F, 18.0F);
    this.flame = new LevelImage(this.levelId, "flame.png");
    this.flame.d(205.0F, 186.0F);
    this.burner = new Item(this.levelId, "burner.png");
    this.burner.d(329.0F, 88.0F);
    this.scissors = new Item(this.levelId, "scissors.png");
    this.scissors.d(219.0F, 2.0F);
    this.lighter = new Item(this.levelId, "zippo.png");
    this.lighter.d(51.0F, 240.0F);
    this.burnerZone = new Zone(157.0F, 108.0F, 170.0F, 180.0F);
    this.balloon = new Group();
    this.balloon.b(this.flame);
    this.balloon.b(this.aerostat);
    this.balloon.b(this.ballast1);
    this.balloon.b(this.ballast2);
    this.b(background);
    this.b(this.door);
    this.b(this.scissors);
    this.b(this.lighter);
    this.b(this.burner);
    this.b(this.balloon);
    this.b(this.burnerZone);
    // One per ballast bag. Each cut calls dropBallast(1), so the second cut solves the level.
    this.ballastLeft = 2;
    this.balloon.c(this.aerostat.D() * 0.5F, this.aerostat.p() * 0.7F);
    this.aerostat.setTouchable(Touchable.disabled);
    // The scissors stay untouchable until the burner is lit, so no ballast can be cut before
    // ignition.
    this.scissors.setTouchable(Touchable.disabled);
    this.flame.hide();
    this.flame.m(0.0F);
    Actor flameActor = this.flame;
    flameActor.c(flameActor.D() * 0.5F, this.flame.p() * 0.2F);
    // Two steps share this zone. The burner branch is tested first, and the lighter branch also
    // needs its burner and balloon condition, so using the lighter earlier does nothing.
    this.burnerZone.b(new ClickListener() {
      @Override
      public void b(InputEvent eve, float x, float y) {
        if (Level052.this.getInventory().isSelected(Level052.this.burner)) {
          // removeSelected consumes the item, so the burner and the lighter are each used up by
          // one successful click.
          Level052.this.getInventory().removeSelected();
          AudioManager.getInstance().playClick();
          Level052.this.balloon.b(Level052.this.burner);
          Level052.this.burner.d(214.0F, 96.0F);
          // The mounted burner takes no more clicks.
          Level052.this.burner.setTouchable(Touchable.disabled);
        } else if (Level052.this.getInventory().isSelected(Level052.this.lighter) && Level052.this.burner.u().equals(Level052.this.balloon)) {
          Level052.this.getInventory().removeSelected();
          AudioManager.getInstance().playSound("sfx/levels/flame.mp3");
          Level052.this.burnerZone.L();
          Level052.this.scissors.setTouchable(Touchable.enabled);
          Level052.this.flame.o(0.5F);
          Level052.this.flame.a(Actions.a(Actions.a(Actions.b(Actions.a(0.8F, 0.5F, Interpolation.l), Actions.a(0.9F, 0.3F, Interpolation.l), Actions.a(0.7F, 0.4F, Interpolation.l), Actions.a(1.0F, 0.8F, Interpolation.l)), Actions.b(Actions.d(1.1F, 0.9F, 0.5F, Interpolation.l), Actions.d(1.0F, 1.1F, 0.5F, Interpolation.l), Actions.d(1.1F, 1.0F, 0.5F, Interpolation.l), Actions.d(1.0F, 1.0F, 0.5F, Interpolation.l)))));
          Level052.this.balloon.a(Actions.a(Actions.b(Actions.c(-2.0F, 1.0F, Interpolation.l), Actions.c(2.0F, 1.0F, Interpolation.l))));
          // Balloon motions: 150 over 4 s on ignition, 100 over 3 s per ballast cut, and 300 over
          // 5 s once the last bag is gone.
          Level052.this.balloon.a(Actions.a(0.0F, 150.0F, 4.0F, Interpolation.f));
        }

      }
    });
    this.ballast1.b(new ClickListener() {
      @Override
      public void b(InputEvent eve, float x, float y) {
        if (Level052.this.getInventory().isSelected(Level052.this.scissors)) {
          Level052.this.b(Level052.this.ballast1);
          // Disabled at once so a second click cannot cut the same bag again and count twice in
          // ballastLeft.
          Level052.this.ballast1.setTouchable(Touchable.disabled);
          Level052.this.ballast1.d(Level052.this.balloon.E() + Level052.this.ballast1.E(), Level052.this.balloon.F() + Level052.this.ballast1.F());
          AudioManager.getInstance().playClick();
          Level052.this.ballast1.a(Actions.b(Actions.b(Level052.this.ballast1.E(), 20.0F, 0.5F, Interpolation.g_3), Actions.a(new Runnable() {
            @Override
            public void run() {
              AudioManager.getInstance().playDrop();
            }
          })));
          Level052.this.balloon.a(Actions.a(0.0F, 100.0F, 3.0F, Interpolation.f));
          Level052.this.dropBallast(1);
        }

      }
    });
    this.ballast2.b(new ClickListener() {
      @Override
      public void b(InputEvent eve, float x, float y) {
        if (Level052.this.getInventory().isSelected(Level052.this.scissors)) {
          Level052.this.b(Level052.this.ballast2);
          // Same one-cut guard as ballast1.
          Level052.this.ballast2.setTouchable(Touchable.disabled);
          Level052.this.ballast2.d(Level052.this.balloon.E() + Level052.this.ballast2.E(), Level052.this.balloon.F() + Level052.this.ballast2.F());
          AudioManager.getInstance().playClick();
          Level052.this.ballast2.a(Actions.b(Actions.b(Level052.this.ballast2.E(), -10.0F, 0.5F, Interpolation.g_3), Actions.a(new Runnable() {
            @Override
            public void run() {
              AudioManager.getInstance().playDrop();
            }
          })));
          Level052.this.balloon.a(Actions.a(0.0F, 100.0F, 3.0F, Interpolation.l));
          Level052.this.dropBallast(1);
        }

      }
    });
  }

  // Once all ballast is cut off the balloon flies away and the door becomes usable.
  public final void dropBallast(int count) {
    this.ballastLeft -= count;
    // Using <= instead of == still solves if count is larger than what is left. The touch guards
    // on the bags limit this to two calls here.
    if (this.ballastLeft <= 0) {
      this.balloon.a(Actions.a(0.0F, 300.0F, 5.0F, Interpolation.l));
      this.door.setTouchable(Touchable.enabled);
      this.solve();
    }

  }
}
