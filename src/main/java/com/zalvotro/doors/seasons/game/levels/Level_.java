package com.zalvotro.doors.seasons.game.levels;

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
 * Level without registered textures; Background and Frame get only CODE, not a stage folder path.
 */
public class Level_ extends BaseLevel {

    public Frame doorGroup;
    public Sprite spriteImage;
    public DraggableImage entityImage;
    public Button exitArea;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_() {
        // CODE is set here, before create() runs, because every item built there receives it.
        CODE = 0;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background(CODE);
        doorGroup = new Frame(CODE);
        doorGroup.d(120f, 120f, 240f, 120f);
        spriteImage = new Sprite(CODE, "sprite.png");
        spriteImage.d(0f, 0f);
        entityImage = new DraggableImage(CODE, "entity.png");
        entityImage.d(0f, 0f);
        exitArea = new Button(0f, 220f, 100f, 150f);
        exitArea.b(new d_2() {
            @Override
            public void b(f event, float x, float y) {
                // A tap inside the 100 by 150 area at (0, 220) goes to the inherited onAreaClicked
                // handler.
                onAreaClicked();
            }
        });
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
