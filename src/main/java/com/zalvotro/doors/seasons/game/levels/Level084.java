/*
 * Builds a code-lock level on the shared background and door frame, with a label, a nameplate and
 * a CodeLock holding the code "2331", shown through a CodeLockView. start slides the hidden
 * nameplate up into place, and onSolved fades the label, moves the nameplate down and opens the
 * door; isSolved adds no condition of its own.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level084 extends BaseLevel {
    public Frame doorGroup;
    public Sprite nameplate;
    public CodeLock codeLock;
    public CodeLockView codeLockView;
    public Sprite label;

    public Level084() {
        super();
        levelNumber = 84; // The level number
        // Queue the assets
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    // Builds the scene
    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/09/bg.jpg"));

        doorGroup = new Frame(levelNumber, "gfx/game/stages/09/", true);
        doorGroup.setDoorPositions(
            109, 120,
            238, 120
        );
        doorGroup.setOrientation(Frame.Orientation.VERTICAL);
        addActor(doorGroup);

        nameplate = new Sprite(levelNumber, "nameplate.png", this);
        // Centered horizontally on the level width; its y comes from the Sprite constructor.
        nameplate.setX((getWidth() - nameplate.getWidth()) / 2);
        label = new Sprite(levelNumber, "label.png", 0, 0, this);
        label.setPosition(
            (getWidth() - label.getWidth()) / 2,
            340
        );
        codeLock = new CodeLock("2331", this);
        codeLockView = new CodeLockView(codeLock, this);
        codeLockView.setPosition(37, 261);
        addActor(codeLock);

        // Kept hidden until start shows it.
        nameplate.disableTouch();
        nameplate.hide();

    }

    /*
     * Lifecycle
     */
    @Override
    public void onSolved() {
        label.fadeOut(0.3f);
        // Slides the nameplate down to y -180 over 1 second while keeping its x.
        nameplate.addAction(Actions.moveTo(nameplate.getX(), -180, 1, Interpolation.swingOut));
        doorGroup.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    /*
     * Actions
     */
    @Override
    public void start() {
        nameplate.show();
        // Slide the nameplate back into its place
        nameplate.addAction(Actions.moveTo(
            nameplate.getX(), nameplate.getY(),
            0.7f,
            Interpolation.pow3Out
        ));
        // Runs after the move action was built with the resting coordinates, so the plate starts
        // 400 units lower and slides back up over 0.7 s.
        nameplate.moveBy(0, -400);
    }
}
