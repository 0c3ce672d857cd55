/*
 * create builds the scene and calls setupInteractions, which resets the three flags and wires a
 * shake detector and two tap zones. The phone zone toggles the box open and closed and takes the
 * battery only while the box is open. The car zone takes the coin and shows the code lock only
 * while the battery is in and the box is closed. These listeners share batteryPlaced, boxOpen and
 * coinPlaced, and onSolved drives the car away, puts out the flame and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;

/**
 * Level where a shake drops the battery, the battery placed in the open box sets batteryPlaced, and a
 * coin in the car then allows the phone dialer to open.
 */
public class Level096 extends BaseLevel {

  public CodeLock phoneDialer;
  public Frame door;
  public Group car;
  public Sprite boxOpened;
  public Sprite flame;
  public boolean coinPlaced;
  public boolean batteryPlaced;
  /**
   * Tracks the box lid: the battery can be fitted only while this is true, and the coin and dialer
   * work only while it is false.
   */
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
  public void create() {
    super.create();

    addActor(new Background("gfx/game/stages/10/bg.jpg"));

    door = new Frame(levelNumber, "gfx/game/stages/10/");
    door.setDoorPositions(122, 125, 244, 125);
    addActor(door);

    new Sprite(levelNumber, "phone.png", -11, 172, this);
    new Sprite(levelNumber, "box_closed.png", 34, 140, this);
    // The opened box overlays the closed one; setupInteractions hides it and the phone zone fades
    // it in and out.
    boxOpened = new Sprite(levelNumber, "box_opened.png", -13, 140, this);
    flame = new Sprite(levelNumber, "flame.png", 93, 105, this);
    battery = new DraggableImage(levelNumber, "battery.png", 195, 410, this);
    coin = new DraggableImage(levelNumber, "coin.png", 45, 537, this);
    car = new Group();
    car.setPosition(550, 0);
    addActor(car);
    new Sprite(levelNumber, "car.png", 0, 0, car);
    // Added after the battery, coin and car, so it is drawn over them.
    new Sprite(levelNumber, "cover.png", 60, 426, this);
    phoneZone = new Button(10, 135, 100, 100, this);
    carZone = new Button(6, 255, 100, 130, this);

    // Code lock built with "911"; the car zone shows it.
    phoneDialer = new CodeLock("911", this);
    addActor(phoneDialer);

    setupInteractions();
  }

  @Override
  public void start() {
    // Starts the flame sound as the level begins; onSolved stops it along with every other sound
    // first.
    AudioManager.instance().play("sfx/levels/flame.mp3");
  }

  @Override
  public void onSolved() {
    AudioManager.instance().stopSounds();
    AudioManager.instance().play("sfx/levels/car_engine_starting_idle.mp3");
    car.setVisible(true);
    // Timeline: after 0.5 s the car drives from x 550 to -300 in 2 s. The flame then shrinks to
    // nothing over 2 s during a 2 s delay, and the car leaves to -900 in 2 s, hides and opens the
    // door, about 6.5 s after solving.
    car.addAction(Actions.sequence(Actions.delay(.5f), Actions.moveTo(-300, 0, 2, Interpolation.sineOut), Actions.run(new Runnable() {
      @Override
      public void run() {
        AudioManager.instance().play("sfx/levels/car_engine_idle.mp3");
        AudioManager.instance().play("sfx/levels/flame.mp3");
        AudioManager.instance().play("sfx/levels/water_flow.mp3");
        flame.clearActions();
        flame.addAction(Actions.sequence(Actions.scaleTo(0, 0, 2, Interpolation.swingIn), Actions.hide()));
      }
    }), Actions.delay(2), Actions.run(new Runnable() {
      @Override
      public void run() {
        AudioManager.instance().play("sfx/levels/car_engine_idle.mp3");
      }
    }), Actions.moveTo(-900, 0, 2, Interpolation.pow3In),
        Actions.hide(),Actions.run(new Runnable() {
      @Override
      public void run() {
        door.open();
      }
    })));
  }

  public final void setupInteractions() {
    // All three flags start false on every entry.
    batteryPlaced = false;
    boxOpen = false;
    coinPlaced = false;

    car.setVisible(false);
    boxOpened.setHidden(true);

    coin.setTouchSize(70, 70);
    battery.setTouchSize(100, 100);
    // The battery rests at -20 degrees and cannot be touched until the shake drops it.
    battery.centerOrigin();
    battery.disableTouch();
    battery.setRotation(-20f);

    // The origin sits at the flame's base, so the endless pulse between scales (0.9, 1) and (1,
    // 0.9), 1.5 s each way, flickers up from the bottom.
    flame.setRelativeOrigin(.5f, 0);
    flame.setScale(.9f, 1);
    flame.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1, .9f, 1.5f, Interpolation.sine), Actions.scaleTo(.9f, 1, 1.5f, Interpolation.sine))));

    new ShakeDetector(this, new Runnable() {
      @Override
      public void run() {
        VibrateManager.instance().vibrate();
        // The fall ends at (105, 40), turned to 67 degrees (-20 + 87), and only then is the
        // battery made touchable.
        battery.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(105, 40, .8f, Interpolation.pow3In), Actions.rotateBy(87, .8f, Interpolation.pow3In)),Actions.touchable(Touchable.enabled),Actions.run(new Runnable() {
          @Override
          public void run() {
            AudioManager.instance().playDrop();
          }
        })));
      }
    });

    phoneZone.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Branch order matters: with the battery selected and the box open, it is fitted;
        // otherwise a tap toggles the box. With the box closed and the battery selected, a tap
        // only opens the box and the battery stays selected for a second tap. A placed battery
        // fades together with the opened box.
        if (inventory.isSelected(battery) && boxOpen) {
          inventory.removeSelected();
          AudioManager.instance().playButtonClick();
          batteryPlaced = true;
          getGameLayer().placeActor(battery, 17, 137, false);
        } else if (!boxOpen) {
          boxOpen = true;
          AudioManager.instance().playButtonClick();
          boxOpened.fadeIn(.3f);
          if (batteryPlaced) battery.fadeIn(.3f);
        } else {
          boxOpen = false;
          AudioManager.instance().playButtonClick();
          boxOpened.fadeOut(.3f);
          if (batteryPlaced) battery.fadeOut(.3f);
        }
      }
    });

    carZone.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The coin is taken only once the battery is in and the box is closed; otherwise it stays
        // selected. Later taps without the coin show the dialer under the same two conditions.
        if (inventory.isSelected(coin)) {
          if (batteryPlaced && !boxOpen) {
            inventory.removeSelected();
            AudioManager.instance().play("sfx/levels/coin_drop_in_slot.mp3");
            coinPlaced = true;
          }
        } else if (coinPlaced) {
          if (batteryPlaced && !boxOpen) phoneDialer.show();
        }
      }
    });
  }

  @Override
  public boolean isSolved() {
    return true;
  }
}
