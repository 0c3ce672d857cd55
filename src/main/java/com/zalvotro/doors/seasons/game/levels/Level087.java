package com.zalvotro.doors.seasons.game.levels;

import app.doors.seasons.engine.core.assets.AssetType;
import app.doors.seasons.engine.core.game.levels.BaseLevel;
import app.doors.seasons.engine.core.managers.AudioManager;
import app.doors.seasons.engine.scene.actors.Background;
import app.doors.seasons.engine.scene.actors.DraggableImage;
import app.doors.seasons.engine.scene.actors.DropListener;
import app.doors.seasons.engine.scene.actors.Frame;
import app.doors.seasons.engine.scene.actors.Layout;
import app.doors.seasons.engine.scene.actors.ParticleEffect;
import app.doors.seasons.engine.scene.actors.Sprite;
import app.doors.seasons.engine.scene.actors.ToolListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The step order is set by the branch order in the stones listener: brushwood, flint strikes,
 * stick to torch, clearing the symbols, then bottle and ground.
 */
public class Level087 extends BaseLevel {

    public Frame door;

    public Sprite bottleScene, flame, groundCover, hole, stones, stonesCover;

    public DraggableImage bottle, brushwood, ground, flint, shovel, stick, torch;
    public Sprite symbol0, symbol1, symbol2;

    public ParticleEffect sparks;

    public Level087() {
        C = 87;
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        E.a(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        E.a(AssetType.SOUND, "sfx/levels/shovel.mp3");
        E.a(AssetType.SOUND, "sfx/levels/flame.mp3");
        E.a(AssetType.SOUND, "sfx/levels/water_flow.mp3");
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

        this.stones = new Sprite(C, "stones.png", 63, 20, this);
        this.hole = new Sprite(C, "hole.png", -36, 0, this);
        this.bottleScene = new Sprite(C, "bottle_scene.png", 16, -14, this);
        this.groundCover = new Sprite(C, "ground_cover.png", -38, -8, this);
        this.flame = new Sprite(C, "flame.png", 84, 10, this);

        this.brushwood = new DraggableImage(C, "brushwood.png", -52, 75, this);
        this.stonesCover = new Sprite(C, "stones_cover.png", 121, 47, this);

        this.bottle = new DraggableImage(C, "bottle.png", 17, -12, this);
        this.ground = new DraggableImage(C, "ground.png", 33, 2, this);
        this.flint = new DraggableImage(C, "flint.png", -17, -27, this);
        this.shovel = new DraggableImage(C, "shovel.png", 359, 133, this);
        this.stick = new DraggableImage(C, "stick.png", 438, -54, this);
        this.torch = new DraggableImage(C, "torch.png", 164, -6, this);
        this.symbol0 = new Sprite(C, "symbol-0.png", -17, 232, this);
        this.symbol1 = new Sprite(C, "symbol-1.png", 163, 393, this);
        this.symbol2 = new Sprite(C, "symbol-2.png", 343, 216, this);

        this.sparks = new ParticleEffect("scintillaBig.p", this);

        this.flint.E = false;
        setupScene();
    }

    @Override
    public void h0() {
        this.stones.W();
        this.door.Z();
    }

    public final void setupScene() {
        this.bottle.T();
        this.bottleScene.T();
        this.flame.T();
        this.hole.T();
        this.torch.T();
        this.ground.T();
        this.groundCover.T();
        this.stonesCover.W();

        this.hole.W();
        this.flame.W();
        this.flint.W();

        this.groundCover.h(100, 100);
        this.bottleScene.h(60, 60);
        this.stones.h(this.stones.D(), 200);

        this.symbol0.c(73, 167);
        this.symbol1.c(73, 167);
        this.symbol2.c(73, 167);
        this.flame.g(0.5f, 0.1f);

        // Each symbol rocks with its own amount and period (3 and 1.15, 2 and 0.7, 2.5 and 0.93),
        // so the three drift out of step.
        this.symbol0.a(Actions.a(Actions.b(Actions.c(3, 1.15f, Interpolation.l), Actions.c(-3, 1.15f, Interpolation.l))));
        this.symbol1.a(Actions.a(Actions.b(Actions.c(2, 0.7f, Interpolation.l), Actions.c(-2, 0.7f, Interpolation.l))));
        this.symbol2.a(Actions.a(Actions.b(Actions.c(2.5f, 0.93f, Interpolation.l), Actions.c(-2.5f, 0.93f, Interpolation.l))));

        this.flint.a(0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Level087.this.groundCover.V();
            }
        });

