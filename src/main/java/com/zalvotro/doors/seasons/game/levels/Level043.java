package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.f;
import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.l.d_2;
import c.e.a.w.g;
import com.doors.engine.core.game.audio.AudioManager;
import com.doors.engine.core.game.scene.level.BaseLevel;
import com.doors.engine.core.ui.actors.Background;
import com.doors.engine.core.ui.actors.Button;
import com.doors.engine.core.ui.actors.CodeLock;
import com.doors.engine.core.ui.actors.DraggableImage;
import com.doors.engine.core.ui.actors.Frame;
import com.doors.engine.core.ui.actors.Sprite;

/**
 * The glowworm has to be caught with the bottle before anything else works. zoneTop, zoneLeft and
 * zoneRight are set with false during init and are set with true only in the glowworm's listener.
 */
public class Level043 extends BaseLevel
{

    public Button zoneTop;
    public Button zoneLeft;
    public Button zoneRight;

    public CodeLock codeButton;

    public DraggableImage bottle;

    public Sprite glowworm;
    public DraggableImage bottleGlowworm;

    public Sprite lightLeft;
    public Sprite lightRight;
    public Frame rope;

    public Level043()
    {
        levelNumber = 43;
    }

    @Override
    public void init()
    {
        super.init();
        Background background = new Background(levelNumber);

        rope = new Frame(levelNumber);
        rope.setPositions(109, 135, 245, 135);

        glowworm = new Sprite(levelNumber, "glowworm.png");
        glowworm.d(8, 474);

        lightLeft = new Sprite(levelNumber, "light_left.png");
        lightLeft.d(0, 0);
        lightRight = new Sprite(levelNumber, "light_right.png");
        lightRight.d(110, 0);

        bottle = new DraggableImage(levelNumber, "bottle.png");
        bottle.d(425, 19);
        // The bottle starts unusable and is made usable when the glowworm is caught.
        bottle.usable = false;

        bottleGlowworm = new DraggableImage(levelNumber, "bottle_glowworm.png");
        bottleGlowworm.d(0, 0);

        zoneTop = new Button(0, 245, 100, 150);
        zoneTop.b(new d_2()
        {
            @Override
            public void b(f event, float x, float y) {
                // The lock is not reopened while it is already up or after the level is completed.
                if (!codeButton.J() && !isCompleted())
                {
                    codeButton.show();
                }
            }
        });

        zoneLeft = new Button(0, 0, 100, 200);
        zoneRight = new Button(380, 0, 100, 200);

        // isSolved always returns true, so whenever this runnable runs, checkSolved sees the level
        // as solved.
        codeButton = new CodeLock("158736", new Runnable()
        {
            @Override
            public void run()
            {
                checkSolved();
            }
        });
        codeButton.b(false);

        b(background);
        b(rope);

        b(glowworm);

        b(zoneLeft);
        b(zoneRight);

        b(lightLeft);
        b(lightRight);

        b(bottle);
        b(bottleGlowworm);

        b(zoneTop);

        b(codeButton);

        // The bottle with the glowworm stays hidden until it is swapped in for the empty bottle.
        bottleGlowworm.hide();

        lightLeft.hide();
        // The lights start at alpha 0 so that fadeIn(1) starts from invisible.
        lightLeft.setAlpha(0);
        lightLeft.a(i.disabled);

        lightRight.hide();
        lightRight.setAlpha(0);
        lightRight.a(i.disabled);

        zoneTop.b(false);
        zoneLeft.b(false);
        zoneRight.b(false);

        glowworm.b(new d_2()
        {
            @Override
            public boolean a(f event, float x, float y, int pointer, int button)
            {
                // This returns true whether or not the bottle was used.
                if (getInventory().isSelected(bottle))
                {
                    getInventory().removeSelected();
                    AudioManager.getInstance().playClick();

                    glowworm.hide();

                    // This centres the full bottle on the touch point. The touch is local to the
                    // glowworm, so its position is added. With the glowworm at (8, 474), a touch
                    // at (10, 20), D() = 60 and p() = 80, the result is (8+10−30, 474+20−40) =
                    // (−12, 454).
                    bottleGlowworm.d(glowworm.E() + x - bottleGlowworm.D() / 2, glowworm.F() + y - bottleGlowworm.p() / 2);
                    bottle.usable = true;
                    bottleGlowworm.b(true);

                    // The empty bottle was just removed, so the inventory now holds the full one
                    // in its place.
                    getInventory().add(bottleGlowworm);

                    // The lock zone and both light zones become active only once the glowworm is
                    // caught.
                    zoneTop.b(true);

                    zoneLeft.b(true);
                    zoneRight.b(true);
                }

                return true;
            }
        });
        zoneLeft.b(new d_2()
        {
            @Override
            public void b(f event, float x, float y)
            {
                // Placing the full bottle lights the lamp and hands back the empty bottle. The
                // else branch reverses this.
                if (getInventory().isSelected(bottleGlowworm))
                {
                    getInventory().removeSelected();
                    AudioManager.getInstance().playClick();

                    lightLeft.fadeIn(1);
                    bottle.d(zoneLeft.E() + x - bottle.D() / 2,
                            zoneLeft.F() + y - bottle.p() / 2);

                    getInventory().add(bottle);
                } else if (lightLeft.J() && lightLeft.m().b < 2 && getInventory().isSelected(bottle))
                {
                    // This is reached when lightLeft.J() is true, lightLeft.m().b is below 2 and
                    // the empty bottle is selected. It puts the glowworm back in the bottle and
                    // dims the light.
                    getInventory().removeSelected();
                    AudioManager.getInstance().playClick();

                    lightLeft.fadeOut(0.3f);
                    bottleGlowworm.d(zoneLeft.E() + x - bottle.D() / 2,
                            zoneLeft.F() + y - bottle.p() / 2);
                    getInventory().add(bottleGlowworm);
                }

            }
        });
        zoneRight.b(new d_2()
        {
            @Override
            public void b(f event, float x, float y)
            {
                // This mirrors zoneLeft, but drives lightRight.
                if (getInventory().isSelected(bottleGlowworm))
                {
                    getInventory().removeSelected();
                    AudioManager.getInstance().playClick();

                    lightRight.fadeIn(1);

                    bottle.d(zoneRight.E() + x - bottle.D() / 2,
                            zoneRight.F() + y - bottle.p() / 2);
                    getInventory().add(bottle);
                } else if (lightRight.J() && lightRight.m().b < 2 && getInventory().isSelected(bottle))
                {
                    // This is the reverse step for the right light and has the same conditions as
                    // on the left.
                    getInventory().removeSelected();
                    AudioManager.getInstance().playClick();

                    lightRight.fadeOut(0.3f);

                    bottleGlowworm.d(zoneRight.E() + x - bottle.D() / 2,
                            zoneRight.F() + y - bottle.p() / 2);

                    getInventory().add(bottleGlowworm);
                }

            }
        });

        // The glowworm keeps flying to random points of the level
        float d = 0.4f;
        // The random targets are evaluated once, while init runs, so each pass repeats the same 16
        // points. 16 moves of 0.4 each give 6.4 per pass.
        glowworm.a(a_2.a(a_2.a(
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),

                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),

                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),

                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l),
                a_2.b(g.d(D()), g.d(p()), d, c.e.a.w.f.l)

        )));

        // The lights flicker by jittering around their place
        d = 0.1f;
        // Each offset column sums to zero (x: −2+1+0+1, y: −1−1+1+1). Keep it so when editing, so
        // the jitter stays around the light's place.
        lightLeft.a(a_2.a(a_2.b(
                a_2.a(
                        -2, -1, d, c.e.a.w.f.l),
                a_2.a(
                        1, -1, d, c.e.a.w.f.l),
                a_2.a(
                        0, 1, d, c.e.a.w.f.l),
                a_2.a(
                        1, 1, d, c.e.a.w.f.l)
        )));

        // These offsets also sum to zero (x: 2−1+0−1, y: −1+1−2+2).
        lightRight.a(a_2.a(a_2.b(
                a_2.a(
                        2, -1, d, c.e.a.w.f.l),
                a_2.a(
                        -1, 1, d, c.e.a.w.f.l),
                a_2.a(
                        0, -2, d, c.e.a.w.f.l),
                a_2.a(
                        -1, 2, d, c.e.a.w.f.l)
        )));
    }

    @Override
    public void onSolved()
    {
        rope.open();
    }

    @Override
    public boolean isSolved()
    {
        // The code lock is the whole win condition, so this always returns true.
        return true;
    }

}
