package com.zalvotro.doors.seasons.game.levels;

import app.game.common.lib.logic.GameApp;
import app.game.common.lib.logic.assets.AssetType;
import app.game.common.lib.logic.scene.level.BaseLevel;
import app.game.common.lib.logic.service.AudioManager;
import app.game.common.lib.logic.service.Logger;
import app.game.common.lib.ui.actors.Background;
import app.game.common.lib.ui.actors.Door;
import app.game.common.lib.ui.actors.HintHand;
import app.game.common.lib.ui.actors.Item;
import app.game.common.lib.ui.actors.ItemUseListener;
import app.game.common.lib.ui.actors.LevelImage;
import app.game.common.lib.ui.actors.PickUpListener;
import app.game.common.lib.ui.actors.Zone;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

/**
 * Car puzzle: fit the wheel with the spanner, then use the dish soap on the sponge. After that the
 * rust can be rubbed off, and the engine goes in under the open hood before the keys start the
 * car. The car drives off and the level is solved.
 */
public class Level053 extends BaseLevel {
  public Door door;
  public LevelImage bricks;
  public LevelImage carBody;
  public LevelImage carBodyRust;
  public LevelImage hoodClosed;
  public LevelImage hoodOpened;
  public LevelImage carShadow;
  public LevelImage carDoorClosed;
  public LevelImage carDoorOpened;
  public LevelImage engine;
  public LevelImage enginePlaced;
  public LevelImage sponge;
  public LevelImage wheelPlaced;
  public Item dishSoap;
  public Item engineItem;
  public Item keys;
  public Item spongeWithSoap;
  public Item wheelSpanner;
  public Zone wheelZone;
  public Zone engineZone;
  public Zone ignitionZone;
  public Group car;
  public HintHand hintHand;
  public Runnable hintTask;
  public boolean hintShown;