        // Digging with the shovel hands out ground and shows hole and bottleScene; ground is
        // needed both for symbol0 and for the last stones step.
        this.groundCover.b(new DropListener(this.shovel) {
            @Override
            public void e() {
                AudioManager.m().a("sfx/levels/shovel.mp3");
                Level087.this.F.d(ground);
                groundCover.T();
                hole.V();
                bottleScene.V();
                bottleScene.V();
            }
        });

        this.bottleScene.b(new ToolListener(bottle, true));

        // Branches are tested in order and one click takes at most one of them; holding brushwood
        // overrides every later branch.
        this.stones.b(new ClickListener() {
            public int count;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (Level087.this.F.c(brushwood)) {
                    Level087.this.F.e();
                    AudioManager.m().f();
                    Level087.this.flint.X();
                    Level087.this.j0().a(brushwood, 175, 70, false);
                    brushwood.d(flame.G());

                } else if (Level087.this.F.c(flint) && !brushwood.I()) {
                    AudioManager.m().f();
                    sparks.d(stones.E() + x, stones.F() + y);
                    sparks.R();
                    // The streak restarts whenever stones.m().b is zero; each strike short of the
                    // fifth queues Actions.b(0.2f) on stones, which ties the streak to that
                    // pending action.
                    if (stones.m().b == 0) this.count = 0;
                    this.count++;
                    // The fifth strike in a row lights the flame.
                    if (this.count == 5) {
                        Level087.this.F.e();
                        AudioManager.m().a("sfx/levels/flame.mp3");
                        flame.V();
                        flame.f(0);
                        flame.m(0);
                        flame.a(Actions.b(
                                Actions.a(Actions.d(1, 1.1f, 1.1f, Interpolation.n), Actions.a(0.9f, 1.1f, Interpolation.m)),
                                Actions.a(Actions.b(Actions.d(1.2f, 1, 1.5f, Interpolation.l), Actions.d(1, 1.1f, 1.5f, Interpolation.l)))));
                    } else {
                        Level087.this.stones.a(Actions.b(0.2f));
                    }
                } else if (Level087.this.F.c(stick)) {
                    // The stick turns into the torch only while flame.J() is true; without a flame
                    // the click is ignored.
                    if (Level087.this.flame.J()) {
                        Level087.this.F.e();
                        Level087.this.F.d(torch);
                    }
                } else if (!symbol0.I() && !symbol1.I() && !symbol2.I()) {
                    if (Level087.this.F.c(bottle)) {
                        Level087.this.F.e();
                        AudioManager.m().a("sfx/levels/flame.mp3");
                        AudioManager.m().a("sfx/levels/water_flow.mp3");
                        Level087.this.flame.j();
                        Level087.this.flame.a(Actions.b(Actions.a(Actions.d(0, 0, 1, Interpolation.p), Actions.b(1, Interpolation.m)), Actions.a()));
                        Level087.this.brushwood.a(Actions.b(Actions.b(1, Interpolation.m), Actions.a()));

                    } else if (Level087.this.F.c(ground) && !Level087.this.flame.J()) {
                        Level087.this.F.e();
                        Level087.this.j0().a(ground, 186, 68, false);
                        Level087.this.ground.d(Level087.this.stonesCover.G());
                        AudioManager.m().h();
                        Level087.this.j0().a(Actions.a(0.5f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                Level087.this.Z();
                            }
                        })));
                    }
                }
            }
        });

        // symbol0 takes ground, symbol1 the torch and symbol2 the bottle; each slides to y -200
        // over 1 before Actions.a() runs.
        this.symbol0.b(new DropListener(this.ground, false) {
            @Override
            public void e() {
                AudioManager.m().f();
                AudioManager.m().h();
                symbol0.W();
                symbol0.a(Actions.b(Actions.b(symbol0.E(), -200, 1, Interpolation.p), Actions.a()));
            }
        });

        this.symbol1.b(new DropListener(this.torch) {
            @Override
            public void e() {
                AudioManager.m().f();
                AudioManager.m().h();
                symbol1.W();
                symbol1.a(Actions.b(Actions.b(symbol1.E(), -200, 1, Interpolation.p), Actions.a()));
            }
        });

        this.symbol2.b(new DropListener(this.bottle, false) {
            @Override
            public void e() {
                AudioManager.m().f();
                AudioManager.m().h();
                // Only the bottle drop calls F.a().
                Level087.this.F.a();
                symbol2.W();
                symbol2.a(Actions.b(Actions.b(symbol2.E(), -200, 1, Interpolation.p), Actions.a()));
            }
        });

    }


}
