/*
 * Sets up a door puzzle scene from the stages/08 folder, with background and door textures
 * registered in the constructor and used again by create(). Only the background, the door Frame
 * and the code lock are passed to addActor here. The sprite, draggable image, clickable area and
 * lock view are built with the level as an argument instead, and none of them is kept in a field.
 * A click on the area goes to onAreaClicked, and onSolved opens the door Frame.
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

public class Level_07_ extends BaseLevel {

    public Frame doorGroup;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_07_() {
        levelNumber = 0;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/08/bg.jpg"));
        doorGroup = new Frame(levelNumber, "gfx/game/stages/08/");
        doorGroup.setDoorPositions(115f, 130f, 237f, 130f);
        // The door Frame is added right after the background, before the actors that are built
        // with this.
        addActor(doorGroup);
        // Neither the Sprite nor the DraggableImage is stored or passed to addActor in this
        // method; each gets the level and its position as constructor arguments.
        new Sprite(levelNumber, "sprite.png", 0f, 0f, this);
        new DraggableImage(levelNumber, "entity.png", 0f, 0f, this);
        new Button(0f, 220f, 100f, 150f, this, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onAreaClicked();
            }
        });
        codeLock = new CodeLock("0000", this);
        // The view receives both the lock and the level, while the lock itself is added explicitly
        // at the end of create().
        codeLockView = new CodeLockView(codeLock, this);
        codeLockView.setPosition(10f, 265f);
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
