package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.doors.engine.logic.assets.AssetType;
import com.game.doors.engine.logic.scene.levels.BaseLevel;
import com.game.doors.engine.logic.services.AudioManager;
import com.game.doors.engine.ui.actors.Background;
import com.game.doors.engine.ui.actors.CodeLock;
import com.game.doors.engine.ui.actors.CodeLockView;
import com.game.doors.engine.ui.actors.Frame;
import com.game.doors.engine.ui.actors.Sprite;

/**
 * Level solved through a six-character code lock. On solve the nameplate moves away and the door
 * opens.
 */
public class Level065 extends BaseLevel
{
    public Frame stage;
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
        stage = new Frame(levelNumber, "gfx/game/stages/07/");

        stage.setDoorsPosition(108.0f, 115.0f, 242.0f, 115.0f);


        nameplate = new Sprite(levelNumber, "nameplate.png");
        // Starts 300 units below its resting row. The action added at the end of create moves it
        // by 300.
        nameplate.setPosition(17.0f, -300.0f);


        combinationLock = new CodeLock("192837", this);
        // The view is built from the same CodeLock instance, so what it shows and the code being
        // checked stay in step.
        nameplateHolder = new CodeLockView(combinationLock);
        nameplateHolder.setPosition(10.0f, 265.0f);

        addActor(background);
        addActor(stage);
        addActor(nameplate);
        addActor(nameplateHolder);

        // The lock itself is added as an actor as well as being wrapped by the view.
        addActor(combinationLock);

        // the nameplate slides in from below after a short delay
        nameplate.hide();
        nameplate.addAction(Actions.b(Actions.b(0.5f), Actions.d(),
                Actions.a(0.0f, 300.0f, 0.5f, Interpolation.n)));
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void onSolved()
    {
        AudioManager.getInstance().playSuccess();

        // The door opening is chained into the nameplate's action instead of called directly.
        nameplate.addAction(
                Actions.b(Actions.a(0.0f, -200.0f, 0.8f, Interpolation.q),
                        Actions.run(new Runnable() {
                    @Override
                    public void run()
                    {
                        stage.open();
                    }
                }
        )));
    }
}
