/*
 * Runs a mini hockey game that must be won to open the door. Tapping the bug puts the hockey stick
 * in the inventory and starts the power bar cover pulsing. Dropping the balls item on the launch
 * area places one waiting ball; pressing there with the stick selected starts the power bar, which
 * swings between 0 and 1, and releasing shoots the ball right by a distance set by the power. A
 * ball in the hole lights a flag and a miss turns one off; reaching three lit flags makes the
 * level check its solution, and onSolved stops the game and opens the door. The ballWaiting flag,
 * the indicator's power and the score count are the state these steps share.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Level060 extends BaseLevel {
    public Frame door;
    public PowerIndicator powerIndicator;
    public ScoreIndicator scoreIndicator;
    public Sprite bug;
    public DraggableImage hockeyStick;
    public DraggableImage balls;
    public Game game;

    public Level060() {
        levelNumber = 60;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/swish_drop.mp3");
    }

    @Override
    public void create() {
        super.create();
        final Background bg = new Background("gfx/game/stages/06/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/06/");
        door.setDoorPositions(117.0F, 120.0F, 238.0F, 120.0F);

        bug = new Sprite(levelNumber, "bug.png");
        hockeyStick = new DraggableImage(levelNumber, "hockey_stick.png");
        balls = new DraggableImage(levelNumber, "balls.png");
        bug.setPosition(-12, 38);
        hockeyStick.setPosition(26, 107);
        balls.setPosition(17, -24);

        // The stick can't be dragged; it only reaches the player through the bug tap.
        hockeyStick.draggable = false;

        game = new Game();
        scoreIndicator = new ScoreIndicator();
        powerIndicator = new PowerIndicator();
        scoreIndicator.setPosition(50, 440);
        powerIndicator.setPosition(420, 65);

        addActor(bg);
        addActor(door);
        addActor(hockeyStick);
        addActor(bug);
        addActor(game);
        addActor(scoreIndicator);
        addActor(powerIndicator);
        // The balls item is added last so it is drawn above the game area it is dropped onto.
        addActor(balls);

        hockeyStick.init();

        bug.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Turning off the bug's touch means the stick is picked up only once.
                bug.setTouchable(Touchable.disabled);
                inventory.pickUp(hockeyStick);
                powerIndicator.animateCover();
            }
        });
    }

    @Override
    public void onSolved() {
        // Stops further shots once the door starts to open.
        game.setTouchable(Touchable.disabled);
        door.open();
    }

    @Override
    public boolean isSolved() {
        // Always true, so the point of solving is set by the caller: addScore calls checkSolved
        // only when the count reaches 3.
        return true;
    }

    public class PowerIndicator extends Group {
        public Sprite bar;
        public Sprite barCover;
        /**
         * Stays in 0 to 1 and is used as the bar's vertical scale; rising gives the direction it
         * moves.
         */
        public float power;
        public boolean rising;
        public boolean charging;

        private PowerIndicator() {
            bar = new Sprite(levelNumber, "power_indicator.png");
            barCover = new Sprite(levelNumber, "power_indicator_cover.png");
            barCover.setAlpha(0);
            addActor(bar);
            addActor(barCover);
            // An origin at the bottom center makes the bar fill upward from its base as its
            // vertical scale grows.
            bar.setRelativeOrigin(0.5F, 0);
            reset();
        }

        public void animateCover() {
            // Fades in over 0.3 s, then pulses between alpha 0.5 and 1 every 0.5 s until the level
            // ends.
            barCover.addAction(Actions.sequence(Actions.fadeIn(0.3F, Interpolation.sineOut), Actions.forever(
                    Actions.sequence(Actions.alpha(0.5F, 0.25F, Interpolation.sine), Actions.alpha(1, 0.25F, Interpolation.sine)))));
        }

        public void stopCharging() {
            charging = false;
        }

        public void startCharging() {
            charging = true;
        }

        /**
         * Leaves rising unchanged; act sets it to true on the next call because power is 0.
         */
        public void reset() {
            power = 0;
            bar.setScaleY(0);
        }

        @Override
        public void act(float deltaTime) {
            super.act(deltaTime);

            // Each act call moves power by 0.01, so a sweep from 0 to 1 takes 100 calls. The clamp
            // lands it on exactly 0 or 1, for example 0.995 + 0.01 gives 1, so the direction
            // checks at the ends always match.
            if (charging) {
                if (power == 1) {
                    rising = false;
                } else if (power == 0) {
                    rising = true;
                }

                power = MathUtils.clamp(rising ? (power + 0.01F) : (power - 0.01F), 0, 1);
                bar.setScaleY(power);
            }
        }
    }

    public class Game extends Group {
        public Sprite hole;
        public Sprite holeCover;
        public Sprite ball;
        public Button launchArea;
        public Button holeArea;
        /**
         * True from the moment a ball is placed until a press starts a shot with it.
         */
        public boolean ballWaiting;

        private Game() {
            ball = new Sprite(levelNumber, "ball.png");
            hole = new Sprite(levelNumber, "hole.png");
            holeCover = new Sprite(levelNumber, "hole_cover.png");
            holeArea = new Button(320, 5, 70, 70);
            launchArea = new Button(10, 0, 300, 150);

            hole.setPosition(330, 20);
            holeCover.setPosition(317, 2);

            addActor(hole);
            addActor(ball);
            addActor(holeArea);
            addActor(launchArea);

            // Hidden until the first ball is dropped.
            ball.hide();

            ballWaiting = false;
            ball.setRelativeOrigin(0.48F, 0.2F);

            launchArea.addListener(new ItemDropListener(balls, false) {
                @Override
                public void onItemUsed() {
                    // A new ball is placed only when none is waiting and the last one has no
                    // running actions, so a ball that is still flying or sinking blocks the drop.
                    if (!ballWaiting && ball.getActions().size == 0) { // arrastra pelota
                        AudioManager.instance().playTap();
                        ball.clearActions();
                        // The ball starts at a random x from 30 to 100 and at y 15, on the left
                        // side of the launch area.
                        ball.setPosition(MathUtils.random(30, 100), 15.0F);
                        ball.setScale(1.0F);
                        ball.show();
                        ball.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.3F, Interpolation.sine),
                                Actions.scaleTo(1, 1, 0.3F, Interpolation.sine))));
                        ballWaiting = true;
                    }
                }
            });

            launchArea.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Returning false turns the press down, and then this listener gets no
                    // touchUp, so launchBall runs only after a press it accepted.
                    if (inventory.isSelected(hockeyStick) && ballWaiting) { // tomo el hockey stick
                        // Clearing this at the press means a second press can't start another
                        // charge for the same ball.
                        ballWaiting = false;
                        powerIndicator.reset();
                        powerIndicator.startCharging();
                        AudioManager.instance().playTap();
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Charging stops before the launch, so launchBall reads the power held at
                    // release.
                    powerIndicator.stopCharging();
                    launchBall();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        public void launchBall() {
            VibrateManager.instance().vibrate();
            AudioManager.instance().play("sfx/levels/wood_hit.mp3");
            // Power is read once; the ball moves power * 400 units right with a random drift of
            // -10 to 10 over 1 s, so a power of 0.5 sends it 200 units. The score is checked only
            // when the move ends.
            final float power = powerIndicator.power;
            // Clearing first removes the waiting pulse so the shot doesn't keep scaling the ball.
            ball.clearActions();
            ball.addAction(Actions.sequence(Actions.moveBy(power * 400, MathUtils.random(-10, 10), 1, Interpolation.pow3Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    checkScore();
                }
            })));
        }

        public void checkScore() {
            // The point tested against the hole area is at 48 percent of the ball's width and 30
            // percent of its height.
            if (holeArea.contains(ball.getX() + ball.getWidth() * 0.48F, ball.getY() + ball.getHeight() * 0.3F)) {
                scoreIndicator.addScore();
                LogManager.instance().log(holeArea.getX() + getWidth() * 0.8F + ", " + holeArea.getY() + holeArea.getWidth() * 0.2F);
                // On a hit the ball moves onto the hole and shrinks to nothing in 0.3 s, and its
                // finished actions then let the next ball be dropped.
                ball.addAction(Actions.parallel(Actions.moveTo(holeArea.getX() + holeArea.getWidth() * 0.14F, holeArea.getY() + holeArea.getHeight() * 0.19F, 0.3F,
                        Interpolation.sineIn), Actions.scaleTo(0, 0, 0.3F, Interpolation.sineIn)));
                AudioManager.instance().playSuccess();
            } else {
                // A miss undoes one point, so the count must reach 3 net; for example hit, miss,
                // hit leaves only one flag lit.
                scoreIndicator.removeScore();
                // On a miss the ball waits 0.2 s before it shrinks away.
                ball.addAction(Actions.delay(0.2F, Actions.scaleTo(0, 0, 0.3F, Interpolation.sineIn)));
                AudioManager.instance().play("sfx/levels/swish_drop.mp3");
            }
        }

    }

    public class ScoreIndicator extends Group {
        public Flag[] flags;
        public int count;

        private ScoreIndicator() {
            TextureRegionDrawable onDrawable = Level060.this.getDrawable("flag_on.png");
            TextureRegionDrawable offDrawable = Level060.this.getDrawable("flag_off.png");

            flags = new Flag[] { new Flag(onDrawable, offDrawable), new Flag(onDrawable, offDrawable),
                    new Flag(onDrawable, offDrawable) };

            // The flags sit at x 70, 140 and 210 inside the indicator.
            float flagX = 0;
            for (Actor flag : flags) {
                flagX += 70;
                flag.setX(flagX);
                addActor(flag);
            }

            count = 0;
        }

        public void addScore() {
            count++;
            // turnOn shows the flag_on image, so scoring a point lights its flag.
            flags[count - 1].turnOn();

            if (count == 3) {
                Level060.this.checkSolved();
            }
        }

        public void removeScore() {
            if (count > 0) {
                // Turning off the highest lit flag keeps the lit flags together from the left.
                flags[count - 1].turnOff();
                count--;
            }
        }

        public class Flag extends Group {
            public Sprite onImage;
            public Sprite offImage;

            private Flag(TextureRegionDrawable on, TextureRegionDrawable off) {
                onImage = new Sprite(on);
                offImage = new Sprite(off);

                addActor(onImage);
                addActor(offImage);

                onImage.setRelativeOrigin(0.4F, 0.3F);

                // A repeat count of -1 runs the pulse forever; it is only seen while the on image
                // is shown.
                onImage.addAction(Actions.repeat(-1, Actions.sequence(Actions.scaleTo(1.1F, 1.2F, 0.3F, Interpolation.sine),
                        Actions.scaleTo(1, 1, 0.3F, Interpolation.sine))));

                onImage.hide();
            }

            public void turnOff() {
                onImage.hide();
                offImage.show();

            }

            public void turnOn() {
                onImage.show();
                offImage.hide();
            }
        }

    }
}
