/*
 * Runs a car-repair puzzle in stages, each one revealing or enabling the actors the next stage
 * needs. The spanner on wheelZone levels the tilted car, and soap on the sponge swaps it for a
 * soaped sponge and reveals the car's parts. Rubbing the rust then fades it, the hood and engine
 * handlers reveal engineZone for the engine item, and the keys reveal ignitionZone. create calls
 * initActors before initListeners because the listener setup hides and configures the actors that
 * initActors builds. hintTask and hintShown are shared by the dish soap pickup and the wheel
 * handler so that the first hint loop starts only once.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Hint;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.PickUpListener;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

public class Level053 extends BaseLevel {
  public Frame door;
  public Sprite bricks;
  public Sprite carBody;
  public Sprite carBodyRust;
  public Sprite hoodClosed;
  public Sprite hoodOpened;
  public Sprite carShadow;
  public Sprite carDoorClosed;
  public Sprite carDoorOpened;
  public Sprite engine;
  public Sprite enginePlaced;
  public Sprite sponge;
  public Sprite wheelPlaced;
  public DraggableImage dishSoap;
  public DraggableImage engineItem;
  public DraggableImage keys;
  public DraggableImage spongeWithSoap;
  public DraggableImage wheelSpanner;
  public Button wheelZone;
  public Button engineZone;
  public Button ignitionZone;
  public Group car;
  public Hint hintHand;
  /**
   * Built in initListeners and run from both the dish soap click and the wheel handler, so it must
   * be set before either can fire.
   */
  public Runnable hintTask;
  /**
   * Keeps hintTask from starting its hint loop more than once.
   */
  public boolean hintShown;

  public Level053() {
    this.levelNumber = 53;
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
    this.assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    this.assets.add(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
  }

  @Override
  public boolean isSolved() {
    return true;
  }

  @Override
  public void create() {
    super.create();
    this.initActors();
    this.initListeners();
  }

  public final void initActors() {
    Background background = new Background("gfx/game/stages/06/bg.jpg");
    this.door = new Frame(this.levelNumber, "gfx/game/stages/06/");
    this.bricks = new Sprite(this.levelNumber, "bricks.png");
    this.carBody = new Sprite(this.levelNumber, "car_body.png");
    this.carBodyRust = new Sprite(this.levelNumber, "car_body_rust.png");
    this.hoodClosed = new Sprite(this.levelNumber, "car_hood_closed.png");
    this.hoodOpened = new Sprite(this.levelNumber, "car_hood_opened.png");
    this.carShadow = new Sprite(this.levelNumber, "car_shadow.png");
    this.carDoorClosed = new Sprite(this.levelNumber, "door_closed.png");
    this.carDoorOpened = new Sprite(this.levelNumber, "door_opened.png");
    this.engine = new Sprite(this.levelNumber, "engine.png");
    this.enginePlaced = new Sprite(this.levelNumber, "engine_placed.png");
    this.sponge = new Sprite(this.levelNumber, "sponge.png");
    this.wheelPlaced = new Sprite(this.levelNumber, "wheel_placed.png");
    // The click picks the soap up and then runs hintTask, which is set later in initListeners,
    // before any click can happen.
    this.dishSoap = new DraggableImage(this.levelNumber, "dish_soap.png", new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        Level053.this.getInventory().pickUp(Level053.this.dishSoap);
        Level053.this.hintTask.run();
      }
    });
    this.engineItem = new DraggableImage(this.levelNumber, "engine_inv.png");
    this.keys = new DraggableImage(this.levelNumber, "keys.png");
    this.spongeWithSoap = new DraggableImage(this.levelNumber, "sponge_dish_soap.png");
    // Not draggable; it enters the inventory only through the code in the sponge handler.
    this.spongeWithSoap.draggable = false;
    this.wheelSpanner = new DraggableImage(this.levelNumber, "wheel_spanner.png");
    this.wheelZone = new Button(45.0F, -5.0F, 120.0F, 130.0F);
    this.engineZone = new Button(60.0F, 130.0F, 150.0F, 100.0F);
    this.ignitionZone = new Button(194.0F, 98.0F, 100.0F, 100.0F);
    this.car = new Group();
    this.door.setDoorPositions(117.0F, 120.0F, 238.0F, 120.0F);
    this.bricks.setPosition(156.0F, 0.0F);
    this.carBody.setPosition(0.0F, 0.0F);
    this.carBodyRust.setPosition(0.0F, 0.0F);
    this.hoodClosed.setPosition(43.0F, 114.0F);
    this.hoodOpened.setPosition(95.0F, 167.0F);
    // The shadow lies inside the car group, but its x is the level width minus the shadow width
    // minus 5.
    this.carShadow.setPosition(this.getWidth() - this.carShadow.getWidth() - 5.0F, -15.0F);
    this.carDoorClosed.setPosition(211.0F, 56.0F);
    this.carDoorOpened.setPosition(185.0F, 7.0F);
    this.engine.setPosition(304.0F, 92.0F);
    this.enginePlaced.setPosition(109.0F, 156.0F);
    this.sponge.setPosition(171.0F, -6.0F);
    this.wheelPlaced.setPosition(44.0F, -6.0F);
    this.dishSoap.setPosition(331.0F, 244.0F);
    this.engineItem.setPosition(297.0F, 95.0F);
    this.keys.setPosition(281.0F, 155.0F);
    this.spongeWithSoap.setPosition(171.0F, 19.0F);
    this.wheelSpanner.setPosition(288.0F, 5.0F);
    // The group takes the body's size so that the right-edge origin set in initListeners lines up
    // with the body.
    this.car.setSize(this.carBody.getWidth(), this.carBody.getHeight());
    this.car.setPosition(this.getWidth() - this.carBody.getWidth(), 15.0F);
    this.hintHand = new Hint(Hint.Kind.HAND);
    this.hintShown = false;
    this.car.addActor(this.carShadow);
    this.car.addActor(this.carBody);
    this.car.addActor(this.enginePlaced);
    this.car.addActor(this.engine);
    this.car.addActor(this.engineItem);
    this.car.addActor(this.hoodClosed);
    this.car.addActor(this.hoodOpened);
    this.car.addActor(this.keys);
    this.car.addActor(this.carDoorClosed);
    this.car.addActor(this.carDoorOpened);
    this.car.addActor(this.carBodyRust);
    this.car.addActor(this.wheelPlaced);
    // The soap starts inside the car group, so it tilts with the car until it is picked up.
    this.car.addActor(this.dishSoap);
    // The zones are the last children of the group, so scene2d hit-tests them before the sprites
    // underneath.
    this.car.addActor(this.wheelZone);
    this.car.addActor(this.engineZone);
    this.car.addActor(this.ignitionZone);
    this.addActor(background);
    this.addActor(this.door);
    this.addActor(this.sponge);
    this.addActor(this.spongeWithSoap);
    this.addActor(this.bricks);
    this.addActor(this.wheelSpanner);
    this.addActor(this.car);
    // Added last so the hint hand is drawn above the whole scene.
    this.addActor(this.hintHand);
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
    // Both zones start with setVisible(false). The hood, engine and keys handlers later call setVisible(true) on
    // them.
    this.engineZone.setVisible(false);
    this.ignitionZone.setVisible(false);
    // The group itself ignores touches, while its children such as the zones, hood and keys still
    // receive them.
    this.car.setTouchable(Touchable.childrenOnly);
    this.sponge.disableTouch();
    this.carBodyRust.disableTouch();
    this.carShadow.disableTouch();
    // The pivot is at the bottom-right corner, so the -2 degree tilt lowers the wheel-less left
    // end; the wheel handler rotates it back to 0.
    this.car.setOrigin(this.car.getWidth(), 0.0F);
    this.car.setRotation(-2.0F);
    // Pushes the placed wheel behind the shadow and body within the car group.
    this.wheelPlaced.toBack();
    // Shows the hint hand once, as soon as the dish soap is in the inventory and the sponge can be used.
    this.hintTask = new Runnable() {
      @Override
      public void run() {
        if (!Level053.this.hintShown) {
          // Inventory slot of the soap, or -1 if it is not held. The hint x is slot * 100 + 70, so
          // slot 0 gives 70 and slot 2 gives 270.
          final int slot = Level053.this.inventory.indexOf(Level053.this.dishSoap);
          LogManager.instance().debug("~~~~~~~~~ %d, %b", slot, Level053.this.sponge.isTouchable());
          // Needs the soap in the inventory and a touchable sponge. Because both events call this
          // task, the hint loop starts on whichever of them comes second.
          if (slot != -1 && Level053.this.sponge.isTouchable()) {
            Level053.this.hintShown = true;
            // Loops forever, pointing at the soap's slot and then at a fixed spot, 1.75 seconds
            // each.
            Level053.this.hintHand.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
              @Override
              public void run() {
                Level053.this.hintHand.showHint(slot * 100 + 70, 0.0F, Hint.Gesture.POINT_INVENTORY);
              }
            }), Actions.delay(1.75F), Actions.run(new Runnable() {
              @Override
              public void run() {
                Level053.this.hintHand.showHint(210.0F, 45.0F, Hint.Gesture.POINT_INVENTORY);
              }
            }), Actions.delay(1.75F))));
          }
        }

      }
    };
    this.wheelZone.addListener(new ItemDropListener(this.wheelSpanner) {
      @Override
      public void onItemUsed() {
        AudioManager.instance().playButtonClick();
        // Removing the zone stops the spanner from being used a second time.
        Level053.this.wheelZone.remove();
        // Undoes the -2 degree tilt with a bouncing settle.
        Level053.this.car.addAction(Actions.rotateTo(0.0F, 1.0F, Interpolation.bounceOut));
        Level053.this.wheelPlaced.show();
        Level053.this.bricks.hide();
        Level053.this.sponge.enableTouch();
        // Run again here in case the soap was picked up before the wheel was fitted.
        Level053.this.hintTask.run();
      }
    });
    this.sponge.addListener(new ItemDropListener(this.dishSoap) {
      @Override
      public void onItemUsed() {
        Level053.this.hintHand.setActive(true);
        // Starts a loop that points at slot 0 (x 70) for 1.75 seconds and then shows an erasing
        // gesture for 4 seconds.
        Level053.this.hintHand.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
          @Override
          public void run() {
            Level053.this.hintHand.showHint(70.0F, 0.0F, Hint.Gesture.POINT_INVENTORY);
          }
        }), Actions.delay(1.75F), Actions.run(new Runnable() {
          @Override
          public void run() {
            Level053.this.hintHand.showHint(330.0F, -10.0F, Hint.Gesture.ERASING);
          }
        }), Actions.delay(4.0F))));
        Level053.this.sponge.hide();
        // The plain sponge is hidden and its soaped version goes into the inventory.
        Level053.this.inventory.pickUp(Level053.this.spongeWithSoap);
        Level053.this.carBody.show();
        Level053.this.carDoorClosed.show();
        Level053.this.hoodClosed.show();
        Level053.this.keys.show();
        Level053.this.engine.show();
        // The rust becomes touchable only now, after the car body and parts behind it are visible.
        Level053.this.carBodyRust.enableTouch();
      }
    });
    // Rubbing the rust with the soaped sponge fades it out until it disappears.
    this.carBodyRust.addListener(new DragListener() {
      @Override
      public void drag(InputEvent event, float x, float y, int pointer) {
        // Each drag event removes 0.01 of alpha. From full opacity that is roughly 80 events down
        // to 0.2, and the next event clears the rust.
        if (Level053.this.carBodyRust.getAlpha() > 0.2F) {
          Level053.this.carBodyRust.getColor().a -= 0.01F;
        } else {
          Level053.this.hintHand.setActive(false);
          // The handler below calls cancel() whenever the soaped sponge is not selected, so the item
          // removed here is expected to be that sponge.
          Level053.this.inventory.removeSelected();
          Level053.this.carBodyRust.hide();
          // Ends the current drag so that no further drag events reach this listener.
          this.cancel();
          AudioManager.instance().playSuccess();
        }

      }

      @Override
      public void dragStart(InputEvent event, float x, float y, int pointer) {
        // Cancelling at the start of the drag means drag never runs unless the soaped sponge is
        // selected.
        if (!Level053.this.inventory.isSelected(Level053.this.spongeWithSoap)) {
          this.cancel();
        }

      }
    });
    this.carDoorClosed.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AudioManager.instance().playButtonClick();
        Level053.this.carDoorClosed.crossFadeTo(Level053.this.carDoorOpened, 0.5F, null, null);
      }
    });
    this.hoodClosed.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AudioManager.instance().playButtonClick();
        Level053.this.hoodClosed.crossFadeTo(Level053.this.hoodOpened, 0.5F, null, null);
        // Reveals engineZone only if the engine sprite is already hidden, i.e. picked up; the
        // engine's pickup listener covers the opposite order.
        if (!Level053.this.engineZone.isVisible() && !Level053.this.engine.isVisible()) {
          Level053.this.engineZone.setVisible(true);
        }

      }
    });
    this.engine.addListener(new PickUpListener(this.engineItem) {
      @Override
      public void onPickUp() {
        // Mirrors the hood check, so whichever of the engine pickup and the hood opening happens
        // last reveals the zone.
        if (!Level053.this.engineZone.isVisible() && Level053.this.hoodOpened.isVisible()) {
          Level053.this.engineZone.setVisible(true);
        }

      }
    });
    // Inserted at index 0 so it sits ahead of the listeners the DraggableImage already has.
    this.keys.insertListener(0, new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        Level053.this.ignitionZone.setVisible(true);
      }
    });
    this.engineZone.addListener(new ItemDropListener(this.engineItem) {
      @Override
      public void onItemUsed() {
        AudioManager.instance().playButtonClick();
        // The ignition handler reads this sprite's visibility before it starts the car.
        Level053.this.enginePlaced.show();
      }
    });
    this.ignitionZone.addListener(new ItemDropListener(this.keys, false) {
      @Override
      public void onItemUsed() {
        // With no engine in place, the keys do nothing here and stay in the inventory.
        if (Level053.this.enginePlaced.isVisible()) {
          AudioManager.instance().playButtonClick();
          AudioManager.instance().play("sfx/levels/car_engine_starting_idle.mp3");
          Level053.this.inventory.removeSelected();
          // Runs an endless 2-unit bounce, one up-and-down every 0.2 seconds, alongside a 3-second
          // drive of 400 units to the right. checkSolved is called when the drive ends, while the
          // bounce keeps going.
          Level053.this.car.addAction(Actions.parallel(Actions.forever(Actions.sequence(Actions.moveBy(0.0F, 2.0F, 0.1F, Interpolation.sine), Actions.moveBy(0.0F, -2.0F, 0.1F, Interpolation.sine))), Actions.sequence(Actions.moveBy(400.0F, 0.0F, 3.0F, Interpolation.pow3), Actions.run(new Runnable() {
            @Override
            public void run() {
              Level053.this.checkSolved();
            }
          }))));
          // Matches the 3-second drive and its pow3 easing, so the wheel spins 300 degrees as the
          // car moves.
          Level053.this.wheelPlaced.addAction(Actions.rotateBy(-300.0F, 3.0F, Interpolation.pow3));
        }

      }
    });
  }

  @Override
  public void onSolved() {
    // Stops the hint hand before the door opens.
    this.hintHand.setActive(false);
    this.door.open();
  }
}
