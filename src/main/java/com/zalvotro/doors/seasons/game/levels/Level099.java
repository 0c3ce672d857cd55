package com.zalvotro.doors.seasons.game.levels;

import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.CodeLock;
import c.f.a.a.d.a.CodeLockView;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Sprite;
import c.e.a.a0.a.j.Actions;

public class Level099 extends BaseLevel {
    public Frame doorScene;
    public Sprite coverImage;
    public CodeLock codeLock;
    public CodeLockView codeLockView;
    public Level099() {
        super();
        levelId = 99;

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

        // The cover takes its position (56, 195) from the constructor instead of a separate d()
        // call.
        coverImage = new Sprite(levelId, "cover.png",56, 195, this);
        coverImage.W();

        codeLock = new CodeLock("415", this);

        codeLockView = new CodeLockView(codeLock, this);
        codeLockView.d(18, 294);
        b(codeLock);
    }

    /**
     * Empty: there is no entry animation, and the cover stays where onCreate placed it.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onSolved() {
        // 56 repeats the construction x, while 380 replaces the construction y of 195.
        coverImage.a(Actions.b(56, 380, 1f, Interpolation.o));
        doorScene.Z();
    }

    @Override
    public boolean hasCustomDoor() {
        return true;
    }
}
