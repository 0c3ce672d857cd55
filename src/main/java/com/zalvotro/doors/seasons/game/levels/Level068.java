/*
 * Builds level 68: a full-screen cover over the door, with a code-dial view and its CodeLock on
 * top. The CodeLock receives the code string and the level itself. No method here calls
 * checkSolved, and isSolved always returns true. Once solved, onSolved spins the cover away and
 * then opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.CodeLock;
import com.zalvotro.doors.seasons.objects.actors.CodeLockView;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level068 extends BaseLevel {

    public Frame door;
    public Sprite cover;
    public CodeLock codeDial;
    public CodeLockView dialView;

    /**
     * No sounds are registered here; onSolved only uses AudioManager.playMove.
     */
    public Level068() {
        levelNumber = 68;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/07/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/07/");
        door.setDoorPositions(108, 115, 242, 115);

        cover = new Sprite(levelNumber, "cover.png");
        cover.setPosition(0,0);
        // Touch is disabled so the full-screen cover at (0, 0) never takes a touch itself.
        cover.setTouchable(Touchable.disabled);

        // The level is passed in as the CodeLock's second argument, and that is the only link
        // between the dial and this level.
        codeDial = new CodeLock("3212322", this);
        dialView = new CodeLockView(codeDial);
        dialView.setPosition(10, 265);

        addActor(bg);
        addActor(door);
        addActor(cover);
        addActor(dialView);
        // The CodeLock is added after its view, so it is drawn and hit-tested above the view.
        addActor(codeDial);
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    /**
     * Scales the cover tenfold while turning it by -720 degrees, two full turns clockwise, about a
     * pivot at 0.4 of its width and half its height. pow3In starts the 2-second spin slowly and
     * speeds it toward the end, and only then does the door open.
     */
    @Override
    public void onSolved() {
        // The move sound plays at once, at the start of the spin, not when the door opens.
        AudioManager.instance().playMove();
        // spin the cover away, then open the door
        cover.setRelativeOrigin(0.4f, 0.5f);
        // door.open() sits in the trailing Runnable rather than being called directly, so it
        // runs from within the cover's action chain.
        cover.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(10, 10, 2, Interpolation.pow3In),
                        Actions.rotateBy(-720, 2, Interpolation.pow3In)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        door.open();
                    }
                })
        ));
    }
}
