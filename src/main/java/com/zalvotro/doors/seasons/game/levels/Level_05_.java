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
 * Level whose art comes from stage folder 06; the folder number is one above the class number.
 */
public class Level_05_ extends BaseLevel {

    public Frame doorGroup;
    public Sprite spriteImage;
    public DraggableImage entityImage;
    public Button exitArea;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_05_() {
        CODE = 0;
        // These paths must match the strings used in create() exactly, or create() uses textures
        // not registered here.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/06/bg.jpg");
        // The Frame gets the folder path; door1.jpg and door2.jpg in it are registered in the
        // constructor.
        doorGroup = new Frame(CODE, "gfx/game/stages/06/");
        doorGroup.d(117f, 120f, 238f, 120f);
        spriteImage = new Sprite(CODE, "sprite.png");
        entityImage = new DraggableImage(CODE, "entity.png");
        spriteImage.d(0f, 0f);
        entityImage.d(0f, 0f);
        exitArea = new Button(0f, 220f, 100f, 150f);
        exitArea.b(new d_2() {
            @Override
            public void b(f event, float x, float y) {
                onAreaClicked();
            }
        });
        // The lock receives this level; onSolved below opens the door.
        codeLock = new CodeLock("0000", this);
        codeLockView = new CodeLockView(codeLock);
        codeLockView.d(35f, 265f);
        b(background);
        b(doorGroup);
        b(spriteImage);
        b(entityImage);
        b(exitArea);
        b(codeLockView);
        b(codeLock);
    }

    @Override
    public void onSolved() {
        // doorGroup is only assigned in create(), so create() must have run first.
        doorGroup.open();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
