package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.j.g;
import c.e.a.a0.a.l.n;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import engine.framework.app.base.core.assets.AssetType;
import engine.framework.app.base.core.audio.AudioManager;
import engine.framework.app.base.core.game.level.BaseLevel;
import engine.framework.app.base.ui.actors.Background;
import engine.framework.app.base.ui.actors.Door;
import engine.framework.app.base.ui.actors.ImageActor;

/**
 * Frog puzzle on seven stones. Three side 0 frogs start on the left and three side 1 frogs on the
 * right, with the middle stone empty. The goal is to swap the two sides.
 */
public class Level063 extends BaseLevel {
    public Door door;
    public ImageActor water;
    public ImageActor cover;
    public Game game;

    public Level063() {
        levelId = 63;
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        resources.add(AssetType.SOUND, "sfx/levels/frog.mp3");
    }

    // Solved when the first three stones hold side 1 frogs and the last three hold side 0 frogs
    @Override
    public boolean isSolved() {
        int index = 0;
        while (true) {
            Game.Stone[] stones = game.stones;
            if (index >= stones.length) {
                return true;
            }
            // Index 3 is checked by neither condition. Once the other six stones pass, all six
            // frogs are on them, so stone 3 must be empty.
            if (index < 3 && (stones[index].frog == null || game.stones[index].frog.side != 1)) {
                return false;
            }
            if (index > 3 && (game.stones[index].frog == null || game.stones[index].frog.side != 0)) {
                return false;
            }
            index++;
        }
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/07/bg.jpg");
        door = new Door(levelId, "gfx/game/stages/07/");
        door.d(108.0F, 115.0F, 242.0F, 115.0F);
        water = new ImageActor(levelId, "bg_water.jpg");
        cover = new ImageActor(levelId, "bg_cover.png");
        water.d(0.0F, 0.0F);
        game = new Game();
        b(background);
        b(door);
        b(water);
        b(game);
        b(cover);
        water.disableTouch();
        cover.disableTouch();
    }

