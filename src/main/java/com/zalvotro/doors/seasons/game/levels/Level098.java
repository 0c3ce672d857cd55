package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.j.Actions;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.CodeLock;
import c.f.a.a.d.a.CodeLockView;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Sprite;

public class Level098 extends BaseLevel {
    public Frame doorScene;
    public Sprite coverImage;
    public CodeLock codeLock;
    public CodeLockView codeLockView;
    public Level098() {
        super();
        levelId = 98;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Background background;
        background = new Background("gfx/game/stages/10/bg.jpg");
        b(background);

        doorScene = new Frame(levelId, "gfx/game/stages/10/");
        doorScene.d(122, 125, 244, 125);
        b(doorScene);

        coverImage = new Sprite(levelId, "cover.png", this);
        // Unlike Level097, x is 0 here rather than centred. y still starts at -p().
        coverImage.d(0, -coverImage.p());
        coverImage.W();
        coverImage.T();

        codeLock = new CodeLock("216", this);

        codeLockView = new CodeLockView(codeLock, this);
        codeLockView.d(380, 240);
        b(codeLock);
    }

    @Override
    public void onStart() {
        coverImage.V();
        coverImage.a(Actions.a(
                0,
                coverImage.p(),
                1f,
                Interpolation.q
        ));
    }

    @Override
    public void onSolved() {
        // -400 is a fixed offset rather than -p(), so it does not follow the cover's p() the way
        // onStart does.
        coverImage.a(Actions.b(Actions.b(0, -400, 1f, Interpolation.p), Actions.a()));
        // Unlike Level097, no success sound plays, and the door uses Z() instead of l(1.0f).
        doorScene.Z();
    }

    @Override
    public boolean hasCustomDoor() {
        return true;
    }
}
