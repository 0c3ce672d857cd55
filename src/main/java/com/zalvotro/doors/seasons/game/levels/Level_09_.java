/*
 * Sets up a door puzzle scene from the stages/10 folder, with a background texture and two door
 * textures registered in the constructor and used again in create(). create() adds the background
 * and the door Frame through addActor and adds the code lock last. The sprite, draggable image,
 * clickable area and lock view get the level as an argument and are not stored. A click on the
 * area goes to onAreaClicked, and onSolved opens the door Frame.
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

public class Level_09_ extends BaseLevel {

    public Frame doorGroup;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_09_() {
        levelNumber = 0;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/10/bg.jpg"));
        doorGroup = new Frame(levelNumber, "gfx/game/stages/10/");
        // These door coordinates apply only to this stage's Frame.
        doorGroup.setDoorPositions(122f, 125f, 244f, 125f);
        addActor(doorGroup);
        new Sprite(levelNumber, "sprite.png", 0f, 0f, this);
        new DraggableImage(levelNumber, "entity.png", 0f, 0f, this);
        // The click listener is passed straight into the Button constructor, and every click it
        // gets is passed on to onAreaClicked.
        new Button(0f, 220f, 100f, 150f, this, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onAreaClicked();
            }
        });
        codeLock = new CodeLock("0000", this);
        // The view is built from the same lock object that is added at the end of create().
        codeLockView = new CodeLockView(codeLock, this);
        codeLockView.setPosition(18f, 242f);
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
