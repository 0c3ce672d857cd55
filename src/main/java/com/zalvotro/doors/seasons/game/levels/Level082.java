/*
 * Sets up a vertical-door level with a CodeLock built from "3231", a draggable stump, a nameplate
 * and nine looping glowworm animations. create builds the actors and calls initGlowworms. That
 * method hides the stump and nameplate, puts a drag and sound listener on the stump and starts the
 * glowworms. start then shows both sprites and slides them up into place. onSolved opens the door
 * and pushes the stump down with touch disabled.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;

public class Level082 extends BaseLevel {

  public Sprite nameplate, stump;
  public Group glowwormGroup;

  public Frame door;

  public CodeLock lock;
  public CodeLockView lockView;

  public Level082() {
    levelNumber = 82;

    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    // wood_hit.mp3 is loaded here because the stump's listener plays it on every press and every
    // release.
    assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
  }

  @Override
  public void create() {
    super.create();
    addActor(new Background("gfx/game/stages/09/bg.jpg"));

    door = new Frame(levelNumber, "gfx/game/stages/09/", true);
    door.setDoorPositions(109, 120, 238, 120);
    door.setOrientation(Frame.Orientation.VERTICAL);
    addActor(door);

    nameplate = new Sprite(levelNumber, "nameplate.png", 33, 0, this);
    stump = new Sprite(levelNumber, "stump.png", 0, 0, this);

    lock = new CodeLock("3231", this);
    lockView = new CodeLockView(lock, this);
    lockView.setPosition(37, 261);

    glowwormGroup = new Group();
    // glowwormGroup is added before lock, so the lock is drawn above the glowworms.
    addActor(glowwormGroup);

    addActor(lock);

    // initGlowworms must run after nameplate and stump exist, because it hides them and attaches
    // the drag listener to stump.
    initGlowworms();
  }
  @Override
  public void start() {
    // getX() and getY() are read while these actions are built, before the moveBy(0, -300) calls below run.
    nameplate.addAction(Actions.sequence(Actions.show(), Actions.moveTo(nameplate.getX(), nameplate.getY(), 1, Interpolation.pow3Out)));
    stump.addAction(Actions.sequence(Actions.show(), Actions.moveTo(stump.getX(), stump.getY(), 1, Interpolation.pow3Out)));

    // Moving 300 down after the actions are built makes each sprite start below its place and
    // slide back up over one second; Actions.show is needed because initGlowworms hid both
    // sprites.
    nameplate.moveBy(0, -300);
    stump.moveBy(0, -300);
  }

  @Override
  public void onSolved() {
    // Touch is disabled before the stump is pushed 100 down, so the drag listener cannot move it
    // once the door opens.
    stump.disableTouch();

    door.open();
    stump.addAction(Actions.moveBy(0, -100, 1, Interpolation.swingOut));
  }

  public class Glowworm extends Group {

    /**
     * points holds x, y pairs between 0 and 1, scaled by radius. golden gives 6 steps, square 4,
     * triangle 3 and oval 8.
     */
    private Glowworm(float x, float y, float delayCoeff, float radius, float points[], Interpolation interpolation) {

      setPosition(x, y);
      // With touch disabled, taps pass through the glowworms to the actors beneath them.
      setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

      Sprite image = new Sprite(levelNumber, "glowworm.png");
      image.centerOrigin();
      addActor(image);

      // Actions.sequence returns a SequenceAction, which extends ParallelAction, so the steps
      // still run one after another.
      ParallelAction sequence = Actions.sequence();
      // There is one moveTo per x, y pair, and an odd-length array drops its last value. Targets
      // are local to this group, so golden with radius 60 visits (60, 0), (0, 0), (60, 60), (0,
      // 60), (60, 60) and (0, 0) around (x, y).
      for (int a = 0; a < points.length / 2; a++) {
        // Each duration is delayCoeff plus or minus up to 30 percent, drawn once here; 0.4 gives a
        // step between 0.28 and 0.52 seconds, and the same durations repeat on every loop.
        float delay = delayCoeff + com.badlogic.gdx.math.MathUtils.random(-0.3f * delayCoeff, 0.3f * delayCoeff);
        sequence.addAction(Actions.moveTo(points[2 * a] * radius, points[(2 * a) + 1] * radius, delay, interpolation));
      }

      // forever replays the sequence without end. Golden, square and triangle all end at (0, 0),
      // where the image starts, so each loop closes on itself.
      image.addAction(Actions.forever(sequence));
    }
  }

  public final void initGlowworms() {
    stump.hide();
    nameplate.hide();

    DragListener dragListener = new DragListener() {
      @Override
      public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
        // Both touchDown and touchUp play the same sound before handing the event to the base listener.
        AudioManager.instance().play("sfx/levels/wood_hit.mp3");
        // Returning the base result lets the listener keep getting drag and touchUp for this
        // press.
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
        AudioManager.instance().play("sfx/levels/wood_hit.mp3");
        super.touchUp(event, x, y, pointer, button);
      }

      // Drags the stump sideways, kept between 0 and 150.
      @Override
      public void drag(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
        // wantedX is the current getX() plus x minus getTouchDownX(). For example, getX() 100, x 40
        // and getTouchDownX() 20 give 120, while a result of 170 would clamp to 150.
        float wantedX = stump.getX() + (x - getTouchDownX());
        stump.setX(com.badlogic.gdx.math.MathUtils.clamp(wantedX, 0, 150));
      }
    };
    // A tap square of 1 makes dragging start once the touch moves only slightly from where it went
    // down.
    dragListener.setTapSquareSize(1);

    stump.addListener(dragListener);

    float[] golden = new float[] {1, 0, 0, 0, 1, 1, 0, 1, 1, 1, 0, 0};
    float[] square = new float[] {0, 1, 1, 1, 1, 0, 0, 0};
    float[] triangle = new float[] {0.5f, 1, 1, 0, 0, 0};
    float[] oval = new float[] {0, 0.5f, 0.1f, 0.9f, 0.5f, 1, 0.9f, 0.9f, 1, 0.5f, 0.9f, 0.1f, 0.5f, 0, 0.1f, 0.1f};

    // Nine glowworms in all: three on the golden path, two square, three triangle and one oval,
    // each with its own origin, step time, radius and easing.
    glowwormGroup.addActor(new Glowworm(50, 50, 0.4f, 60, golden, Interpolation.sine));
    glowwormGroup.addActor(new Glowworm(350, 450, 0.4f, 70, golden, Interpolation.swing));
    glowwormGroup.addActor(new Glowworm(330, 220, 0.4f, 80, golden, Interpolation.sine));

    glowwormGroup.addActor(new Glowworm(340, 50, 0.5f, 70, square, Interpolation.swing));
    glowwormGroup.addActor(new Glowworm(200, 250, 0.4f, 65, square, Interpolation.sine));

    glowwormGroup.addActor(new Glowworm(180, 80, 0.5f, 70, triangle, Interpolation.swing));
    glowwormGroup.addActor(new Glowworm(30, 280, 0.4f, 75, triangle, Interpolation.sine));
    glowwormGroup.addActor(new Glowworm(200, 480, 0.5f, 70, triangle, Interpolation.swing));

    glowwormGroup.addActor(new Glowworm(20, 460, 0.3f, 80, oval, Interpolation.linear));
  }

  @Override
  public boolean isSolved() {
    return true;
  }

}
