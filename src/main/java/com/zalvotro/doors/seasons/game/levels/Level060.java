package com.zalvotro.doors.seasons.game.levels;

import app.puzzle.engine.base.core.assets.AssetType;
import app.puzzle.engine.base.core.game.level.BaseLevel;
import app.puzzle.engine.base.core.managers.AudioManager;
import app.puzzle.engine.base.core.managers.DebugLog;
import app.puzzle.engine.base.core.managers.Haptics;
import app.puzzle.engine.base.ui.actors.Background;
import app.puzzle.engine.base.ui.actors.Button;
import app.puzzle.engine.base.ui.actors.DraggableImage;
import app.puzzle.engine.base.ui.actors.DropListener;
import app.puzzle.engine.base.ui.actors.Frame;
import app.puzzle.engine.base.ui.actors.Sprite;
import c.e.a.a0.a.l.n;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * isSolved always returns true, so the level completes whenever checkSolved runs. Only addScore
 * calls it, when the count reaches 3.
 */
public class Level060 extends BaseLevel {
    public Frame panel;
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
    public void createScene() {
        super.createScene();
        final Background bg = new Background("gfx/game/stages/06/bg.jpg");
        panel = new Frame(levelNumber, "gfx/game/stages/06/");
        panel.d(117.0F, 120.0F, 238.0F, 120.0F);

        bug = new Sprite(levelNumber, "bug.png");
        hockeyStick = new DraggableImage(levelNumber, "hockey_stick.png");
        balls = new DraggableImage(levelNumber, "balls.png");
        bug.d(-12, 38);
        hockeyStick.d(26, 107);
        balls.d(17, -24);

        // The stick cannot be dragged. It reaches the inventory only through the bug tap.
        hockeyStick.draggable = false;

        game = new Game();
        scoreIndicator = new ScoreIndicator();
        powerIndicator = new PowerIndicator();
        scoreIndicator.d(50, 440);
        powerIndicator.d(420, 65);

        b(bg);
        b(panel);
        b(hockeyStick);
        b(bug);
        b(game);
        b(scoreIndicator);
        b(powerIndicator);
        b(balls);

        hockeyStick.init();

        bug.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Disabling the bug first means the stick is added to the inventory only once.
                bug.setTouchable(Touchable.disabled);
                inventory.add(hockeyStick);
                powerIndicator.animateCover();
            }
        });
    }

    @Override
    public void onSolved() {
        // Blocks further drops and shots once the level is solved.
        game.setTouchable(Touchable.disabled);
        panel.open();
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    public class PowerIndicator extends Group {
        public Sprite bar;
        public Sprite barCover;
        /**
         * Stays between 0 and 1 and is read as the shot strength when the button is released.
         */
        public float power;
        public boolean rising;
        public boolean charging;

        private PowerIndicator() {
            bar = new Sprite(levelNumber, "power_indicator.png");
            barCover = new Sprite(levelNumber, "power_indicator_cover.png");
            barCover.m(0);
            b(bar);
            b(barCover);
            bar.g(0.5F, 0);
            reset();
        }

        public void animateCover() {
            barCover.a(Actions.b(Actions.a(0.3F, Interpolation.n), Actions.a(
                    Actions.b(Actions.a(0.5F, 0.25F, Interpolation.l), Actions.a(1, 0.25F, Interpolation.l)))));
        }

        public void stopCharging() {
            charging = false;
        }

        public void startCharging() {
            charging = true;
        }

        public void reset() {
            power = 0;
            bar.h(0);
        }

        @Override
        public void a(float deltaTime) {
            super.a(deltaTime);

            // Power moves up and down between 0 and 1. It changes by 0.01 per call, whatever
            // deltaTime is, so one full sweep takes 100 calls.
            if (charging) {
                if (power == 1) {
                    rising = false;
                } else if (power == 0) {
                    rising = true;
                }

                // The clamp pins the ends to exactly 0 and 1, so the equality checks above can
                // flip the direction. After reset, power is 0, so the first step always rises.
                power = MathUtils.clamp(rising ? (power + 0.01F) : (power - 0.01F), 0, 1);
                bar.h(power);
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
         * True while a placed ball is waiting to be hit. Dropping a ball sets it, and pressing
         * with the stick clears it.
         */
        public boolean launched;

        private Game() {
            ball = new Sprite(levelNumber, "ball.png");
            hole = new Sprite(levelNumber, "hole.png");
            holeCover = new Sprite(levelNumber, "hole_cover.png");
            holeArea = new Button(320, 5, 70, 70);
            launchArea = new Button(10, 0, 300, 150);

            hole.d(330, 20);
            holeCover.d(317, 2);

            b(hole);
            b(ball);
            b(holeArea);
            b(launchArea);

            ball.hide();

            launched = false;
            ball.g(0.48F, 0.2F);

            launchArea.b(new DropListener(balls, false) {
                @Override
                public void onDrop() {
                    // A drop places a ball only when none is waiting. It appears at a random x
                    // from 30 to 100.
                    if (!launched && ball.m().b == 0) { // arrastra pelota
                        AudioManager.getInstance().playTap();
                        ball.j();
                        ball.d(MathUtils.random(30, 100), 15.0F);
                        ball.f(1.0F);
                        ball.show();
                        ball.a(Actions.a(Actions.b(Actions.d(1.2F, 1.2F, 0.3F, Interpolation.l),
                                Actions.d(1, 1, 0.3F, Interpolation.l))));
                        launched = true;
                    }
                }
            });

            launchArea.b(new ClickListener() {
                @Override
                public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                    // A press counts only when the stick is selected and a ball is waiting.
                    // Otherwise it returns false and leaves the power untouched.
                    if (inventory.isSelected(hockeyStick) && launched) { // tomo el hockey stick
                        // Clearing this on press means the same ball cannot be hit twice. A new
                        // drop is needed before the next shot.
                        launched = false;
                        powerIndicator.reset();
                        powerIndicator.startCharging();
                        AudioManager.getInstance().playTap();
                        return super.a(event, x, y, pointer, button);
                    }

                    return false;
                }

                @Override
                public void b(InputEvent event, float x, float y, int pointer, int button) {
                    // Charging stops before the shot, so the shot uses the power at the moment of
                    // release.
                    powerIndicator.stopCharging();
                    launchBall();
                    super.b(event, x, y, pointer, button);
                }
            });
        }

        public void launchBall() {
            Haptics.getInstance().vibrate();
            AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
            // Power is copied before the action starts, so a later reset cannot change this shot.
            // For example, a power of 0.5 gives 200 for the first argument.
            final float power = powerIndicator.power;
            ball.j();
            ball.a(Actions.b(Actions.a(power * 400, MathUtils.random(-10, 10), 1, Interpolation.h), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The score is decided only after the movement action has finished.
                    checkScore();
                }
            })));
        }

        public void checkScore() {
            if (holeArea.g(ball.E() + ball.D() * 0.48F, ball.F() + ball.F() * 0.3F)) {
                scoreIndicator.addScore();
                DebugLog.getInstance().log(holeArea.E() + D() * 0.8F + ", " + holeArea.F() + holeArea.D() * 0.2F);
                ball.a(Actions.a(Actions.b(holeArea.E() + holeArea.D() * 0.14F, holeArea.F() + holeArea.p() * 0.19F, 0.3F,
                        Interpolation.m), Actions.d(0, 0, 0.3F, Interpolation.m)));
                AudioManager.getInstance().playSuccess();
            } else {
                scoreIndicator.removeScore();
                ball.a(Actions.delay(0.2F, Actions.d(0, 0, 0.3F, Interpolation.m)));
                AudioManager.getInstance().playSound("sfx/levels/swish_drop.mp3");
            }
        }

    }

    public class ScoreIndicator extends Group {
        public Flag[] flags;
        /**
         * Number of scored points, from 0 up to 3. The flag at count - 1 is the most recent point.
         */
        public int count;

        private ScoreIndicator() {
            n onDrawable = Level060.this.getDrawable("flag_on.png");
            n offDrawable = Level060.this.getDrawable("flag_off.png");

            flags = new Flag[] { new Flag(onDrawable, offDrawable), new Flag(onDrawable, offDrawable),
                    new Flag(onDrawable, offDrawable) };

            float sum = 0;
            // The flags are offset by 70, 140 and 210.
            for (Actor flag : flags) {
                sum += 70;
                flag.j(sum);
                b(flag);
            }

            count = 0;
        }

        public void addScore() {
            count++;
            // turnOff shows the flag_on image, so scoring a point lights its flag.
            flags[count - 1].turnOff();

            if (count == 3) {
                Level060.this.checkSolved();
            }
        }

        /**
         * A miss takes back the latest point, but the count never drops below 0. The level
         * therefore needs a net of three hits, for example hit, miss, hit, hit, hit.
         */
        public void removeScore() {
            if (count > 0) {
                flags[count - 1].turnOn();
                count--;
            }
        }

        public class Flag extends Group {
            public Sprite onImage;
            public Sprite offImage;

            private Flag(n on, n off) {
                onImage = new Sprite(on);
                offImage = new Sprite(off);

                b(onImage);
                b(offImage);

                onImage.g(0.4F, 0.3F);

                // A repeat count of -1 makes the pulse run forever, even while the image is
                // hidden.
                onImage.a(Actions.repeat(-1, Actions.b(Actions.d(1.1F, 1.2F, 0.3F, Interpolation.l),
                        Actions.d(1, 1, 0.3F, Interpolation.l))));

                // Flags start out showing the flag_off image.
                onImage.hide();
            }

            public void turnOn() {
                onImage.hide();
                offImage.show();

            }

            public void turnOff() {
                onImage.show();
                offImage.hide();
            }
        }

    }
}
