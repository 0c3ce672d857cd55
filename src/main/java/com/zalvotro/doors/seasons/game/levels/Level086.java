/*
 * A puzzle level in which the player takes three hammers from a tool pile and strikes a stone in a
 * set order, while a rope pulled to its lowest point slides a hint into view. Each tools click
 * hands out one hammer, and each stone click appends the selected hammer's digit to Stone.typed,
 * which is checked against code after every hit. A matching prefix keeps the sequence going and an
 * exact match calls checkSolved. A wrong digit restarts the sequence from that digit and clears
 * every crack. Crack sprites move between two stacks, freeCracks and usedCracks, so one crack is
 * shown per digit in the current streak.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import java.util.Stack;

public class Level086 extends BaseLevel {

    public Frame door;
    public Stone stone;
    public Sprite hint, rope, tools;

    public DraggableImage hammer0, hammer1, hammer2;

    // hammer sequence (0, 1, 2 = hammer index) that solves the level
    public String code = "010121022012102";

    public Level086() {
        levelNumber = 86;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        assets.add(AssetType.SOUND, "sfx/levels/hammer_wall.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
    }

    /**
     * Always reports solved; the ordering rule lives in Stone.type, which only calls checkSolved
     * once typed equals code.
     */
    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();
        addActor(new Background("gfx/game/stages/09/bg.jpg"));
        this.door = new Frame(levelNumber, "gfx/game/stages/09/", true);
        this.door.setDoorPositions(109, 120, 238, 120);
        this.door.setOrientation(Frame.Orientation.VERTICAL);
        addActor(this.door);

        // The hint starts at a y equal to the level height; only a rope release at the bottom
        // moves it to y 405.
        this.hint = new Sprite(levelNumber, "hint.png", 2, getHeight(), this);
        this.rope = new Sprite(levelNumber, "rope.png", 231, 557, this);
        // All three hammers share one position and are hidden in setupObjects, so the player gets
        // them only through tools clicks.
        this.hammer0 = new DraggableImage(levelNumber, "hummer-0.png", 330, 0, this);
        this.hammer1 = new DraggableImage(levelNumber, "hummer-1.png", 330, 0, this);
        this.hammer2 = new DraggableImage(levelNumber, "hummer-2.png", 330, 0, this);
        // Stone is an inner class because its constructor reads code and getDrawable from this
        // level.
        this.stone = new Stone();
        this.stone.setPosition(48, 0);
        addActor(this.stone);
        this.tools = new Sprite(levelNumber, "tools.png", 331, -11, this);
        // Must run after every actor exists, since the listeners it adds reach rope, tools, hint
        // and the hammers.
        setupObjects();
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        this.hint.addAction(Actions.moveBy(0, 100, 1f, Interpolation.sine));
        this.stone.setTouchable(Touchable.disabled);
        this.stone.strike();
        addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                Level086.this.door.open();
            }
        })));
    }

    public final void setupObjects() {
        // Widens the grab area to 100 wide and twice the rope's height.
        rope.setTouchSize(100, rope.getHeight() * 2);
        this.hint.disableTouch();
        this.hammer0.hide();
        this.hammer1.hide();
        this.hammer2.hide();
        // The four moves cancel out, since 2-2+3-3 = 0 and 2-2+1-1 = 0, so each 3.2 second cycle
        // brings the hint back to where it started.
        this.hint.addAction(Actions.forever(Actions.sequence(Actions.moveBy(2, 2, 0.8f, Interpolation.sine), Actions.moveBy(-2, -2, 0.8f, Interpolation.sine), Actions.moveBy(3, 1, 0.8f, Interpolation.sine), Actions.moveBy(-3, -1, 0.8f, Interpolation.sine))));

        // Each click hands out the first hammer inventory.contains reports false for, in index order 0, 1, 2;
        // tools.disableTouch() is called only together with the third.
        this.tools.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!Level086.this.inventory.contains(Level086.this.hammer0)) {
                    Level086.this.inventory.pickUp(Level086.this.hammer0);
                } else if (!Level086.this.inventory.contains(Level086.this.hammer1)) {
                    Level086.this.inventory.pickUp(Level086.this.hammer1);
                } else if (!Level086.this.inventory.contains(Level086.this.hammer2)) {
                    Level086.this.inventory.pickUp(Level086.this.hammer2);
                    Level086.this.tools.disableTouch();
                }
            }
        });

        DragListener ropeDragListener = new DragListener() {
            public float distance = 70;
            // Read when setupObjects builds the listener, so it is the rope's resting y, and minY
            // lies 70 below it.
            public float startY = rope.getY();
            public float minY = startY - this.distance;
            public boolean atBottom;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Refuses a new drag while the rope still has any action, for example the 0.3
                // second return, so the finger can't fight a running moveTo.
                if (Level086.this.rope.getActions().size > 0) return false;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (Level086.this.rope.getY() > this.minY) {
                    // The rope follows the finger by the drag offset, clamped into [minY, startY];
                    // with startY 557 and an offset of -100, 457 is clamped up to 487.
                    float ropeY = Level086.this.rope.getY() + (y - this.getTouchDownY());
                    ropeY = MathUtils.clamp(ropeY, this.minY, this.startY);
                    Level086.this.rope.setY(ropeY);
                } else {
                    // Reaching the bottom takes one more drag event after the rope lands on minY,
                    // because only then does getY stop being greater than minY; the click sound
                    // plays once per drag.
                    if (!this.atBottom) {
                        AudioManager.instance().playButtonClick();
                        this.atBottom = true;
                    }
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // Each new drag has to reach the bottom on its own.
                this.atBottom = false;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                // Released at minY: the hint slides away and the rope moves to getGameLayer().getHeight() over 0.7;
                // released anywhere else, the rope returns to startY over 0.3.
                if (this.atBottom) {
                    AudioManager.instance().playButtonClick();
                    AudioManager.instance().playSuccess();
                    hint.addAction(Actions.moveTo(2, 405, 1f, Interpolation.sineOut));
                    rope.disableTouch();
                    rope.addAction(Actions.sequence(Actions.moveTo(rope.getX(), Level086.this.getGameLayer().getHeight(), 0.7f, Interpolation.pow3Out), Actions.hide()));
                } else {
                    rope.addAction(Actions.moveTo(rope.getX(), this.startY, 0.3f, Interpolation.swingOut));
                }
            }
        };
        // A touch only has to move more than 1 unit before it counts as a drag.
        ropeDragListener.setTapSquareSize(1f);
        this.rope.addListener(ropeDragListener);
    }

    // region stone class
    public class Stone extends Group {

        /**
         * stoneImage stays on screen until strike cross-fades it into smallStones, which starts
         * hidden.
         */
        public Sprite stoneImage, smallStones;
        /**
         * Every crack sprite sits in exactly one of these stacks; usedCracks holds the ones
         * currently added to the stone.
         */
        public Stack<Sprite> usedCracks, freeCracks;
        /**
         * Digits struck so far; after each hit it is either a prefix of code or a single restart
         * digit.
         */
        public String typed = "";

        private Stone() {
            this.stoneImage = new Sprite(Level086.this.levelNumber, "stone.png");
            addActor(this.stoneImage);
            this.smallStones = new Sprite(Level086.this.levelNumber, "stones_small.png", -10, 0);
            this.smallStones.hide();
            addActor(this.smallStones);
            // The group takes the stone image's size, which pushCrack uses as the range for crack
            // positions.
            setSize(this.stoneImage.getWidth(), this.stoneImage.getHeight());

            this.usedCracks = new Stack<Sprite>();
            this.freeCracks = new Stack<Sprite>();
            com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable crackDrawable = Level086.this.getDrawable("crack.png");
            // One crack per code digit is enough: after each hit the used count equals the streak
            // length, which never passes code.length(), so freeCracks.pop always finds one.
            for (int i = 0; i < Level086.this.code.length(); i++) {
                Sprite crack = new Sprite(crackDrawable);
                crack.disableTouch();
                // Centers the pivot so that the random rotation and scale in pushCrack turn each
                // crack about its own middle.
                crack.centerOrigin();
                this.freeCracks.add(crack);
            }

            // A hit counts only while inventory.isSelected is true for a hammer, checked in index order 0, 1, 2;
            // otherwise the click does nothing.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (Level086.this.inventory.isSelected(hammer0)) {
                        type("0");
                    } else if (Level086.this.inventory.isSelected(hammer1)) {
                        type("1");
                    } else if (Level086.this.inventory.isSelected(hammer2)) {
                        type("2");
                    }
                }
            });
        }

        /**
         * For example, with typed "0101", a hit of "1" gives "01011", which is not a prefix of
         * code, so typed becomes "1" and one fresh crack is shown; the restart digit is kept even
         * though code begins with 0, so the next hit restarts again.
         */
        public final void type(String text) {
            typed += text;

            if (code.startsWith(typed)) {
                if (typed.equals(code)) {
                    Level086.this.checkSolved();
                }
            } else {
                typed = text;
                resetCracks();
            }

            // checkSolved may complete the level on a full match; a crack is added only while
            // isCompleted returns false.
            if (!Level086.this.isCompleted()) {
                pushCrack();
            }

            // Sends the current streak string to the platform resolver after every hit.
            Game.instance().resolver().logEvent(typed);
        }

        public final void resetCracks() {
            while (this.usedCracks.size() > 0) {
                Sprite crack = usedCracks.pop();
                crack.remove();
                this.freeCracks.add(crack);
            }
        }

        public final void pushCrack() {
            AudioManager.instance().play("sfx/levels/hammer_wall.mp3");
            Sprite crack = freeCracks.pop();
            // x ranges from 30 to width-150 and y from 30 to height-110, keeping each crack inside
            // the stone image.
            crack.setPosition(MathUtils.random(30, getWidth() - 150), MathUtils.random(30, getHeight() - 110));
            crack.setRotation(MathUtils.random(360));
            crack.setScale(MathUtils.random(0.5f, 1f));
            addActor(crack);
            usedCracks.add(crack);
        }

        public void strike() {
            // Takes every crack sprite off the stone, both used and free; the stacks themselves
            // keep their contents.
            for (Sprite crack : usedCracks) {
                crack.remove();
            }
            for (Sprite crack : freeCracks) {
                crack.remove();
            }

            VibrateManager.instance().vibrate();
            AudioManager.instance().play("sfx/levels/boom_kick.mp3");
            AudioManager.instance().playDrop();
            this.stoneImage.crossFadeTo(this.smallStones, 0.3f);

        }

    }
    // endregion

}
