package com.zalvotro.doors.seasons.game.levels;

import c.app.main.engine.core.assets.AssetType;
import c.app.main.engine.core.screens.levels.BaseLevel;
import c.app.main.engine.objects.items.Background;
import c.app.main.engine.objects.items.Button;
import c.app.main.engine.objects.items.CodeLock;
import c.app.main.engine.objects.items.CodeLockView;
import c.app.main.engine.objects.items.DoorBase;
import c.app.main.engine.objects.items.DraggableImage;
import c.app.main.engine.objects.items.Frame;
import c.app.main.engine.objects.items.Sprite;
import c.e.a.a0.a.f;
import c.e.a.a0.a.l.d_2;

/**
 * Level on stage folder 09, whose door images are .png rather than .jpg.
 */
public class Level_08_ extends BaseLevel {

    public Frame doorGroup;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_08_() {
        CODE = 0;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        // The extension must match the door files in the folder handed to Frame in create().
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public void create() {
        super.create();
        b(new Background("gfx/game/stages/09/bg.jpg"));
        // Only this level passes true as a third Frame argument.
        doorGroup = new Frame(CODE, "gfx/game/stages/09/", true);
        doorGroup.d(109f, 120f, 238f, 120f);
        // Orientation is set before doorGroup is passed on, and only this level sets it.
        doorGroup.setOrientation(DoorBase.Orientation.VERTICAL);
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
        codeLockView.d(37f, 261f);
        b(codeLock);
    }

    @Override
    public void onSolved() {
        // doorGroup is null until create() has run.
        doorGroup.open();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
