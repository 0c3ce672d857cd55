/*
 * Sets up level 99 with a background, a stage 10 door frame, a fixed cover sprite and a code lock
 * whose view sits at (18, 294). When onSolved runs, the cover slides up and the door opens.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Level099 extends BaseLevel {
    public Frame doorScene;
    public Sprite coverImage;
    public CodeLock codeLock;
    public CodeLockView codeLockView;
    public Level099() {
        super();
        levelNumber = 99;

        // The three textures are registered in the constructor, before create runs; create reads
        // bg.jpg by path, and the frame loads from the same stage 10 folder.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/10/bg.jpg"));

        doorScene = new Frame(levelNumber, "gfx/game/stages/10/");
        // These are the same four door values that Level097 and Level098 use for this stage.
        doorScene.setDoorPositions(122, 125, 244, 125);
        addActor(doorScene);

        // The cover takes its position (56, 195) from the constructor instead of a separate setPosition()
        // call.
        coverImage = new Sprite(levelNumber, "cover.png",56, 195, this);
        coverImage.disableTouch();

        codeLock = new CodeLock("415", this);

        codeLockView = new CodeLockView(codeLock, this);
        // Only codeLock is added with addActor; the view is placed here and is given the lock and
        // the level.
        codeLockView.setPosition(18, 294);
        addActor(codeLock);
    }

    /**
     * Empty: there is no entry animation, and the cover stays where create placed it.
     */
    @Override
    public void start() {
    }

    @Override
    public void onSolved() {
        // moveTo uses absolute coordinates, so the cover goes from (56, 195) to (56, 380), 185
        // units up in 1 second, and x stays at 56.
        coverImage.addAction(Actions.moveTo(56, 380, 1f, Interpolation.swing));
        doorScene.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }
}
