/*
 * Sets up a door puzzle scene from the stages/09 folder. The constructor registers a background
 * texture and two door textures; here the doors are png files. create() adds a background and a
 * door Frame, which gets an extra boolean argument and a vertical orientation. The sprite,
 * draggable image, clickable area and lock view are built with the level as an argument and are
 * not kept in fields. The code lock is added last, and onSolved opens the door Frame.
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

public class Level_08_ extends BaseLevel {

    public Frame doorGroup;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level_08_() {
        levelNumber = 0;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        // The door files here end in png, unlike the jpg background, and only this registration
        // names them.
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/09/bg.jpg"));
        // This Frame constructor takes a third, boolean argument, which only this class passes.
        doorGroup = new Frame(levelNumber, "gfx/game/stages/09/", true);
        doorGroup.setDoorPositions(109f, 120f, 238f, 120f);
        // The orientation is set after the door positions and before the Frame is added, so the
        // Frame is fully set up before it joins the level.
        doorGroup.setOrientation(Frame.Orientation.VERTICAL);
        addActor(doorGroup);
        new Sprite(levelNumber, "sprite.png", 0f, 0f, this);
        new DraggableImage(levelNumber, "entity.png", 0f, 0f, this);
        new Button(0f, 220f, 100f, 150f, this, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onAreaClicked();
            }
        });
        codeLock = new CodeLock("0000", this);
        codeLockView = new CodeLockView(codeLock, this);
        // Only this call places the lock view, here at x 37 and y 261.
        codeLockView.setPosition(37f, 261f);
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
