package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level098 extends BaseLevel {
    public Frame doorScene;
    public Sprite coverImage;
    public CodeLock codeLock;
    public CodeLockView codeLockView;
    public Level098() {
        super();
        levelNumber = 98;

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
        // Unlike Level097, x is 0 here rather than centred. y still starts at -getHeight().
        coverImage.setPosition(0, -coverImage.getHeight());
        coverImage.disableTouch();
        coverImage.hide();

        codeLock = new CodeLock("216", this);

        codeLockView = new CodeLockView(codeLock, this);
        codeLockView.setPosition(380, 240);
        addActor(codeLock);
    }

    @Override
    public void start() {
        coverImage.show();
        coverImage.addAction(Actions.moveBy(
                0,
                coverImage.getHeight(),
                1f,
                Interpolation.swingOut
        ));
    }

    @Override
    public void onSolved() {
        // -400 is a fixed offset rather than -getHeight(), so it does not follow the cover's getHeight() the way
        // start does.
        coverImage.addAction(Actions.sequence(Actions.moveTo(0, -400, 1f, Interpolation.swingIn), Actions.hide()));
        // Unlike Level097, no success sound plays, and the door uses open() instead of open(1.0f).
        doorScene.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }
}
