/*
 * Sets up a door puzzle scene whose art comes from the stages/06 folder. The constructor registers
 * a background texture and two door textures in assets, and create() then builds actors from those
 * same paths. create() adds, in this order, a background, a door Frame, a sprite, a draggable
 * image, a clickable area, the code lock view and the code lock. The area's click listener passes
 * clicks to onAreaClicked, and onSolved opens the door Frame.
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

public class Level_05_ extends BaseLevel {

    public Frame doorGroup;
    public Sprite spriteImage;
    public DraggableImage entityImage;
    public Button exitArea;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_05_() {
        levelNumber = 0;
        // This background path is repeated word for word in create(), so a rename must change both
        // places.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        // Background gets a full file path here, while Frame below gets only the folder with its
        // trailing slash.
        Background background = new Background("gfx/game/stages/06/bg.jpg");
        doorGroup = new Frame(levelNumber, "gfx/game/stages/06/");
        doorGroup.setDoorPositions(117f, 120f, 238f, 120f);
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
        // The view below wraps this same lock object, so both actors work on one shared lock.
        codeLock = new CodeLock("0000", this);
        codeLockView = new CodeLockView(codeLock);
        codeLockView.setPosition(35f, 265f);
        // Adding happens after every actor is built and placed; with insertion-order drawing, as
        // in scene2d, the background ends up lowest and the code lock, added last, on top.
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
