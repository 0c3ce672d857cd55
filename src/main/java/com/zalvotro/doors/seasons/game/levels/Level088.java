package com.zalvotro.doors.seasons.game.levels;

import app.doors.seasons.engine.core.assets.AssetType;
import app.doors.seasons.engine.core.game.levels.BaseLevel;
import app.doors.seasons.engine.scene.actors.Background;
import app.doors.seasons.engine.scene.actors.CodeLock;
import app.doors.seasons.engine.scene.actors.CodeLockView;
import app.doors.seasons.engine.scene.actors.Frame;
import app.doors.seasons.engine.scene.actors.Layout;
import app.doors.seasons.engine.scene.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Code-lock level whose lock is built with the code "723".
 */
public class Level088 extends BaseLevel {

    public Frame door;

    public Sprite cover;
    public CodeLock codeLock;
    public CodeLockView codeLockView;

    public Level088() {
        C = 88;
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public boolean Y() {
        return true;
    }

    @Override
    public void a0() {
        super.a0();
        b(new Background("gfx/game/stages/09/bg.jpg"));
        this.door = new Frame(C, "gfx/game/stages/09/", true);
        this.door.d(109, 120, 238, 120);
        this.door.a(Layout.Orientation.VERTICAL);
        b(this.door);

        this.cover = new Sprite(C, "cover.png", 0, 0, this);
        this.cover.W();

        this.codeLock = new CodeLock("723", this);
        this.codeLockView = new CodeLockView(this.codeLock, 334, 263, 100, 130, null, this);
        b(this.codeLock);
    }

    @Override
    public void h0() {
        // View input is disabled before the door call, so no further entry is taken while the door
        // opens.
        this.codeLockView.a(Touchable.disabled);
        this.door.Z();
    }
}
