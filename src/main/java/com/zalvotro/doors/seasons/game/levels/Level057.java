/*
 * Builds a short level with a two-digit code lock and a nameplate that slides up into view after
 * the level is created. Solving it plays the success sound, drops the nameplate back out of view,
 * and only then opens the frame.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level057 extends BaseLevel {
    public Frame frame;
    public Sprite nameplate;
    public Sprite tip;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level057() {
        levelNumber = 57;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        // Always true: this level adds no condition of its own beyond what triggers the check.
        return true;
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");

        frame = new Frame(levelNumber, "gfx/game/stages/06/");
        frame.setDoorPositions(117, 120, 238, 120);

        nameplate = new Sprite(levelNumber, "nameplate.png");
        // Starting 300 below its rest spot lets the slide of 300 end at y 0.
        nameplate.setPosition(32, -300);
        tip = new Sprite(levelNumber, "tip.png");
        tip.setPosition(180, 465);
        tip.setAlpha(0.8f);

        codeLock = new CodeLock("20", this);
        codeLockView = new CodeLockView(codeLock);
        codeLockView.setPosition(35, 265);

        addActor(bg);
        addActor(frame);
        addActor(nameplate);
        addActor(tip);
        addActor(codeLockView);
        addActor(codeLock);

        // The nameplate slides in from below after a short delay
        nameplate.hide();
        // The plate stays hidden for half a second, then appears and rises over 0.5 seconds,
        // easing out.
        nameplate.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.show(),
                Actions.moveBy(0, 300, 0.5f, Interpolation.sineOut)
        ));
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        // The exit mirrors the entry: after 0.3 seconds it sinks 300, hides, and the frame opens
        // only once the plate is gone, about 0.8 seconds in.
        nameplate.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.moveBy(0, -300, 0.5f, Interpolation.sineIn),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        frame.open();
                    }
                })
        ));
    }
}
