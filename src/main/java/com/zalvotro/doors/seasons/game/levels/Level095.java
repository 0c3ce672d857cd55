package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.studio.doors.seasons.core.game.level.BaseLevel;
import com.studio.doors.seasons.core.service.AudioManager;
import com.studio.doors.seasons.core.service.Haptics;
import com.studio.doors.seasons.core.assets.AssetType;
import com.studio.doors.seasons.ui.actors.Background;
import com.studio.doors.seasons.ui.actors.Button;
import com.studio.doors.seasons.ui.actors.DraggableImage;
import com.studio.doors.seasons.ui.actors.Frame;
import com.studio.doors.seasons.ui.actors.ItemDropListener;
import com.studio.doors.seasons.ui.actors.Sprite;
import com.studio.doors.seasons.ui.actors.TiltListener;

/**
 * Level where the box is tilted into view, the pepper and dynamite are taken from it, and the dog
 * is fed peppered meat while the dynamite sits in the flame zone to finish.
 */
public class Level095 extends BaseLevel {

  /**
   * Set only when the dynamite is dropped on the flame zone; decides whether peppered meat ends
   * the level or just plays the fire.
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
  public void onEnter() {
    super.onEnter();

    b(new Background("gfx/game/stages/10/bg.jpg"));

    doorView = new Frame(levelNumber, "gfx/game/stages/10/");
    doorView.d(122, 125, 244, 125);
    b(doorView);

    box = new Group();
    box.d(400, 50);
    doorOpened = new Sprite(levelNumber, "doors_opened.png", 29, 51, this);
    dog = new Dog(10, 43, this);
    new Sprite(levelNumber, "box.png", 0, 0, box);
    pepper = new DraggableImage(levelNumber, "pepper.png", 10, 8, box);
    boxDoor = new Sprite(levelNumber, "box_door.png", 12, 13, box);
    dynamite = new DraggableImage(levelNumber, "dynamite.png", 33, 9, box);
    b(box);

    grill = new Sprite(levelNumber, "grill.png", 280, 0, this);
    meat = new DraggableImage(levelNumber, "meat.png", 330, 40, this);
    meatPepper = new DraggableImage(levelNumber, "meat_pepper.png", 300, 40, this);
    flameZone = new Button(190, 220, 100, 150, this);
    e(0f);

    setupInteractions();
  }

  @Override
  public void onPlayStart() {
    // Input is shut off on every interactive piece so nothing can be touched while the ending
    // plays.
    dog.setTouchable(Touchable.disabled);
    box.setTouchable(Touchable.disabled);
    grill.disableTouch();
    flameZone.setTouchable(Touchable.disabled);
    AudioManager.getInstance().playSound("sfx/levels/flame.mp3");
    dog.j();
    dog.sprites[0].l(.3f);
    dog.sprites[1].l(.3f);
    dog.sprites[2].o(.3f);
    dog.a(Actions.a(1f, Actions.run(new Runnable() {
      @Override
      public void run() {
        AudioManager.getInstance().playSound("sfx/levels/boom_kick.mp3");
        Haptics.getInstance().vibrate();
        box.a(Actions.a(200, 0, .5f, Interpolation.h));
        grill.a(Actions.a(100, 0, .5f, Interpolation.h));
        dynamite.centerOrigin();
        dynamite.a(Actions.b(Actions.a(Actions.d(5, 5, 1, Interpolation.h), Actions.b(1, Interpolation.h)), Actions.a()));
        getScene().c(getScene().D()/2, getScene().p() / 2);
        getScene().a(Actions.b(Actions.repeat(5, Actions.b(Actions.c(2, .1f, Interpolation.l), Actions.c(-2, .1f, Interpolation.l))), Actions.c(0, .1f, Interpolation.l)));
        doorOpened.m(0);
        doorOpened.o(1);
        dog.sprites[2].l(.5f);
        dog.sprites[3].o(.5f);
        doorView.a(Actions.b(Actions.b(1, Interpolation.h), Actions.a(1, Interpolation.g_3)));
        doorView.openDoors();
      }
    })));
  }

  /**
   * Puts every flag and actor back into its starting state; onEnter calls it only after all actors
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
    // The box ignores touches until the tilt listener has moved it far enough in.
    box.setTouchable(Touchable.disabled);

    // Tilting slides the box in from the right; it becomes touchable once it passes the threshold.
    new TiltListener(true, false, false, this) {
      public float minX = 150, boxX = 400, threshold = 170;
      @Override
      public void onTilt(float f) {
        // Tilts from -3 upward do nothing; below that only the excess moves the box, e.g. f = -5
        // shifts it by -2.
        if (f < -3) {
          // boxX is both the upper bound and the stored result, so each step can only lower it and
          // the box never slides back to the right.
          boxX = MathUtils.a(box.E() + (f + 3), minX, boxX);
          box.j(boxX);
          // Once the box reaches minX the listener sets active to false and stops reacting to
          // tilt.
          if (box.E() == minX) {
            active = false;
          } else if (box.E() < threshold && !box.I()) {
            box.setTouchable(Touchable.enabled);
          }
        }
      }
    };

    // Inserted at index 0 so it runs ahead of listeners the image already has.
    dynamite.insertListener(0, new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        getScene().b(dynamite);
        dynamite.a(box.E(), box.F());
        // The box door can only be opened after the dynamite has been clicked.
        boxDoor.enableTouch();
      }
    });

    pepper.insertListener(0, new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        getScene().b(pepper);
        pepper.a(box.E(), box.F());
      }
    });

    flameZone.b(new ItemDropListener(dynamite) {
      @Override
      public void onDrop() {
        AudioManager.getInstance().playClick();
        dynamiteTriggered = true;
        // Deactivating the zone makes the drop count only once.
        flameZone.deactivate();
        getScene().placeActor(dynamite, 220, 210, false);
        dynamite.d(dog.G());
      }
    });

    boxDoor.b(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        AudioManager.getInstance().playClick();
        pepper.show();
        // One-shot: the door cannot be clicked again, so the pepper is revealed only once.
        boxDoor.disableTouch();
        boxDoor.a(Actions.a(80, 0, .5f, Interpolation.l));
      }
    });

    grill.b(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // A selected pepper takes priority over handing out meat and is consumed here.
        if (inventory.isSelected(pepper)) {
          AudioManager.getInstance().playClick();
          inventory.removeSelected();
          pepperOnGrill = true;
        } else if (!inventory.contains(meat) && !inventory.contains(meatPepper)) {
          if (!pepperOnGrill) {
            meat.d(330, 40);
            inventory.add(meat);
          } else {
            meatPepper.d(300, 40);
            inventory.add(meatPepper);
          }
        }
      }
    });
  }

  /**
   * Dog with four sprites; only sprite 0 is visible at start, and frame records which one
   * showFrame last made visible.
   */
  public class Dog extends Group {

