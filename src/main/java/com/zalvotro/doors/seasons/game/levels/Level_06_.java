/*
 * Sets up a door puzzle scene from the stages/07 folder. The constructor registers a background
 * texture and two door textures in assets, and create() builds its actors from those same paths.
 * create() makes a background, a door Frame, a sprite, a draggable image, a clickable area, and a
 * code lock with its view, and adds them in that order. A click on the area goes to onAreaClicked,
 * and onSolved opens the door Frame.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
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

public class Level_06_ extends BaseLevel {

    public Frame doorGroup;
    public Sprite spriteImage;
    public DraggableImage entityImage;
    public Button exitArea;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_06_() {
        levelNumber = 0;
        // create() uses this background path again, so the two strings must stay the same.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/07/bg.jpg");
        // Frame takes the folder path ending in a slash, not a file name.
        doorGroup = new Frame(levelNumber, "gfx/game/stages/07/");
        // These door coordinates belong to this stage's art only, and no other value in the file
        // depends on them.
        doorGroup.setDoorPositions(108f, 115f, 242f, 115f);
        spriteImage = new Sprite(levelNumber, "sprite.png");
        entityImage = new DraggableImage(levelNumber, "entity.png");
        spriteImage.setPosition(0f, 0f);
        entityImage.setPosition(0f, 0f);
        exitArea = new Button(0f, 220f, 100f, 150f);
        exitArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onAreaClicked();
            }
        });
        // The view is built from this same lock, so both actors share one lock object.
        codeLock = new CodeLock("0000", this);
        codeLockView = new CodeLockView(codeLock);
        // Only this call places the lock view, here at x 10 and y 265.
        codeLockView.setPosition(10f, 265f);
        // Added in this order, so with insertion-order drawing, as in scene2d, the background lies
        // under everything and the lock is added last.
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
