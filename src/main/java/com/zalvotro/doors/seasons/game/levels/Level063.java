/*
 * Runs a frog swap puzzle on seven stones in a row, with three side 0 frogs on the left, three
 * side 1 frogs on the right and the middle stone empty. Tapping a stone asks it for a jump target
 * and moves its frog there, either one stone forward or over one stone; a frog with no free target
 * hops in place. Each landing schedules checkSolved, and isSolved wants the two groups fully
 * swapped. onSolved locks the stones, makes each frog hop in a ripple outward from the gap, and
 * opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level063 extends BaseLevel {
    public Frame door;
    public Sprite water;
    public Sprite cover;
    /**
     * Owns the stones and the frogs; it is built in create, so isSolved and onSolved need create
     * to have run.
     */
    public Game game;

    public Level063() {
        levelNumber = 63;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        assets.add(AssetType.SOUND, "sfx/levels/frog.mp3");
    }

    // Solved when the first three stones hold side 1 frogs and the last three hold side 0 frogs
    @Override
    public boolean isSolved() {
        int index = 0;
        while (true) {
            Game.Stone[] stones = game.stones;
            // Stone 3 is never checked: six frogs on seven stones that fill 0 to 2 and 4 to 6 as
            // required leave it empty.
            if (index >= stones.length) {
                return true;
            }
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
        door = new Frame(levelNumber, "gfx/game/stages/07/");
        door.setDoorPositions(108.0F, 115.0F, 242.0F, 115.0F);
        water = new Sprite(levelNumber, "bg_water.jpg");
        cover = new Sprite(levelNumber, "bg_cover.png");
        water.setPosition(0.0F, 0.0F);
        game = new Game();
        // Water draws under the game and cover draws over it; both are untouchable so taps reach
        // the stones.
        addActor(background);
        addActor(door);
        addActor(water);
        addActor(game);
        addActor(cover);
        water.disableTouch();
        cover.disableTouch();
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        Game.Stone[] stones = game.stones;
        // passedGap becomes 1 at the empty stone; order counts frogs from the row's start, then
        // again from the gap.
        int passedGap = 0;
        int order = 0;
        // Frogs hop in place one after another, outward from the empty stone
        for (Game.Stone stone : stones) {
            stone.setTouchable(Touchable.disabled);
            if (stone.frog == null) {
                passedGap = 1;
                order = 0;
            } else {
                // Delay example: stones 0, 1 and 2 get 0.5, 0.4 and 0.3 seconds, and stones 4, 5
                // and 6 get 0.3, 0.4 and 0.5, so the frogs beside the gap hop first.
                stone.frog
                        .addAction(Actions.delay((passedGap != 0 ? order : 2 - order) * 0.1F + 0.3F,
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Taking and placing on the same stone makes the frog jump straight up and
                        // land back on its own stone.
                        stone.placeFrog(stone.takeFrog());
                    }
                })));
                order++;
            }
        }
        // The door opens 0.5 seconds after onSolved, together with the last scheduled hops.
        addAction(Actions.delay(0.5F, Actions.run(new Runnable() {
            @Override
            public void run() {
                door.open();
            }
        })));
    }

    public class Game extends Group {
        /**
         * Indexed left to right; each stone's position in the array equals its index field.
         */
        public Stone[] stones;
        /**
         * Frogs in creation order; moves change only Stone.frog, not this array.
         */
        public Frog[] frogs;

        private Game() {
            TextureRegionDrawable frogLeftDrawable = Level063.this.getDrawable("frog-0.png");
            TextureRegionDrawable frogRightDrawable = Level063.this.getDrawable("frog-1.png");
            TextureRegionDrawable stoneDrawable = Level063.this.getDrawable("stone.png");
            stones = new Stone[7];
            for (int i = 0; i < 7; i++) {
                Stone stone = new Stone(i, stoneDrawable);
                // Stones sit 70 units apart from x = -7, so stone 3 is at 203 and stone 6 at 413.
                stone.setPosition(i * 70 - 7, 0.0F);
                addActor(stone);
                stones[i] = stone;
            }
            // Three frogs on each side, the middle stone stays empty
            frogs = new Frog[6];
            for (int i = 0; i < 6; i++) {
                Frog frog;
                if (i < 3) {
                    frog = new Frog(0, frogLeftDrawable);
                    // Every frog starts at 200,60 and placeFrog animates it onto its stone, so the
                    // level opens with the frogs leaping to their places.
                    frog.setPosition(200, 60.0F);
                    stones[i].placeFrog(frog);
                } else {
                    frog = new Frog(1, frogRightDrawable);
                    frog.setPosition(200, 60.0F);
                    // i + 1 skips stone 3, so i = 3, 4 and 5 land on stones 4, 5 and 6.
                    stones[i + 1].placeFrog(frog);
                }
                // Frogs ignore touch, so taps go to the stones and a frog is moved only through
                // its stone.
                frog.setTouchable(Touchable.disabled);
                addActor(frog);
                frogs[i] = frog;
            }
        }

        public class Stone extends Sprite {
            public Frog frog;
            public Vector2 landingPoint;
            public final int index;

            public Stone(int index, TextureRegionDrawable drawable) {
                super(drawable);
                this.index = index;
                addTapListener();
            }

            public final void addTapListener() {
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A frog that still has actions is mid-jump, so taps wait until it lands;
                        // an empty stone ignores taps.
                        if (frog != null && frog.getActions().size == 0) {
                            AudioManager.instance().play("sfx/levels/frog.mp3");
                            // findJumpTarget runs before its argument takeFrog is evaluated, which
                            // matters: it reads frog.side, which would throw once takeFrog has set
                            // frog to null.
                            Stone.this.findJumpTarget().placeFrog(Stone.this.takeFrog());
                            AudioManager.instance().playButtonClick();
                        }
                    }
                });
            }

            // Side 0 frogs move right, side 1 frogs move left; one step or a jump over one stone
            public final Stone findJumpTarget() {
                // Example: a side 0 frog on stone 2 goes to stone 3 if that is empty, else to
                // stone 4 if that is empty, else stays on stone 2.
                if (frog.side == 0) {
                    int target = index;
                    if (target + 1 < 7) {
                        Stone[] stones = Game.this.stones;
                        if (stones[target + 1].frog == null) {
                            target++;
                            return stones[target];
                        }
                    }
                    // Reached only when stone index + 1 is off the row or holds a frog; when it is
                    // off the row, index + 2 is too, so a move here always jumps over a frog.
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
                // Returning this makes the caller put the frog back on its own stone, a hop in
                // place.
                return this;
            }

            public Frog takeFrog() {
                Frog current = frog;
                frog = null;
                // The stone dips 11 units and rises back over 0.4 seconds as its frog leaves.
                bounce();
                return current;
            }

            public final void bounce() {
                addAction(Actions.sequence(Actions.moveBy(0.0F, -11.0F, 0.2F, Interpolation.sine),
                        Actions.moveBy(0.0F, 11.0F, 0.2F, Interpolation.sine)));
            }

            @Override
            public void setPosition(float x, float y) {
                super.setPosition(x, y);
                // Recomputed on each setPosition call, so the landing point follows the stone.
                landingPoint = new Vector2(getX() - 5.0F, getY() + getHeight() * 0.7F);
                // The tap area is three stone heights tall, so taps above the stone, where its
                // frog stands, still count.
                setTouchSize(-1.0F, getHeight() * 3.0F);
            }

            public void placeFrog(Frog frog) {
                this.frog = frog;
                // The jump peaks 200 units above the stone, halfway in x between the frog and the
                // landing point; from x 130 to 270 it peaks at x 200.
                MoveToAction jump = Actions.moveTo(frog.getX() + (landingPoint.x - frog.getX()) / 2.0F, getY() + 200.0F, 0.5F, Interpolation.swingIn);
                frog.addAction(Actions.sequence(jump, Actions.moveTo(landingPoint.x, landingPoint.y, 0.5F, Interpolation.swingOut)));
                // frog is assigned at once, so checkSolved at 0.6 seconds sees the new layout even
                // though the landing takes a full second.
                addAction(Actions.delay(0.6F, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Stone.this.bounce();
                        Level063.this.checkSolved();
                    }
                })));
            }
        }

        public class Frog extends Sprite {
            /**
             * 0 for the three frogs that start on stones 0 to 2, 1 for those that start on stones
             * 4 to 6.
             */
            public int side;

            public Frog(int side, TextureRegionDrawable drawable) {
                super(drawable);
                this.side = side;
            }
        }
    }
}
