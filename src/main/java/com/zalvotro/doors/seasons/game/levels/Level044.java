package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.f;
import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.l.d_2;
import c.e.a.a0.a.l.g;
import com.doors.engine.core.game.audio.AudioManager;
import com.doors.engine.core.game.scene.level.BaseLevel;
import com.doors.engine.core.ui.actors.Background;
import com.doors.engine.core.ui.actors.Button;
import com.doors.engine.core.ui.actors.CodeLock;
import com.doors.engine.core.ui.actors.Frame;
import com.doors.engine.core.ui.actors.Sprite;

/**
 * A code lock behind the right-hand zone opens the rope. The handle can be dragged only within its
 * clamped range.
 */
public class Level044 extends BaseLevel
{

    public Button zone;

    public CodeLock codeButton;

    public Sprite handle;
    public Frame rope;

    public Level044()
    {
        levelNumber = 44;
    }

    @Override
    public void init()
    {
        super.init();
        Background background = new Background(levelNumber);

        rope = new Frame(levelNumber);
        rope.setPositions(116, 127, 236, 127);

        handle = new Sprite(levelNumber, "eng.png");
        handle.d(0, 0);

        zone = new Button(380, 270, 100, 150);
        zone.b(new d_2()
        {
            @Override
            public void b(f event, float x, float y) {
                if (!codeButton.J() && !isCompleted())
                {
                    codeButton.show();
                }
            }
        });

        codeButton = new CodeLock("351023", new Runnable()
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
        b(handle);
        b(zone);
        b(codeButton);

        // The handle starts at y −50, hidden and disabled. The sequence ends by enabling it, so
        // input comes back only after the slide has finished.
        handle.k(-50);
        handle.hide();
        handle.a(i.disabled);
        handle.a(a_2.b(a_2.b(0.5f), a_2.d(), a_2.b(0, -20, 0.5f, c.e.a.w.f.q), a_2.a(i.enabled)));

        g dragListener = new g()
        {
            @Override
            public boolean a(f event, float x, float y, int pointer, int button)
            {
                AudioManager.getInstance().playClick();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void b(f event, float x, float y, int pointer)
            {
                // Move the handle vertically, kept between -20 and 0
                float delta = y - f();
                // This follows the pointer's vertical change. For example, a handle at −5 with a
                // delta of −30 gives −35, which is clamped to −20.
                float yd = handle.F() + delta;
                yd = c.e.a.w.g.a(yd, -20, 0);
                handle.k(yd);

                super.b(event, x, y, pointer);
            }

            @Override
            public void b(f event, float x, float y, int pointer, int button)
            {
                AudioManager.getInstance().playClick();
                super.b(event, x, y, pointer, button);
            }
        };
        dragListener.a(1.0f);
        handle.b(dragListener);
    }

    @Override
    public void onSolved()
    {
        rope.open();
    }

    @Override
    public void exit(Runnable action)
    {
        // The handle is hidden before the base exit runs.
        handle.hide();
        super.exit(action);
    }

    @Override
    public boolean isSolved()
    {
        // Solving rests only on the code 351023, so this always returns true.
        return true;
    }

}
