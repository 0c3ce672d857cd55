package com.zalvotro.doors.seasons.game.levels;

import c.app.main.engine.core.assets.AssetType;
import c.app.main.engine.core.screens.levels.BaseLevel;
import c.app.main.engine.objects.items.Background;
import c.app.main.engine.objects.items.Button;
import c.app.main.engine.objects.items.CodeLock;
import c.app.main.engine.objects.items.CodeLockView;
import c.app.main.engine.objects.items.DraggableImage;
import c.app.main.engine.objects.items.Frame;
import c.app.main.engine.objects.items.Sprite;
import c.e.a.a0.a.f;
import c.e.a.a0.a.l.d_2;

/**
 * Level on stage folder 10, one above the class number.
 */
public class Level_09_ extends BaseLevel {

    public Frame doorGroup;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_09_() {
        CODE = 0;
        // These paths must match the strings in create() exactly.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        b(new Background("gfx/game/stages/10/bg.jpg"));
        doorGroup = new Frame(CODE, "gfx/game/stages/10/");
        // Both door y values are 125 here.
        doorGroup.d(122f, 125f, 244f, 125f);
        b(doorGroup);
        new Sprite(CODE, "sprite.png", 0f, 0f, this);
        new DraggableImage(CODE, "entity.png", 0f, 0f, this);
        new Button(0f, 220f, 100f, 150f, this, new d_2() {
            @Override
            public void b(f event, float x, float y) {
                onAreaClicked();
            }
        });
        codeLock = new CodeLock("0000", this);
        codeLockView = new CodeLockView(codeLock, this);
        // The lock view sits at (18, 242), lower than the 261 to 265 used in the earlier levels.
        codeLockView.d(18f, 242f);
        b(codeLock);
    }

    @Override
    public void onSolved() {
        // doorGroup is null until create() has run.
        doorGroup.open();
    }

    @Override
    public boolean isAvailable() {
        // Always available; there is no unlock condition.
        return true;
    }
}
