package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.app.doors.core.game.assets.AssetType;
import com.app.doors.core.game.scene.level.BaseLevel;
import com.app.doors.core.ui.actors.Background;
import com.app.doors.core.ui.actors.CodeLock;
import com.app.doors.core.ui.actors.CodeLockView;
import com.app.doors.core.ui.actors.Frame;
import com.app.doors.core.ui.actors.FrameBase;
import com.app.doors.core.ui.actors.LevelImage;

/**
 * Code-lock level; the nameplate is hidden at build time and slides in when the level starts.
 */
public class Level084 extends BaseLevel {
    public Frame doorGroup;
    public LevelImage nameplate;
    public CodeLock codeDisplay;
    public CodeLockView codeDisplayCursor;
    public LevelImage label;

    public Level084() {
        super();
        identifier = 84; // The level number
        // Queue the assets
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    // Builds the scene
    @Override
    public void onCreate() {
        super.onCreate();
        b(new Background("gfx/game/stages/09/bg.jpg"));

        doorGroup = new Frame(identifier, "gfx/game/stages/09/", true);
        doorGroup.setLeafPositions(
            109, 120,
            238, 120
        );
        doorGroup.setAxis(FrameBase.Axis.VERTICAL);
        b(doorGroup);

        nameplate = new LevelImage(identifier, "nameplate.png", this);
        nameplate.j((D() - nameplate.D()) / 2);
        label = new LevelImage(identifier, "label.png", 0, 0, this);
        label.d(
            (D() - label.D()) / 2,
            340
        );
        // The combination for this level is the string "2331".
        codeDisplay = new CodeLock("2331", this);
        codeDisplayCursor = new CodeLockView(codeDisplay, this);
        codeDisplayCursor.d(37, 261);
        b(codeDisplay);

        // Kept hidden until onStart shows it.
        nameplate.disable();
        nameplate.hide();

    }

    /*
     * Lifecycle
     */
    @Override
    public void onComplete() {
        label.fade(0.3f);
        // Keeps the plate's current x and sends it to y -180.
        nameplate.a(Actions.b(nameplate.E(), -180, 1, Interpolation.q));
        doorGroup.open();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /*
     * Actions
     */
    @Override
    public void onStart() {
        nameplate.show();
        // Slide the nameplate back into its place
        nameplate.a(Actions.b(
            nameplate.E(), nameplate.F(),
            0.7f,
            Interpolation.h
        ));
        nameplate.a(0, -400);
    }
}
