/*
 * Builds a puzzle level in which the door opens after a chain of steps. Tilting slides a box into
 * reach, and taking its dynamite unlocks the box door and the pepper behind it. The pepper on the
 * grill makes the grill hand out peppered meat, the dynamite goes on the flame zone, and feeding
 * the peppered meat to the dog calls checkSolved. create lays out the actors and then calls
 * setupInteractions, which resets the flags and wires each listener. The listeners share
 * dynamiteTriggered, pepperOnGrill and the inventory, and onSolved plays the fire breath, the
 * blast, the shake and the door opening.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.TiltListener;

public class Level095 extends BaseLevel {

  /**
   * Set when the dynamite is dropped on the flame zone; it decides whether peppered meat only
   * makes the dog flicker fire or calls checkSolved.
   */
  public boolean dynamiteTriggered;
  /**
   * Set once the pepper is used on the grill; from then on the grill hands out peppered meat
   * instead of plain meat.
   */
  public boolean pepperOnGrill;
  public Sprite boxDoor;
  public Sprite doorOpened;
  public DraggableImage pepper;
  public Frame doorView;
  public Sprite grill;
  public DraggableImage dynamite;
  public Button flameZone;
  public Group box;
  public DraggableImage meat;
  public DraggableImage meatPepper;
  public Dog dog;

  public Level095() {
    super();

    levelNumber = 95;

    assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

    assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
    assets.add(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
    assets.add(AssetType.SOUND, "sfx/levels/dog_barks.mp3");
  }

  @Override
  public void create() {
    super.create();

    addActor(new Background("gfx/game/stages/10/bg.jpg"));

    doorView = new Frame(levelNumber, "gfx/game/stages/10/");
    doorView.setDoorPositions(122, 125, 244, 125);
    addActor(doorView);

    // The box contents are children of this group, so their coordinates are relative to the box
    // position (400, 50) and move with it when tilting slides it.
    box = new Group();
    box.setPosition(400, 50);
    // doorOpened is added to the level before the dog, so the dog is drawn over it.
    doorOpened = new Sprite(levelNumber, "doors_opened.png", 29, 51, this);
    dog = new Dog(10, 43, this);
    // Children stack in creation order, so the box door is drawn over the pepper and the dynamite
    // over both.
    new Sprite(levelNumber, "box.png", 0, 0, box);
    pepper = new DraggableImage(levelNumber, "pepper.png", 10, 8, box);
    boxDoor = new Sprite(levelNumber, "box_door.png", 12, 13, box);
    dynamite = new DraggableImage(levelNumber, "dynamite.png", 33, 9, box);
    addActor(box);

    grill = new Sprite(levelNumber, "grill.png", 280, 0, this);
    meat = new DraggableImage(levelNumber, "meat.png", 330, 40, this);
    meatPepper = new DraggableImage(levelNumber, "meat_pepper.png", 300, 40, this);
    flameZone = new Button(190, 220, 100, 150, this);
    setRotation(0f);

    setupInteractions();
  }

  @Override
  public void onSolved() {
    // Touch is cut on every interactive actor first, so nothing can be clicked during the
    // one-second fire and blast sequence.
    dog.setTouchable(Touchable.disabled);
    box.setTouchable(Touchable.disabled);
    grill.disableTouch();
    flameZone.setTouchable(Touchable.disabled);
    AudioManager.instance().play("sfx/levels/flame.mp3");
    // Clearing the dog's actions stops a running bark before frame 2 fades in.
    dog.clearActions();
    dog.sprites[0].fadeOut(.3f);
    dog.sprites[1].fadeOut(.3f);
    dog.sprites[2].fadeIn(.3f);
    dog.addAction(Actions.delay(1f, Actions.run(new Runnable() {
      @Override
      public void run() {
        AudioManager.instance().play("sfx/levels/boom_kick.mp3");
        VibrateManager.instance().vibrate();
        // The blast pushes the box 200 and the grill 100 to the right, while the dynamite grows to
        // five times its size around its centre, fades out and is hidden.
        box.addAction(Actions.moveBy(200, 0, .5f, Interpolation.pow3Out));
        grill.addAction(Actions.moveBy(100, 0, .5f, Interpolation.pow3Out));
        dynamite.centerOrigin();
        dynamite.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(5, 5, 1, Interpolation.pow3Out), Actions.fadeOut(1, Interpolation.pow3Out)), Actions.hide()));
        getGameLayer().setOrigin(getGameLayer().getWidth()/2, getGameLayer().getHeight() / 2);
        // Shakes the game layer about the centre set just above: five swings between 2 and -2
        // degrees of 0.2 s each, then back to 0, about 1.1 s in all.
        getGameLayer().addAction(Actions.sequence(Actions.repeat(5, Actions.sequence(Actions.rotateTo(2, .1f, Interpolation.sine), Actions.rotateTo(-2, .1f, Interpolation.sine))), Actions.rotateTo(0, .1f, Interpolation.sine)));
        doorOpened.setAlpha(0);
        doorOpened.fadeIn(1);
        dog.sprites[2].fadeOut(.5f);
        dog.sprites[3].fadeIn(.5f);
        // The door view dips out and back in over two seconds while open() is called.
        doorView.addAction(Actions.sequence(Actions.fadeOut(1, Interpolation.pow3Out), Actions.fadeIn(1, Interpolation.pow3In)));
        doorView.open();
      }
    })));
  }

  /**
   * Puts every flag and actor back into its starting state; create calls it only after all actors
   * exist.
   */
  public final void setupInteractions() {
    pepperOnGrill = false;
    dynamiteTriggered = false;
    meat.hide();
    pepper.hide();
    meatPepper.hide();
    doorOpened.hide();
    doorOpened.disableTouch();
    boxDoor.disableTouch();
    // The box stays untouchable, so its dynamite cannot be taken, until the tilt listener slides
    // it below the threshold.
    box.setTouchable(Touchable.disabled);

    // Tilting slides the box in from the right; it becomes touchable once it passes the threshold.
    new TiltListener(true, false, false, this) {
      // boxX holds the last position and is also the upper clamp bound, so the box only ever moves
      // left: at 400, a tilt of -5 gives 398, and 398 becomes the new upper limit.
      public float minX = 150, boxX = 400, threshold = 170;
      @Override
      public void onTiltX(float tilt) {
        // Tilts from -3 upward do nothing; below that only the excess moves the box, e.g. tilt = -5
        // shifts it by -2.
        if (tilt < -3) {
          boxX = MathUtils.clamp(box.getX() + (tilt + 3), minX, boxX);
          box.setX(boxX);
          // Reaching minX clears active, ending the slide.
          if (box.getX() == minX) {
            active = false;
          } else if (box.getX() < threshold && !box.isTouchable()) {
            box.setTouchable(Touchable.enabled);
          }
        }
      }
    };

    // Clicking the dynamite moves it out of the box group onto the game layer. moveBy adds the box
    // offset to turn its box-local position into layer coordinates, so (33, 9) in a box at (160,
    // 50) becomes (193, 59). Only after this can the box door be clicked.
    dynamite.insertListener(0, new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        getGameLayer().addActor(dynamite);
        dynamite.moveBy(box.getX(), box.getY());
        boxDoor.enableTouch();
      }
    });

    // The pepper leaves the box group the same way, shifted by the box position.
    pepper.insertListener(0, new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        getGameLayer().addActor(pepper);
        pepper.moveBy(box.getX(), box.getY());
      }
    });

    // Dropping the dynamite here sets the flag checked in the dog listener and disables the zone,
    // so this runs once.
    flameZone.addListener(new ItemDropListener(dynamite) {
      @Override
      public void onItemUsed() {
        AudioManager.instance().playButtonClick();
        dynamiteTriggered = true;
        flameZone.disableTouch();
        getGameLayer().placeActor(dynamite, 220, 210, false);
        // Given the dog's z-index so it takes the dog's place in the drawing order.
        dynamite.setZIndex(dog.getZIndex());
      }
    });

    // One-shot: reveals the pepper and slides the door 80 to the right.
    boxDoor.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AudioManager.instance().playButtonClick();
        pepper.show();
        boxDoor.disableTouch();
        boxDoor.addAction(Actions.moveBy(80, 0, .5f, Interpolation.sine));
      }
    });

    grill.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // A selected pepper is consumed here. Otherwise meat is handed out only when neither kind
        // is already held, so after it is fed away the grill gives another, reset first to its
        // starting spot from create.
        if (inventory.isSelected(pepper)) {
          AudioManager.instance().playButtonClick();
          inventory.removeSelected();
          pepperOnGrill = true;
        } else if (!inventory.contains(meat) && !inventory.contains(meatPepper)) {
          if (!pepperOnGrill) {
            meat.setPosition(330, 40);
            inventory.pickUp(meat);
          } else {
            meatPepper.setPosition(300, 40);
            inventory.pickUp(meatPepper);
          }
        }
      }
    });
  }

  /**
   * Dog actor made of four stacked frames with only frame 0 visible at first; frame 1 is used by
   * bark, 2 during fire and 3 after the blast.
   */
  public class Dog extends Group {

    public Sprite[] sprites;
    /**
     * Index that showFrame treats as visible; the fadeIn and fadeOut calls elsewhere do not update
     * it.
     */
    public int frame;

    private Dog(float x, float y, Group group) {
      setPosition(x, y);
      group.addActor(this);

      sprites = new Sprite[4];
      sprites[0] = new Sprite(levelNumber,"dog-0.png",0,0, this);
      sprites[1] = new Sprite(levelNumber,"dog-1.png",0,0, this);
      sprites[2] = new Sprite(levelNumber,"dog-2.png",0,0, this);
      sprites[3] = new Sprite(levelNumber,"dog-3.png",0,0, this);
      sprites[1].hide();
      sprites[2].hide();
      sprites[3].hide();
      frame = 0;

      addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          // Clicks are ignored while any action runs, and the half-second delay added next blocks
          // repeat clicks. bark and the fire branch clear that delay, and their own actions take
          // over the blocking.
          if (Dog.this.getActions().size > 0) return;
          Dog.this.addAction(Actions.delay(.5f));
          if (inventory.isSelected(meat)) {
            inventory.removeSelected();
            AudioManager.instance().playButtonClick();
            AudioManager.instance().play("sfx/levels/dog_barks.mp3");
            bark();
          } else if (inventory.isSelected(meatPepper)) {
            inventory.removeSelected();
            AudioManager.instance().playButtonClick();
            dog.setTouchable(Touchable.disabled);

            // Peppered meat makes the dog breathe fire; with the dynamite in place this finishes the level.
            if (!dynamiteTriggered) {
              AudioManager.instance().play("sfx/levels/flame.mp3");
              dog.clearActions();
              dog.sprites[0].fadeOut(.3f);
              dog.sprites[1].fadeOut(.3f);
              dog.sprites[2].fadeIn(.3f);

              Dog.this.addAction(Actions.delay(1f, Actions.run(new Runnable() {
                @Override
                public void run() {
                  dog.sprites[2].fadeOut(.3f);
                  dog.sprites[0].fadeIn(.3f);
                  // Touch comes back only in this branch; after checkSolved it stays off.
                  dog.setTouchable(Touchable.enabled);
                }
              })));
            } else {
              checkSolved();
            }
          }
        }
      });
    }

    /**
     * Hides the current frame and shows the requested one, which must be 0 to 3; asking for the
     * current frame does nothing.
     */
    public void showFrame(int frame) {
      if (frame == this.frame) return;
      sprites[this.frame].hide();
      sprites[frame].show();
      this.frame = frame;
    }

    /**
     * Clears running actions, then twice waits 0.15 s, shows frame 1, waits 0.075 s and shows
     * frame 0, 0.45 s in all.
     */
    public final void bark() {
      clearActions();
      addAction(Actions.repeat(2, Actions.sequence(Actions.delay(.15f), Actions.run(new Runnable() {
        @Override
        public void run() {
          showFrame(1);
        }
      }), Actions.delay(.075f), Actions.run(new Runnable() {
        @Override
        public void run() {
          showFrame(0);
        }
      }))));
    }
  }

  /**
   * Returns true unconditionally; the only shown call to checkSolved is the dog listener once the
   * dynamite is placed, so that branch is the gate.
   */
  @Override
  public boolean isSolved() {
    return true;
  }
}
