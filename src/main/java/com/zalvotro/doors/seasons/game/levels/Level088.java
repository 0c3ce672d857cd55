/*
 * Shows a vertical door under a cover that takes no touches, with a code lock set to "723" whose
 * view covers a 100 by 130 area at (334, 263). When the level is solved, the lock view stops
 * taking touches and the door opens.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Level088 extends BaseLevel {

    public Frame door;

    public Sprite cover;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level088() {
        levelNumber = 88;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public boolean isSolved() {
        // Always reports solved, so the code lock is the only condition.
        return true;
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/09/bg.jpg"));
        this.door = new Frame(levelNumber, "gfx/game/stages/09/", true);
        this.door.setDoorPositions(109, 120, 238, 120);
        this.door.setOrientation(Frame.Orientation.VERTICAL);
        addActor(this.door);

        this.cover = new Sprite(levelNumber, "cover.png", 0, 0, this);
        // The cover only draws and lets touches through to the lock view beneath.
        this.cover.disableTouch();

        this.codeLock = new CodeLock("723", this);
        // The view is added through its constructor's level argument, while the lock itself is
        // added on the next line.
        this.codeLockView = new CodeLockView(this.codeLock, 334, 263, 100, 130, null, this);
        addActor(this.codeLock);
    }

    @Override
    public void onSolved() {
        this.codeLockView.setTouchable(Touchable.disabled);
        this.door.open();
    }
}
