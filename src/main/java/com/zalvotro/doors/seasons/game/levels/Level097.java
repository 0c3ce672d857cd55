package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.j.Actions;
import c.e.a.w.Interpolation;
import c.f.a.a.c.b.j.BaseLevel;
import c.f.a.a.c.c.AudioManager;
import c.f.a.a.c.f.AssetType;
import c.f.a.a.d.a.Background;
import c.f.a.a.d.a.CodeLock;
import c.f.a.a.d.a.CodeLockView;
import c.f.a.a.d.a.Frame;
import c.f.a.a.d.a.Sprite;

public class Level097 extends BaseLevel {
    public Frame doorScene;
    public Sprite coverImage;
    public CodeLock codeLock;
    public CodeLockView codeLockView;
    public Level097() {
        super();
        levelId = 97;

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
        // x is half of the level's D() minus half of the cover's D(); with 480 and 200 that gives
        // 240 - 100 = 140. onStart undoes the y of -p() with an offset of p().
        coverImage.d(D() / 2 - coverImage.D() / 2, -coverImage.p());
        coverImage.T();

        // Entry code for this level's lock. Each level passes its own string.
        codeLock = new CodeLock("213455", this);

        codeLockView = new CodeLockView(codeLock, this);
        codeLockView.d(18, 242);
        b(codeLock);
    }

    @Override
    public void onStart() {
        coverImage.V();
        // The p() offset mirrors the -p() start offset set in onCreate and runs over 1 second.
        coverImage.a(Actions.a(
                0,
                coverImage.p(),
                1f,
                Interpolation.n
        ));
    }

    @Override
    public void onSolved() {
        AudioManager.getInstance().playSuccess();
        // After the 0.5f step, -p() reverses the onStart offset.
        coverImage.a(Actions.b(Actions.b(0.5f), Actions.a(
                0,
                -coverImage.p(),
                1.0f,
                Interpolation.m), Actions.a()));
        // This is a separate call, so it runs alongside the cover sequence rather than after it.
        doorScene.l(1.0f);
    }

    @Override
    public boolean hasCustomDoor() {
        return true;
    }
}
