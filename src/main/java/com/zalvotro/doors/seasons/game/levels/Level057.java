package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.puzzle.engine.base.core.game.level.BaseLevel;
import com.puzzle.engine.base.core.managers.AudioManager;
import com.puzzle.engine.base.core.resources.AssetType;
import com.puzzle.engine.base.ui.actors.Background;
import com.puzzle.engine.base.ui.actors.CodeLock;
import com.puzzle.engine.base.ui.actors.CodeLockView;
import com.puzzle.engine.base.ui.actors.Frame;
import com.puzzle.engine.base.ui.actors.Sprite;

/**
 * isSolved always returns true. codeLock, with its code "20", is the only object here given the
 * level.
 */
public class Level057 extends BaseLevel {
    public Frame frame;
    public Sprite nameplate;
    public Sprite tip;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level057() {
        levelNumber = 57;

        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");

        frame = new Frame(levelNumber, "gfx/game/stages/06/");
        frame.d(117, 120, 238, 120);

        nameplate = new Sprite(levelNumber, "nameplate.png");
        // The -300 start pairs with the 300 offset in create and the -300 offset in onSolved. Keep
        // the three values in step.
        nameplate.d(32, -300);
        tip = new Sprite(levelNumber, "tip.png");
        tip.d(180, 465);
        tip.m(0.8f);

        codeLock = new CodeLock("20", this);
        codeLockView = new CodeLockView(codeLock);
        codeLockView.d(35, 265);

        b(bg);
        b(frame);
        b(nameplate);
        b(tip);
        b(codeLockView);
        b(codeLock);

        // The nameplate slides in from below after a short delay
        nameplate.hide();
        nameplate.a(Actions.b(
                Actions.b(0.5f),
                Actions.d(),
                Actions.a(0, 300, 0.5f, Interpolation.n)
        ));
    }

    /**
     * The frame opens only after the nameplate sequence finishes.
     */
    @Override
    public void onSolved() {
        AudioManager.getInstance().playSuccess();
        nameplate.a(Actions.b(
                Actions.b(0.3f),
                Actions.a(0, -300, 0.5f, Interpolation.m),
                Actions.a(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        frame.open();
                    }
                })
        ));
    }
}