    public Sprite[] sprites;
    public int frame;

    private Dog(float x, float y, Group group) {
      d(x, y);
      group.b(this);

      sprites = new Sprite[4];
      sprites[0] = new Sprite(levelNumber,"dog-0.png",0,0, this);
      sprites[1] = new Sprite(levelNumber,"dog-1.png",0,0, this);
      sprites[2] = new Sprite(levelNumber,"dog-2.png",0,0, this);
      sprites[3] = new Sprite(levelNumber,"dog-3.png",0,0, this);
      sprites[1].hide();
      sprites[2].hide();
      sprites[3].hide();
      frame = 0;

      b(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          if (Dog.this.m().b > 0) return;
          Dog.this.a(Actions.b(.5f));
          if (inventory.isSelected(meat)) {
            inventory.removeSelected();
            AudioManager.getInstance().playClick();
            AudioManager.getInstance().playSound("sfx/levels/dog_barks.mp3");
            // Plain meat only makes the dog bark; it is used up, so the grill will hand out
            // another piece.
            bark();
          } else if (inventory.isSelected(meatPepper)) {
            inventory.removeSelected();
            AudioManager.getInstance().playClick();
            // Touch stays off while the fire plays and is turned back on only in the runnable
            // below; when the level completes it is never turned back on.
            dog.setTouchable(Touchable.disabled);

            // Peppered meat makes the dog breathe fire; with the dynamite in place this finishes the level.
            if (!dynamiteTriggered) {
              // Without the dynamite the peppered meat is still used up; pepperOnGrill stays true,
              // so the grill gives another peppered piece for a retry.
              AudioManager.getInstance().playSound("sfx/levels/flame.mp3");
              dog.j();
              dog.sprites[0].l(.3f);
              dog.sprites[1].l(.3f);
              dog.sprites[2].o(.3f);

              Dog.this.a(Actions.a(1f, Actions.run(new Runnable() {
                @Override
                public void run() {
                  dog.sprites[2].l(.3f);
                  dog.sprites[0].o(.3f);
                  dog.setTouchable(Touchable.enabled);
                }
              })));
            } else {
              completeLevel();
            }
          }
        }
      });
    }

    /**
     * frame must be 0 to 3, the length of sprites, or the array access throws; asking for the
     * frame already visible does nothing.
     */
    public void showFrame(int frame) {
      if (frame == this.frame) return;
      sprites[this.frame].hide();
      sprites[frame].show();
      this.frame = frame;
    }

    /**
     * Flips to sprite 1 and back to sprite 0, twice, always through showFrame, so frame ends at 0.
     */
    public final void bark() {
      j();
      a(Actions.repeat(2, Actions.b(Actions.b(.15f), Actions.run(new Runnable() {
        @Override
        public void run() {
          showFrame(1);
        }
      }), Actions.b(.075f), Actions.run(new Runnable() {
        @Override
        public void run() {
          showFrame(0);
        }
      }))));
    }
  }

  @Override
  public boolean isPausable() {
    return true;
  }
}
