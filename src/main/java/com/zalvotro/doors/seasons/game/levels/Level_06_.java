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
 * Level whose art comes from stage folder 07, one above the class number.
 */
public class Level_06_ extends BaseLevel {

    public Frame doorGroup;
    public Sprite spriteImage;
    public DraggableImage entityImage;
    public Button exitArea;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_06_() {
        CODE = 0;
        // Keep these paths identical to the ones in create(); a changed folder or file name must
        // change in both places.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/07/bg.jpg");
        doorGroup = new Frame(CODE, "gfx/game/stages/07/");
        // Both door y values are 115 here, against 120 in the earlier levels.
        doorGroup.d(108f, 115f, 242f, 115f);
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
        codeLock = new CodeLock("0000", this);
        codeLockView = new CodeLockView(codeLock);
        // The lock view sits at x 10, not 35 as in the earlier levels.
        codeLockView.d(10f, 265f);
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
        // doorGroup is null until create() has run.
        doorGroup.open();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
