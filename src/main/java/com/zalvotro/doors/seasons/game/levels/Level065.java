/*
 * Builds a code-entry level. create adds the door, a nameplate that slides up into view, and a
 * CodeLock given a digit string and this level, which a CodeLockView wraps and displays. isSolved
 * returns true unconditionally. onSolved drops the nameplate back down before opening the door, so
 * the door opens only once that slide has finished.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level065 extends BaseLevel
{
    public Frame door;
    public Sprite nameplate;

    public CodeLock combinationLock;
    public CodeLockView nameplateHolder;

    public Level065()
    {
        super();

        levelNumber = 65;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background("gfx/game/stages/07/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/07/");

        door.setDoorPositions(108.0f, 115.0f, 242.0f, 115.0f);


        nameplate = new Sprite(levelNumber, "nameplate.png");
        // Starting 300 below its rest spot lets the +300 move in create end at y = 0.
        nameplate.setPosition(17.0f, -300.0f);


        combinationLock = new CodeLock("192837", this);
        nameplateHolder = new CodeLockView(combinationLock);
        nameplateHolder.setPosition(10.0f, 265.0f);

        addActor(background);
        addActor(door);
        addActor(nameplate);
        addActor(nameplateHolder);

        // Added last, the lock draws above the view and the nameplate.
        addActor(combinationLock);

        // the nameplate slides in from below after a short delay
        nameplate.hide();
        // hide keeps the nameplate unseen through the 0.5 second delay, and Actions.show reveals
        // it just before the 0.5 second slide.
        nameplate.addAction(Actions.sequence(Actions.delay(0.5f), Actions.show(),
                Actions.moveBy(0.0f, 300.0f, 0.5f, Interpolation.sineOut)));
    }

    @Override
    public boolean isSolved()
    {
        return true;
    }

    @Override
    public void onSolved()
    {
        AudioManager.instance().playSuccess();

        // The door opens from the run action only after the 0.8 second, 200 unit drop, so the two
        // never overlap.
        nameplate.addAction(
                Actions.sequence(Actions.moveBy(0.0f, -200.0f, 0.8f, Interpolation.swingOut),
                        Actions.run(new Runnable() {
                    @Override
                    public void run()
                    {
                        door.open();
                    }
                }
        )));
    }
}
