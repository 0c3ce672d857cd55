package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level097 extends BaseLevel {
    public Frame doorScene;
    public Sprite coverImage;
    public CodeLock codeLock;
    public CodeLockView codeLockView;
    public Level097() {
        super();
        levelNumber = 97;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/10/bg.jpg"));

        doorScene = new Frame(levelNumber, "gfx/game/stages/10/");
        doorScene.setDoorPositions(122, 125, 244, 125);
        addActor(doorScene);

        coverImage = new Sprite(levelNumber, "cover.png", this);
        // x is half of the level's getWidth() minus half of the cover's getWidth(); with 480 and 200 that gives
        // 240 - 100 = 140. start undoes the y of -getHeight() with an offset of getHeight().
        coverImage.setPosition(getWidth() / 2 - coverImage.getWidth() / 2, -coverImage.getHeight());
        coverImage.hide();

        // Entry code for this level's lock. Each level passes its own string.
        codeLock = new CodeLock("213455", this);

        codeLockView = new CodeLockView(codeLock, this);
        codeLockView.setPosition(18, 242);
        addActor(codeLock);
    }

    @Override
    public void start() {
        coverImage.show();
        // The getHeight() offset mirrors the -getHeight() start offset set in create and runs over 1 second.
        coverImage.addAction(Actions.moveBy(
                0,
                coverImage.getHeight(),
                1f,
                Interpolation.sineOut
        ));
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        // After the 0.5f step, -getHeight() reverses the start offset.
        coverImage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(
                0,
                -coverImage.getHeight(),
                1.0f,
                Interpolation.sineIn), Actions.hide()));
        // This is a separate call, so it runs alongside the cover sequence rather than after it.
        doorScene.open(1.0f);
    }

    @Override
    public boolean isSolved() {
        return true;
    }
}
