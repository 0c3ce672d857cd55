package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.studio.doors.seasons.game.asset.AssetType;
import com.studio.doors.seasons.game.core.level.BaseLevel;
import com.studio.doors.seasons.game.manager.AudioManager;
import com.studio.doors.seasons.ui.actor.Background;
import com.studio.doors.seasons.ui.actor.CodeLock;
import com.studio.doors.seasons.ui.actor.CodeLockView;
import com.studio.doors.seasons.ui.actor.Frame;
import com.studio.doors.seasons.ui.actor.Sprite;

public class Level068 extends BaseLevel {

    public Frame background;
    public Sprite cover;
    public CodeLock codeDial;
    public CodeLockView dialView;

    /**
     * No sounds are registered here; solve only uses AudioManager.playMove.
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
        background = new Frame(levelNumber, "gfx/game/stages/07/");
        background.d(108, 115, 242, 115);

        cover = new Sprite(levelNumber, "cover.png");
        cover.d(0,0);
        // The cover takes no touch input at all, so touches meant for actors under it reach them.
        cover.a(Touchable.disabled);

        codeDial = new CodeLock("3212322", this);
        // dialView wraps codeDial, so codeDial must be built first.
        dialView = new CodeLockView(codeDial);
        dialView.d(10, 265);

        b(bg);
        b(background);
        b(cover);
        b(dialView);
        b(codeDial);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void solve() {
        AudioManager.getInstance().playMove();
        // spin the cover away, then open the door
        cover.g(0.4f, 0.5f);
        // background.open() sits in the trailing Runnable rather than being called directly, so it
        // runs from within the cover's action chain.
        cover.a(Actions.b(
                Actions.a(
                        Actions.d(10, 10, 2, Interpolation.g_3),
                        Actions.b(-720, 2, Interpolation.g_3)
                ),
                Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        background.open();
                    }
                })
        ));
    }
}
