package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.studio.doors.seasons.core.game.level.BaseLevel;
import com.studio.doors.seasons.core.service.AudioManager;
import com.studio.doors.seasons.core.service.Haptics;
import com.studio.doors.seasons.core.assets.AssetType;
import com.studio.doors.seasons.ui.actors.Background;
import com.studio.doors.seasons.ui.actors.Button;
import com.studio.doors.seasons.ui.actors.CodeLock;
import com.studio.doors.seasons.ui.actors.DraggableImage;
import com.studio.doors.seasons.ui.actors.Frame;
import com.studio.doors.seasons.ui.actors.Sprite;
import com.studio.doors.seasons.ui.actors.ShakeDetector;

/**
 * Level where a shake drops the battery, the battery placed in the open box sets flameOn, and a
 * coin in the car then allows the phone dialer to open.
 */
public class Level096 extends BaseLevel {

  public CodeLock phoneDialer;
  public Frame sceneView;
  public Group car;
  public Sprite boxOpened;
  public Sprite flame;
  public boolean coinPlaced;
  public boolean flameOn;
  public boolean boxOpen;
  public DraggableImage battery;
  public DraggableImage coin;
  public Button phoneZone;
  public Button carZone;

  public Level096() {
    super();

    levelNumber = 96;

    assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

    assets.add(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
    assets.add(AssetType.SOUND, "sfx/levels/car_engine_idle.mp3");
    assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
    assets.add(AssetType.SOUND, "sfx/levels/water_flow.mp3");
    assets.add(AssetType.SOUND, "sfx/levels/coin_drop_in_slot.mp3");
  }

  @Override
  public void onEnter() {
    super.onEnter();

    b(new Background("gfx/game/stages/10/bg.jpg"));

    sceneView = new Frame(levelNumber, "gfx/game/stages/10/");
    sceneView.d(122, 125, 244, 125);
    b(sceneView);

    new Sprite(levelNumber, "phone.png", -11, 172, this);
    new Sprite(levelNumber, "box_closed.png", 34, 140, this);
    boxOpened = new Sprite(levelNumber, "box_opened.png", -13, 140, this);
    flame = new Sprite(levelNumber, "flame.png", 93, 105, this);
    battery = new DraggableImage(levelNumber, "battery.png", 195, 410, this);
    coin = new DraggableImage(levelNumber, "coin.png", 45, 537, this);
    car = new Group();
    car.d(550, 0);
    b(car);
    new Sprite(levelNumber, "car.png", 0, 0, car);
    new Sprite(levelNumber, "cover.png", 60, 426, this);
    phoneZone = new Button(10, 135, 100, 100, this);
    carZone = new Button(6, 255, 100, 130, this);

    phoneDialer = new CodeLock("911", this);
    b(phoneDialer);

    setupInteractions();
  }

  @Override
  public void onResume() {
    AudioManager.getInstance().playSound("sfx/levels/flame.mp3");
  }

  @Override
  public void onPlayStart() {
    // Earlier sounds are stopped first so the engine sound does not overlap them.
    AudioManager.getInstance().stopSounds();
    AudioManager.getInstance().playSound("sfx/levels/car_engine_starting_idle.mp3");
    car.b(true);
    car.a(Actions.a(Actions.b(.5f), Actions.b(-300, 0, 2, Interpolation.n), Actions.run(new Runnable() {
      @Override
      public void run() {
        AudioManager.getInstance().playSound("sfx/levels/car_engine_idle.mp3");
        AudioManager.getInstance().playSound("sfx/levels/flame.mp3");
        AudioManager.getInstance().playSound("sfx/levels/water_flow.mp3");
        flame.j();
        flame.a(Actions.b(Actions.d(0, 0, 2, Interpolation.p), Actions.a()));
      }
    }), Actions.b(2), Actions.run(new Runnable() {
      @Override
      public void run() {
        AudioManager.getInstance().playSound("sfx/levels/car_engine_idle.mp3");
      }
    }), Actions.b(-900, 0, 2, Interpolation.g_3),
        Actions.a(),Actions.run(new Runnable() {
      @Override
      public void run() {
        sceneView.openDoors();
      }
    })));
  }

  public final void setupInteractions() {
    // flameOn marks that the battery has been placed; all three flags start false on every entry.
    flameOn = false;
    boxOpen = false;
    coinPlaced = false;

    car.b(false);
    boxOpened.c(true);

    coin.h(70, 70);
    battery.h(100, 100);
    battery.centerOrigin();
    // The battery cannot be picked up until the shake animation reaches its Actions.touchable
    // step, which enables it.
    battery.disableTouch();
    battery.e(-20f);

    flame.g(.5f, 0);
    flame.e(.9f, 1);
    flame.a(Actions.a(Actions.b(Actions.d(1, .9f, 1.5f, Interpolation.l), Actions.d(.9f, 1, 1.5f, Interpolation.l))));

    new ShakeDetector(this, new Runnable() {
      @Override
      public void run() {
        Haptics.getInstance().vibrate();
        battery.a(Actions.b(Actions.a(Actions.b(105, 40, .8f, Interpolation.g_3), Actions.b(87, .8f, Interpolation.g_3)),Actions.touchable(Touchable.enabled),Actions.run(new Runnable() {
          @Override
          public void run() {
            AudioManager.getInstance().playDropSound();
          }
        })));
      }
    });

    phoneZone.b(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The battery is placed only while the box is open; clicking with it selected while the
        // box is closed just opens the box and leaves the battery in the inventory.
        if (inventory.isSelected(battery) && boxOpen) {
          inventory.removeSelected();
          AudioManager.getInstance().playClick();
          flameOn = true;
          getScene().placeActor(battery, 17, 137, false);
        } else if (!boxOpen) {
          boxOpen = true;
          AudioManager.getInstance().playClick();
          boxOpened.o(.3f);
          // Once the battery is placed, it follows the box's open or closed state.
          if (flameOn) battery.o(.3f);
        } else {
          boxOpen = false;
          AudioManager.getInstance().playClick();
          boxOpened.l(.3f);
          if (flameOn) battery.l(.3f);
        }
      }
    });

    carZone.b(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // A coin is accepted only with the battery in and the box closed; otherwise it stays
        // selected and nothing happens.
        if (inventory.isSelected(coin)) {
          if (flameOn && !boxOpen) {
            inventory.removeSelected();
            AudioManager.getInstance().playSound("sfx/levels/coin_drop_in_slot.mp3");
            coinPlaced = true;
          }
        } else if (coinPlaced) {
          if (flameOn && !boxOpen) phoneDialer.open();
        }
      }
    });
  }

  @Override
  public boolean isPausable() {
    return true;
  }
}
