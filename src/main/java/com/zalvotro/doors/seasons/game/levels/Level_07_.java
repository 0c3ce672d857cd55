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
 * Level on stage folder 08. Only the door, lock and lock view are kept in fields.
 */
public class Level_07_ extends BaseLevel {

    public Frame doorGroup;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_07_() {
        CODE = 0;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        // The path must match the one registered in the constructor.
        b(new Background("gfx/game/stages/08/bg.jpg"));
        doorGroup = new Frame(CODE, "gfx/game/stages/08/");
        doorGroup.d(115f, 130f, 237f, 130f);
        b(doorGroup);
        // The sprite, draggable image and button get this level and no reference is kept, so
        // nothing here can reach them after create().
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
        codeLockView.d(10f, 265f);
        // codeLockView already receives this level, but codeLock is still passed on separately.
        b(codeLock);
    }

    @Override
    public void onSolved() {
        doorGroup.open();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