  public Level053() {
    this.levelId = 53;
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    this.assets.add(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
  }

  @Override
  public boolean usesInventory() {
    return true;
  }

  @Override
  public void create() {
    super.create();
    // initActors must run first. initListeners works on the actors it builds, and the dish soap
    // listener calls hintTask, which only initListeners assigns.
    this.initActors();
    this.initListeners();
  }

  public final void initActors() {
    Background background = new Background("gfx/game/stages/06/bg.jpg");
    this.door = new Door(this.levelId, "gfx/game/stages/06/");
    this.bricks = new LevelImage(this.levelId, "bricks.png");
    this.carBody = new LevelImage(this.levelId, "car_body.png");
    this.carBodyRust = new LevelImage(this.levelId, "car_body_rust.png");
    this.hoodClosed = new LevelImage(this.levelId, "car_hood_closed.png");
    this.hoodOpened = new LevelImage(this.levelId, "car_hood_opened.png");
    this.carShadow = new LevelImage(this.levelId, "car_shadow.png");
    this.carDoorClosed = new LevelImage(this.levelId, "door_closed.png");
    this.carDoorOpened = new LevelImage(this.levelId, "door_opened.png");
    this.engine = new LevelImage(this.levelId, "engine.png");
    this.enginePlaced = new LevelImage(this.levelId, "engine_placed.png");
    this.sponge = new LevelImage(this.levelId, "sponge.png");
    this.wheelPlaced = new LevelImage(this.levelId, "wheel_placed.png");
    this.dishSoap = new Item(this.levelId, "dish_soap.png", new ClickListener() {
      @Override
      public void b(InputEvent eve, float x, float y) {
        GameApp.getInstance().getGame().getScreen().getLevelView().getInventory().add(Level053.this.dishSoap);
        // hintTask is also run from the wheel handler. Through hintShown, only the first call that
        // meets its conditions starts the hint.
        Level053.this.hintTask.run();
      }
    });
    this.engineItem = new Item(this.levelId, "engine_inv.png");
    this.keys = new Item(this.levelId, "keys.png");
    this.spongeWithSoap = new Item(this.levelId, "sponge_dish_soap.png");
    // The soaped sponge is never taken from the scene. The sponge's use handler adds it to the
    // inventory directly.
    this.spongeWithSoap.pickable = false;
    this.wheelSpanner = new Item(this.levelId, "wheel_spanner.png");
    this.wheelZone = new Zone(45.0F, -5.0F, 120.0F, 130.0F);
    this.engineZone = new Zone(60.0F, 130.0F, 150.0F, 100.0F);
    this.ignitionZone = new Zone(194.0F, 98.0F, 100.0F, 100.0F);
    this.car = new Group();
    this.door.d(117.0F, 120.0F, 238.0F, 120.0F);
    this.bricks.d(156.0F, 0.0F);
    this.carBody.d(0.0F, 0.0F);
    this.carBodyRust.d(0.0F, 0.0F);
    this.hoodClosed.d(43.0F, 114.0F);
    this.hoodOpened.d(95.0F, 167.0F);
    this.carShadow.d(this.D() - this.carShadow.D() - 5.0F, -15.0F);
    this.carDoorClosed.d(211.0F, 56.0F);
    this.carDoorOpened.d(185.0F, 7.0F);
    this.engine.d(304.0F, 92.0F);
    this.enginePlaced.d(109.0F, 156.0F);
    this.sponge.d(171.0F, -6.0F);
    this.wheelPlaced.d(44.0F, -6.0F);
    this.dishSoap.d(331.0F, 244.0F);
    this.engineItem.d(297.0F, 95.0F);
    this.keys.d(281.0F, 155.0F);
    this.spongeWithSoap.d(171.0F, 19.0F);
    this.wheelSpanner.d(288.0F, 5.0F);
    this.car.f(this.carBody.D(), this.carBody.p());
    this.car.d(this.D() - this.carBody.D(), 15.0F);
    this.hintHand = new HintHand(HintHand.Style.HAND);
    this.hintShown = false;
    this.car.b(this.carShadow);
    this.car.b(this.carBody);
    this.car.b(this.enginePlaced);
    this.car.b(this.engine);
    this.car.b(this.engineItem);
    this.car.b(this.hoodClosed);
    this.car.b(this.hoodOpened);
    this.car.b(this.keys);
    this.car.b(this.carDoorClosed);
    this.car.b(this.carDoorOpened);
    this.car.b(this.carBodyRust);
    this.car.b(this.wheelPlaced);
    this.car.b(this.dishSoap);
    this.car.b(this.wheelZone);
    this.car.b(this.engineZone);
    this.car.b(this.ignitionZone);
    this.b(background);
    this.b(this.door);
    this.b(this.sponge);
    this.b(this.spongeWithSoap);
    this.b(this.bricks);
    this.b(this.wheelSpanner);
    this.b(this.car);
    this.b(this.hintHand);
  }

  public final void initListeners() {
    this.carBody.hide();
    this.carDoorClosed.hide();
    this.carDoorOpened.hide();
    this.hoodClosed.hide();
    this.hoodOpened.hide();
    this.keys.hide();
    this.engine.hide();
    this.engineItem.hide();
    this.enginePlaced.hide();
    this.spongeWithSoap.hide();
    this.wheelPlaced.hide();
    // Both zones start with b(false). The hood, engine and keys handlers later call b(true) on
    // them.
    this.engineZone.b(false);
    this.ignitionZone.b(false);
    // The car group itself takes no input, only its parts and zones do.
    this.car.setTouchable(Touchable.childrenOnly);
    // The sponge stays untouchable until the wheel is fitted, and the rust stays untouchable until
    // the sponge is soaped.
    this.sponge.disableTouch();
    this.carBodyRust.disableTouch();
    this.carShadow.disableTouch();
    Actor carActor = this.car;
    carActor.c(carActor.D(), 0.0F);
    this.car.e(-2.0F);
    this.wheelPlaced.sendToBack();
    // Shows the hint hand once, as soon as the dish soap is in the inventory and the sponge can be used.
    this.hintTask = new Runnable() {
      @Override
      public void run() {
        if (!Level053.this.hintShown) {
          final int slot = Level053.this.inventory.indexOf(Level053.this.dishSoap);
          Logger.getInstance().debug("~~~~~~~~~ %d, %b", new Object[]{slot, Level053.this.sponge.I()});
          if (slot != -1 && Level053.this.sponge.I()) {
            // Set before the actions start, so the other caller cannot queue the hint a second
            // time.
            Level053.this.hintShown = true;
            Level053.this.hintHand.a(Actions.a(Actions.b(Actions.a(new Runnable() {
              @Override
              public void run() {
                // The slot x is slot * 100 + 70, so slot 0 gives 70 and slot 2 gives 270.
                Level053.this.hintHand.pointAt(slot * 100 + 70, 0.0F, HintHand.Motion.POINT_INVENTORY);
              }
            }), Actions.b(1.75F), Actions.a(new Runnable() {
              @Override
              public void run() {
                Level053.this.hintHand.pointAt(210.0F, 45.0F, HintHand.Motion.POINT_INVENTORY);
              }
            }), Actions.b(1.75F))));
          }
        }

      }
    };
    this.wheelZone.b(new ItemUseListener(this.wheelSpanner) {
      @Override
      public void onUse() {
        AudioManager.getInstance().playClick();
        Level053.this.wheelZone.L();
        Level053.this.car.a(Actions.c(0.0F, 1.0F, Interpolation.r));
        Level053.this.wheelPlaced.show();
        Level053.this.bricks.hide();
        // Order matters: the sponge is enabled before hintTask runs, because the task's condition
        // reads the sponge.
        Level053.this.sponge.enableTouch();
        Level053.this.hintTask.run();
      }
    });
    this.sponge.b(new ItemUseListener(this.dishSoap) {
      @Override
      public void onUse() {
        Level053.this.hintHand.setActive(true);
        Level053.this.hintHand.a(Actions.a(Actions.b(Actions.a(new Runnable() {
          @Override
          public void run() {
            // An x of 70 matches slot 0 in the hint task's slot * 100 + 70.
            Level053.this.hintHand.pointAt(70.0F, 0.0F, HintHand.Motion.POINT_INVENTORY);
          }
        }), Actions.b(1.75F), Actions.a(new Runnable() {
          @Override
          public void run() {
            Level053.this.hintHand.pointAt(330.0F, -10.0F, HintHand.Motion.ERASING);
          }
        }), Actions.b(4.0F))));
        Level053.this.sponge.hide();
        // The inventory gets the soaped sponge here, which is why it is not pickable.
        Level053.this.inventory.add(Level053.this.spongeWithSoap);
        Level053.this.carBody.show();
        Level053.this.carDoorClosed.show();
        Level053.this.hoodClosed.show();
        Level053.this.keys.show();
        Level053.this.engine.show();
        // The rust can only be rubbed from here on.
        Level053.this.carBodyRust.enableTouch();
      }
    });
    // Rubbing the rust with the soaped sponge fades it out until it disappears.
    this.carBodyRust.b(new DragListener() {
      @Override
      public void c(InputEvent actor, float x, float y, int pointer) {
        // Each drag event lowers the value by 0.01 while it is above 0.2. Starting from 1.0, that
        // takes about 80 events before the else branch.
        if (Level053.this.carBodyRust.R() > 0.2F) {
          Level053.this.carBodyRust.n().d -= 0.01F;
        } else {
          Level053.this.hintHand.setActive(false);
          // The handler below calls a() whenever the soaped sponge is not selected, so the item
          // removed here is expected to be that sponge.
          Level053.this.inventory.removeSelected();
          Level053.this.carBodyRust.hide();
          this.a();
          AudioManager.getInstance().playSuccess();
        }

      }

      @Override
      public void d(InputEvent actor, float x, float y, int pointer) {
        if (!Level053.this.inventory.isSelected(Level053.this.spongeWithSoap)) {
          this.a();
        }

      }
    });
    this.carDoorClosed.b(new ClickListener() {
      @Override
      public void b(InputEvent eve, float x, float y) {
        AudioManager.getInstance().playClick();
        Level053.this.carDoorClosed.switchTo(Level053.this.carDoorOpened, 0.5F, null, null);
      }
    });
    this.hoodClosed.b(new ClickListener() {
      @Override
      public void b(InputEvent eve, float x, float y) {
        AudioManager.getInstance().playClick();
        Level053.this.hoodClosed.switchTo(Level053.this.hoodOpened, 0.5F, null, null);
        // The hood and engine handlers test each other's state, so the engine zone is turned on by
        // whichever of the two steps happens last.
        if (!Level053.this.engineZone.J() && !Level053.this.engine.J()) {
          Level053.this.engineZone.b(true);
        }

      }
    });
    this.engine.b(new PickUpListener(this.engineItem) {
      @Override
      public void onPickUp() {
        if (!Level053.this.engineZone.J() && Level053.this.hoodOpened.J()) {
          Level053.this.engineZone.b(true);
        }

      }
    });
    // Inserted at index 0 so it sits ahead of the listeners the Item already has.
    this.keys.insertListener(0, new ClickListener() {
      @Override
      public void b(InputEvent eve, float x, float y) {
        Level053.this.ignitionZone.b(true);
      }
    });
    this.engineZone.b(new ItemUseListener(this.engineItem) {
      @Override
      public void onUse() {
        AudioManager.getInstance().playClick();
        Level053.this.enginePlaced.show();
      }
    });
    this.ignitionZone.b(new ItemUseListener(this.keys, false) {
      @Override
      public void onUse() {
        // The keys do nothing until the engine is placed. They stay in the inventory, because
        // removeSelected runs only inside this check.
        if (Level053.this.enginePlaced.J()) {
          AudioManager.getInstance().playClick();
          AudioManager.getInstance().playSound("sfx/levels/car_engine_starting_idle.mp3");
          Level053.this.inventory.removeSelected();
          Level053.this.car.a(Actions.a(Actions.a(Actions.b(Actions.a(0.0F, 2.0F, 0.1F, Interpolation.l), Actions.a(0.0F, -2.0F, 0.1F, Interpolation.l))), Actions.b(Actions.a(400.0F, 0.0F, 3.0F, Interpolation.f), Actions.a(new Runnable() {
            @Override
            public void run() {
              // Solving waits for the end of the 3 s, 400-unit move, so onSolved opens the door
              // only after it finishes.
              Level053.this.solve();
            }
          }))));
          Level053.this.wheelPlaced.a(Actions.b(-300.0F, 3.0F, Interpolation.f));
        }

      }
    });
  }

  @Override
  public void onSolved() {
    // The hint hand is switched off here as well as when the rust is gone, so it stops at the end
    // even if it is still showing.
    this.hintHand.setActive(false);
    this.door.open();
  }
}
