/*
 * Builds a knock-code puzzle. A mouse peeks out from the corners on a loop; once it is caught and
 * given to the owl, the owl hoots the code as groups of 2, 3, 4 and 2 hoots, and tapping the lock
 * in those same groups solves the level. The sequence array is shared: Owl.hoot turns it into
 * hoots and pauses, and Lock.advance counts taps against it. create must build the mouse before
 * the owl, because the owl's constructor hands the mouse field to its drop listener. onSolved
 * fades the lock, shrinks the owl and opens the door after one second.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;

import java.util.Arrays;

public class Level066 extends BaseLevel
{
    public Frame door;
    public Lock lock;
    public int[] sequence;
    public Owl owl;
    public Mouse mouse;

    public Level066()
    {
        super();

        levelNumber = 66;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");

        assets.add(AssetType.SOUND, "sfx/levels/owl.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/mouse.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background("gfx/game/stages/07/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/07/");

        door.setDoorPositions(108.0f, 115.0f, 242.0f, 115.0f);


        mouse = new Mouse();
        owl = new Owl();

        lock = new Lock();
        lock.setPosition(210.0f, 180.0f);

        addActor(background);
        addActor(door);

        addActor(mouse);
        addActor(owl);
        addActor(lock);

        // number of taps in each group of the code
        sequence = new int[] {2, 3, 4, 2};

        // Each loop moves by (5 - 3, -1 + 2) = (2, 1) and then by (-1 - 1, 3 - 4) = (-2, -1), so
        // the owl bobs and returns to its start every 2 seconds.
        owl.addAction(
                Actions.forever(Actions.sequence(
                        Actions.parallel(
                                Actions.moveBy(5.0f, -1.0f, 1.0f, Interpolation.sine),
                                Actions.moveBy(-3.0f, 2.0f, 1.0f, Interpolation.sine)
                        ),
                        Actions.parallel(
                                Actions.moveBy(-1.0f, 3.0f, 1.0f, Interpolation.sine),
                                Actions.moveBy(-1.0f, -4.0f, 1.0f, Interpolation.sine)
                        )))
        );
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

        // Touch is disabled on both, so a late tap cannot advance the lock or reach the owl during
        // the exit animation.
        lock.setTouchable(Touchable.disabled);
        owl.setTouchable(Touchable.disabled);

        lock.addAction(Actions.sequence(
                Actions.alpha(0.0f, 1.0f, Interpolation.sineIn),
                Actions.hide()));

        owl.addAction(
                Actions.scaleTo(0.4f, 0.4f, 1.0f, Interpolation.swing)
        );

        // The level's own 1 second delay matches the lock's 1 second fade, so the door opens as
        // the lock disappears.
        addAction(Actions.delay(1.0f, Actions.run(new Runnable() {
            @Override
            public void run()
            {
                door.open();
            }
        })));
    }

    /**
     * A draggable mouse that loops through peeks from four hiding spots until it is tapped; the
     * owl's drop listener is built around this item.
     */
    public class Mouse extends DraggableImage
    {
        public MouseData[] paths;

        private Mouse()
        {
            super(Level066.this.levelNumber, "mouse.png");

            centerOrigin();

            // catching the mouse stops its running around
            insertListener(0, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // Clearing all actions ends the forever peek loop. Resetting scale and
                    // rotation undoes the mirroring (an x scale of -1) and the tilt that a peek
                    // may have left.
                    Mouse.this.getActions().clear();

                    Mouse.this.setScale(1.0f);
                    Mouse.this.setRotation(0.0f);
                }
            });

            hide();

            // Each entry holds a hiding spot, a peek spot and their rotations; direction is the x
            // scale, so -1 mirrors the mouse for the two right-hand spots at x 400 and 450.
            paths = new MouseData[] {
                    new MouseData(new Vector2(-20.0f, -120.0f), new Vector2(-20.0f, -50.0f), 0.0f, -30.0f, 1.0f),
                    new MouseData(new Vector2(-85.0f, 500.0f), new Vector2(-40.0f, 480.0f), 0.0f, -50.0f, 1.0f),
                    new MouseData(new Vector2(400.0f, 400.0f), new Vector2(360.0f, 470.0f), 0.0f, 20.0f, -1.0f),
                    new MouseData(new Vector2(450.0f, -120.0f), new Vector2(430.0f, -70.0f), 0.0f, 20.0f, -1.0f),
            };

            // The loop visits spots 0, 2, 3, 1, 3, 2 with pauses between them. Each move lasts 1
            // second, so one pass takes 6 + 2.7 = 8.7 seconds, after a 1 second wait at the start.
            Action[] actions = new Action[12];
            actions[0] = buildMove(paths[0].start, paths[0].end, paths[0].startRotation, paths[0].rotation, paths[0].direction);
            actions[1] = Actions.delay(0.4f);
            actions[2] = buildMove(paths[2].start, paths[2].end, paths[2].startRotation, paths[2].rotation, paths[2].direction);
            actions[3] = Actions.delay(0.3f);
            actions[4] = buildMove(paths[3].start, paths[3].end, paths[3].startRotation, paths[3].rotation, paths[3].direction);
            actions[5] = Actions.delay(0.55f);
            actions[6] = buildMove(paths[1].start, paths[1].end, paths[1].startRotation, paths[1].rotation, paths[1].direction);
            actions[7] = Actions.delay(0.6f);
            actions[8] = buildMove(paths[3].start, paths[3].end, paths[3].startRotation, paths[3].rotation, paths[3].direction);
            actions[9] = Actions.delay(0.55f);
            actions[10] = buildMove(paths[2].start, paths[2].end, paths[2].startRotation, paths[2].rotation, paths[2].direction);
            actions[11] = Actions.delay(0.3f);

            addAction(Actions.delay(1.0f,
                    Actions.forever(Actions.sequence(actions))
            ));
        }

        // peeks out from start to end, squeaks and hides again
        public final Action buildMove(Vector2 start, Vector2 end, float startRotation, float rotation, float direction)
        {
            // The first parallel is instant and places, turns and mirrors the mouse at its hiding
            // spot. The second takes 0.5 seconds out, with the squeak fired as it begins. The
            // third takes 0.5 seconds back, then hide, for 1 second per call.
            return Actions.sequence(
                    Actions.parallel(
                            Actions.show(),
                            Actions.moveTo(start.x, start.y),
                            Actions.rotateTo(startRotation),
                            Actions.scaleTo(direction, 1.0f)
                    ),
                    Actions.parallel(
                            Actions.moveTo(end.x, end.y, 0.5f, Interpolation.swingOut),
                            Actions.rotateTo(rotation, 0.5f, Interpolation.swingOut),
                            Actions.run(new Runnable() {
                                @Override
                                public void run()
                                {
                                    AudioManager.instance().play("sfx/levels/mouse.mp3");
                                }
                            })
                    ),

                    Actions.parallel(
                            Actions.moveTo(start.x, start.y, 0.5f, Interpolation.sineIn),
                            Actions.rotateTo(startRotation, 0.5f, Interpolation.sineIn)
                    ),
                    Actions.hide()
            );
        }


        /**
         * A plain holder for one entry of paths.
         */
        public class MouseData
        {
            public Vector2 start;
            public Vector2 end;
            public float startRotation;
            public float rotation;
            public float direction;

            private MouseData(Vector2 start, Vector2 end, float startRotation, float rotation, float direction)
            {
                this.start = start;
                this.end = end;
                this.startRotation = startRotation;
                this.rotation = rotation;
                this.direction = direction;
            }
        }

    }

    /**
     * A tap target that counts taps into groups: a press swaps to the raised front image and calls
     * advance, and a release swaps back.
     */
    public class Lock extends Group
    {
        public Sprite lockBack = new Sprite(Level066.this.levelNumber, "lock_0.png");
        public Sprite lockFront = new Sprite(Level066.this.levelNumber, "lock_1.png");

        public int[] taps;
        public int step;

        private Lock()
        {
            lockBack.setPosition(0.0f, 0.0f);
            // The front image sits 37 above the back one. The values passed to setSize span lockBack's
            // width and reach up to lockFront's top, 37 plus its height.
            lockFront.setPosition(0.0f, 37.0f);

            addActor(lockBack);
            addActor(lockFront);

            setSize(lockBack.getWidth(), lockFront.getY() + lockFront.getHeight());

            lockFront.hide();

            // There is one counter per group; its length must match sequence, since advance
            // indexes both with the same step.
            taps = new int[4];

            reset();

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    AudioManager.instance().play("sfx/levels/wood_hit.mp3");

                    lockBack.hide();
                    lockFront.show();
                    advance();

                    // Calling the super touchDown keeps ClickListener's press tracking, so touchUp
                    // is delivered for this press.
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    lockBack.show();
                    lockFront.hide();

                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        /**
         * Counts one tap. A running 0.7 second delay means the tap belongs to the current group,
         * while an empty action list means the pause ran out and a new group starts.
         */
        public void advance()
        {
            // no pause timer running: the previous group of taps has ended
            if (getActions().size == 0) {

                // The entry moves to the next group only if the group that just ended hit its
                // target exactly; otherwise it restarts and this tap counts as the first of group
                // 0. Example: with taps [2, 0, 0, 0] and step 0, once the pause is over step
                // becomes 1 and the tap makes [2, 1, 0, 0].
                if (taps[step] != sequence[step]) {
                    reset();
                } else {
                    step++;
                }
            } else {
                // Still inside a group: the old timer stops, and a group already at its target
                // counts as overtapped, so the entry restarts. Example: a third quick tap with
                // taps[0] at 2 resets and leaves [1, 0, 0, 0].
                clearActions();

                if (taps[step] >= sequence[step]) {
                    reset();
                }
            }

            taps[step]++;

            // pause timer that separates the groups of taps
            addAction(Actions.delay(0.7f));

            // Logs the counts after every tap, in a form such as [2, 3, 1, 0].
            Game.instance().resolver().logEvent(Arrays.toString(taps));

            // The level is checked as soon as the last group reaches its 2 taps, without waiting
            // for the pause to run out.
            if (step == sequence.length - 1 && taps[step] == sequence[step]) {
                checkSolved();
            }
        }

        public void reset()
        {
            step = 0;

            for (int i = 0; i < taps.length; i++) {
                taps[i] = 0;
            }
        }
    }

    /**
     * Groups the owl body, its speech bubble and a touch region; the region takes the mouse and
     * starts the hooting.
     */
    public class Owl extends Group
    {
        public Sprite owlBody = new Sprite(Level066.this.levelNumber, "owl.png");
        public Sprite owlSpeech = new Sprite(Level066.this.levelNumber, "owl_who.png");
        public Button clickRegion;

        private Owl()
        {
            owlBody.setPosition(68.0f, 152.0f);
            clickRegion = new Button(200.0f, 435.0f, 150.0f, 150.0f);

            addActor(owlBody);
            addActor(owlSpeech);
            addActor(clickRegion);

            owlBody.disableTouch();
            owlSpeech.disableTouch();

            owlSpeech.centerOrigin();

            owlSpeech.hide();

            // The 0.4 scale in onSolved shrinks the owl toward this origin.
            setOrigin(480.0f, 540.0f);

            // giving the mouse to the owl makes it hoot the code
            clickRegion.addListener(new ItemDropListener(mouse) {
                @Override
                public void onItemUsed()
                {
                    Game.instance().resolver().logEvent("clickRegion");

                    hoot();
                }
            });
        }

        /**
         * Builds one hoot per tap of the code. Each hoot is followed by 0.5 seconds, each group by
         * another 0.5, and the loop by 2, so groups are told apart by a 1 second gap against 0.5
         * inside a group. With {2, 3, 4, 2}, one repeat lasts 11 × 0.5 + 4 × 0.5 + 2 = 9.5
         * seconds.
         */
        public final void hoot()
        {
            // One Runnable is shared by every run action, since each hoot does the same thing.
            final Runnable showWhoAction = new Runnable() {
                @Override
                public void run()
                {
                    showWho();
                }
            };

            SequenceAction hoots = new SequenceAction();

            for (int i = 0; i < sequence.length; i++) {

                for (int j = 0; j < sequence[i]; j++) {
                    hoots.addAction(Actions.run(showWhoAction));
                    hoots.addAction(Actions.delay(0.5f));
                }

                hoots.addAction(Actions.delay(0.5f));
            }

            hoots.addAction(Actions.delay(2.0f));

            addAction(Actions.forever(hoots));

            Game.instance().resolver().logEvent("who");
        }

        /**
         * Pops the bubble from (130, 450) toward (-50, 530): it scales up in 0.3 seconds, fades in
         * over 0.2, holds 0.2 and fades out over 0.2. The move sets the 0.6 second length before
         * hide.
         */
        public void showWho()
        {
            // Hoots come 0.5 seconds apart but the bubble animation runs 0.6, so clearing cuts the
            // old animation off before the restart.
            owlSpeech.clearActions();

            owlSpeech.setPosition(130.0f, 450.0f);

            owlSpeech.show();

            owlSpeech.setAlpha(0.0f);
            owlSpeech.setScale(0.0f);

            owlSpeech.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.sineOut),
                            Actions.moveTo(-50.0f, 530.0f,0.6f, Interpolation.sineIn),
                            Actions.sequence(
                                    Actions.alpha(1.0f, 0.2f, Interpolation.sineIn),
                                    Actions.delay(0.2f),
                                    Actions.alpha(0.0f, 0.2f, Interpolation.sineIn)
                            )),
                    Actions.hide()
            ));

            AudioManager.instance().play("sfx/levels/owl.mp3");
        }
    }
}
