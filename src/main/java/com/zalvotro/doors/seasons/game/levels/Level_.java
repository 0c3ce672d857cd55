/*
 * Builds a door puzzle scene. The constructor fixes levelNumber, and create() makes a background,
 * a door Frame, a sprite, a draggable image, a clickable area and a code lock with its view, then
 * adds them all to the level. Unlike the numbered levels beside it, no textures are registered in
 * assets here. A click on the area is passed on to onAreaClicked, and onSolved opens the door
 * Frame.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Level without registered textures; Background and Frame get only levelNumber, not a stage folder path.
 */
public class Level_ extends BaseLevel {

    public Frame doorGroup;
    public Sprite spriteImage;
    public DraggableImage entityImage;
    public Button exitArea;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_() {
        // levelNumber is set here, before create() runs, because every item built there receives it.
        levelNumber = 0;
    }

    @Override
    public void create() {
        // super.create() runs before any actor is built, so whatever setup the base level does
        // comes before the adds below.
        super.create();
        // Kept in a local, not a field: only create() uses it, and it is added first below, so it
        // sits under the later actors if children draw in insertion order, as scene2d groups do.
        Background background = new Background(levelNumber);
        doorGroup = new Frame(levelNumber);
        doorGroup.setDoorPositions(120f, 120f, 240f, 120f);
        spriteImage = new Sprite(levelNumber, "sprite.png");
        spriteImage.setPosition(0f, 0f);
        entityImage = new DraggableImage(levelNumber, "entity.png");
        entityImage.setPosition(0f, 0f);
        exitArea = new Button(0f, 220f, 100f, 150f);
        exitArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onAreaClicked();
            }
        });
        // The lock receives this level, and the view wraps that same lock object, so what the view
        // shows and what the lock holds stay one state.
        codeLock = new CodeLock("0000", this);
        codeLockView = new CodeLockView(codeLock);
        codeLockView.setPosition(35f, 265f);
        // All actors are added only after all are built, so any setup call above runs before its
        // actor joins the level.
        addActor(background);
        addActor(doorGroup);
        addActor(spriteImage);
        addActor(entityImage);
        addActor(exitArea);
        addActor(codeLockView);
        addActor(codeLock);
    }

    @Override
    public void onSolved() {
        doorGroup.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }
}
