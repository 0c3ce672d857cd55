package com.zalvotro.doors.seasons.game.levels;

import app.doors.seasons.engine.core.assets.AssetType;
import app.doors.seasons.engine.core.managers.AudioManager;
import app.doors.seasons.engine.core.screens.levels.BaseLevel;
import app.doors.seasons.engine.ui.actors.Background;
import app.doors.seasons.engine.ui.actors.CodeLock;
import app.doors.seasons.engine.ui.actors.CodeLockView;
import app.doors.seasons.engine.ui.actors.Door;
import app.doors.seasons.engine.ui.actors.Frame;
import app.doors.seasons.engine.ui.actors.Sprite;
import c.e.a.a0.a.e_2;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.j.h;
import c.e.a.a0.a.l.g;
import c.e.a.w.f;

public class Level082 extends BaseLevel {

  public Sprite nameplate, stump;
  public e_2 glowwormGroup;

  public Frame board;

  public CodeLock lock;
  public CodeLockView lockView;

  public Level082() {
    levelNumber = 82;

    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
    assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
  }

  @Override
  public void build() {
    super.build();
    b(new Background("gfx/game/stages/09/bg.jpg"));

    board = new Frame(levelNumber, "gfx/game/stages/09/", true);
    board.d(109, 120, 238, 120);
    board.setDirection(Door.Direction.VERTICAL);
    b(board);

    nameplate = new Sprite(levelNumber, "nameplate.png", 33, 0, this);
    stump = new Sprite(levelNumber, "stump.png", 0, 0, this);

    lock = new CodeLock("3231", this);
    lockView = new CodeLockView(lock, this);
    lockView.d(37, 261);

    glowwormGroup = new e_2();
    b(glowwormGroup);

    b(lock);

    // Runs last because it uses stump and nameplate, which must already exist.
    initGlowworms();
  }
  @Override
  public void onEnter() {
    // E() and F() are read while these actions are built, before the a(0, -300) calls below run.
    nameplate.a(a_2.b(a_2.d(), a_2.b(nameplate.E(), nameplate.F(), 1, f.h)));
    stump.a(a_2.b(a_2.d(), a_2.b(stump.E(), stump.F(), 1, f.h)));

    nameplate.a(0, -300);
    stump.a(0, -300);
  }

  @Override
  public void onSolved() {
    stump.W();

    board.open();
    stump.a(a_2.a(0, -100, 1, f.q));
  }

  public class Glowworm extends e_2 {

    /**
     * points holds x, y pairs between 0 and 1, scaled by radius. golden gives 6 steps, ocho 4,
     * triangle 3 and oval 8.
     */
    private Glowworm(float x, float y, float delayCoeff, float radius, float points[], f ip) {

      d(x, y);
      a(c.e.a.a0.a.i.disabled);

      Sprite i = new Sprite(levelNumber, "glowworm.png");
      i.U();
      b(i);

      h sequence = a_2.c();
      // If points has an odd length, the integer division ignores its last value.
      for (int a = 0; a < points.length / 2; a++) {
        // The bounds passed are ±30% of delayCoeff, e.g. -0.12 and 0.12 for 0.4.
        float delay = delayCoeff + c.e.a.w.g.b(-0.3f * delayCoeff, 0.3f * delayCoeff);
        // With radius 60, the point (1, 0) becomes (60, 0).
        sequence.a(a_2.b(points[2 * a] * radius, points[(2 * a) + 1] * radius, delay, ip));
      }

      i.a(a_2.a(sequence));
    }
  }

  public final void initGlowworms() {
    stump.T();
    nameplate.T();

    g dragListener = new g() {
      @Override
      public boolean a(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
        // Both a and b play the same sound before handing the event to the base listener.
        AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
        return super.a(event, x, y, pointer, button);
      }

      @Override
      public void b(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
        AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
        super.b(event, x, y, pointer, button);
      }

      // Drags the stump sideways, kept between 0 and 150.
      @Override
      public void c(c.e.a.a0.a.f event, float x, float y, int pointer) {
        // wantedX is the current E() plus x minus e(). For example, E() 100, x 40 and e() 20 give
        // 120, while a result of 170 would clamp to 150.
        float wantedX = stump.E() + (x - e());
        float clampedX = c.e.a.w.g.a(wantedX, 0, 150);
        stump.j(clampedX);
      }
    };
    dragListener.a(1);

    stump.b(dragListener);

    float[] golden = new float[] {1, 0, 0, 0, 1, 1, 0, 1, 1, 1, 0, 0};
    float[] ocho = new float[] {0, 1, 1, 1, 1, 0, 0, 0};
    float[] triangle = new float[] {0.5f, 1, 1, 0, 0, 0};
    float[] oval = new float[] {0, 0.5f, 0.1f, 0.9f, 0.5f, 1, 0.9f, 0.9f, 1, 0.5f, 0.9f, 0.1f, 0.5f, 0, 0.1f, 0.1f};

    glowwormGroup.b(new Glowworm(50, 50, 0.4f, 60, golden, f.l));
    glowwormGroup.b(new Glowworm(350, 450, 0.4f, 70, golden, f.o));
    glowwormGroup.b(new Glowworm(330, 220, 0.4f, 80, golden, f.l));

    glowwormGroup.b(new Glowworm(340, 50, 0.5f, 70, ocho, f.o));
    glowwormGroup.b(new Glowworm(200, 250, 0.4f, 65, ocho, f.l));

    glowwormGroup.b(new Glowworm(180, 80, 0.5f, 70, triangle, f.o));
    glowwormGroup.b(new Glowworm(30, 280, 0.4f, 75, triangle, f.l));
    glowwormGroup.b(new Glowworm(200, 480, 0.5f, 70, triangle, f.o));

    glowwormGroup.b(new Glowworm(20, 460, 0.3f, 80, oval, f.a));
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

}