    @Override
    public void onSolved() {
        AudioManager.getInstance().playSuccess();
        Game.Stone[] stones = game.stones;
        int passedGap = 0;
        int order = 0;
        // Frogs hop in place one after another, outward from the empty stone
        for (Game.Stone stone : stones) {
            // Stones become untouchable so no move can follow the solve.
            stone.setTouchable(Touchable.disabled);
            if (stone.frog == null) {
                passedGap = 1;
                order = 0;
            } else {
                // Before the gap, order 0, 1, 2 gives delays of 0.5, 0.4 and 0.3 s. After the gap,
                // order restarts and gives 0.3, 0.4 and 0.5 s. The frogs nearest the empty stone
                // therefore hop first.
                stone.frog
                        .a(Actions.delay((passedGap != 0 ? order : 2 - order) * 0.1F + 0.3F,
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Game.Stone current = stone;
                        // Taking the frog and placing it back on the same stone makes it hop in
                        // place.
                        current.placeFrog(current.takeFrog());
                    }
                })));
                order++;
            }
        }
        // Starts at 0.5 s, together with the last frog's hop.
        a(Actions.delay(0.5F, Actions.run(new Runnable() {
            @Override
            public void run() {
                door.open();
            }
        })));
    }

    public class Game extends Group {
        public Stone[] stones;
        public Frog[] frogs;

        private Game() {
            n frogLeftDrawable = Level063.this.getDrawable("frog-0.png");
            n frogRightDrawable = Level063.this.getDrawable("frog-1.png");
            n stoneDrawable = Level063.this.getDrawable("stone.png");
            stones = new Stone[7];
            for (int i = 0; i < 7; i++) {
                Stone stone = new Stone(i, stoneDrawable);
                // x = i * 70 - 7 gives -7, 63, 133, 203, 273, 343 and 413.
                stone.d(i * 70 - 7, 0.0F);
                b(stone);
                stones[i] = stone;
            }
            // Three frogs on each side, the middle stone stays empty
            frogs = new Frog[6];
            for (int i = 0; i < 6; i++) {
                Frog frog;
                if (i < 3) {
                    frog = new Frog(0, frogLeftDrawable);
                    // All frogs start at (200, 60) and jump from there to their stones.
                    frog.d(200, 60.0F);
                    stones[i].placeFrog(frog);
                } else {
                    frog = new Frog(1, frogRightDrawable);
                    frog.d(200, 60.0F);
                    // The i + 1 skips stone 3, so the side 1 frogs land on stones 4, 5 and 6.
                    stones[i + 1].placeFrog(frog);
                }
                frog.setTouchable(Touchable.disabled);
                b(frog);
                frogs[i] = frog;
            }
        }

        public class Stone extends ImageActor {
            public Frog frog;
            public Vector2 landingPoint;
            public final int index;

            public Stone(int index, n drawable) {
                super(drawable);
                this.index = index;
                addTapListener();
            }

            public final void addTapListener() {
                b(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (frog != null && frog.m().b == 0) {
                            AudioManager.getInstance().playSound("sfx/levels/frog.mp3");
                            // The receiver is evaluated before the argument, so findJumpTarget
                            // reads frog.side before takeFrog clears it. A blocked frog gets this
                            // stone back and hops in place.
                            Stone.this.findJumpTarget().placeFrog(Stone.this.takeFrog());
                            AudioManager.getInstance().playClick();
                        }
                    }
                });
            }

            // Side 0 frogs move right, side 1 frogs move left; one step or a jump over one stone
            public final Stone findJumpTarget() {
                if (frog.side == 0) {
                    int target = index;
                    if (target + 1 < 7) {
                        Stone[] stones = Game.this.stones;
                        if (stones[target + 1].frog == null) {
                            target++;
                            return stones[target];
                        }
                    }
                    // The two-stone jump is tried only when the next stone is occupied. The stone
                    // jumped over may hold a frog of either side.
                    int farTarget = index;
                    if (farTarget + 2 < 7) {
                        Stone[] stones = Game.this.stones;
                        if (stones[farTarget + 2].frog == null) {
                            farTarget += 2;
                            return stones[farTarget];
                        }
                    }
                } else {
                    int target = index;
                    if (target - 1 >= 0) {
                        Stone[] stones = Game.this.stones;
                        if (stones[target - 1].frog == null) {
                            target--;
                            return stones[target];
                        }
                    }
                    int farTarget = index;
                    if (farTarget - 2 >= 0) {
                        Stone[] stones = Game.this.stones;
                        if (stones[farTarget - 2].frog == null) {
                            farTarget -= 2;
                            return stones[farTarget];
                        }
                    }
                }
                // With no legal move, the frog's own stone is returned.
                return this;
            }

            public Frog takeFrog() {
                Frog current = frog;
                // The stone is cleared at once, so callers must read frog before calling this.
                frog = null;
                bounce();
                return current;
            }

            public final void bounce() {
                // The stone dips 11 and comes back, 0.4 s in all.
                a(Actions.b(Actions.a(0.0F, -11.0F, 0.2F, Interpolation.l),
                        Actions.a(0.0F, 11.0F, 0.2F, Interpolation.l)));
            }

            @Override
            public void d(float x, float y) {
                super.d(x, y);
                // Recomputed on each d call, so the landing point follows the stone.
                landingPoint = new Vector2(E() - 5.0F, F() + p() * 0.7F);
                h(-1.0F, p() * 3.0F);
            }

            public void placeFrog(Frog frog) {
                // The stone state changes at once, before the 1 s flight. The check at 0.6 s
                // therefore sees the new state while the frog is still in the air.
                this.frog = frog;
                Actor jumper = this.frog;
                // The arc peaks halfway along x, 200 above the stone, with two 0.5 s legs.
                g jump = Actions.b(frog.E() + (landingPoint.x - frog.E()) / 2.0F, F() + 200.0F, 0.5F, Interpolation.p);
                Vector2 point = landingPoint;
                jumper.a(Actions.b(jump, Actions.b(point.x, point.y, 0.5F, Interpolation.q)));
                a(Actions.delay(0.6F, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Stone.this.bounce();
                        Level063.this.checkSolved();
                    }
                })));
            }
        }

        public class Frog extends ImageActor {
            public int side;

            public Frog(int side, n drawable) {
                super(drawable);
                this.side = side;
            }
        }
    }
}
