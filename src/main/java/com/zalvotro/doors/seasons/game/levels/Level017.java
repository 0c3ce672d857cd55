/*
 * Four invisible regions, each 120 wide and numbered 0 to 3, lie across the bottom of the level.
 * Touching one centres the hover highlight on it, fades in its snow image, appends its number to
 * sequence and calls checkSolved. isSolved compares sequence with answer position by position and
 * trims sequence after a mismatch. Both the region touches and the door replay are refused while
 * any snow image still has actions running, so replay and input never overlap.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * Tapping the four regions in the order held in answer solves the level. Clicking the door
 * replays that order on the snow images.
 */
public class Level017 extends BaseLevel {

    private Frame door;

    /**
     * A single highlight shared by all regions; each touch moves it to the centre of the region
     * that was touched.
     */
    private Sprite snowHover;
    private Array<Sprite> snowImages;
    private Group snowGroup, regionGroup;
    /**
     * sequence grows by one on each accepted touch. answer holds region indices and is filled in
     * create.
     */
    private IntArray sequence, answer;

    public Level017() {
        levelNumber = 17;
    }

    @Override
    public boolean isSolved() {

        // Only the values entered so far are compared, so a correct but incomplete prefix passes
        // the loop.
        for (int i = 0; i < sequence.size; i++) {

            // validate every entered value
            if (sequence.get(i) != answer.get(i)) {

                // keep only the last value of a wrong sequence
                int lastValue = sequence.get(sequence.size - 1);
                sequence.clear();
                sequence.add(lastValue);
                LogManager.instance().log(sequence);

                return false;
            }
        }

        LogManager.instance().log(sequence);

        // True only once all six values have been entered and each matches.
        return sequence.size == answer.size;
    }

    @Override
    public void create() {
        super.create();

        // Each value is a region index from 0 to 3.
        answer = new IntArray(new int[]{2, 3, 0, 1, 3, 2});
        sequence = new IntArray();

        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(120, 120, 240, 120);

        door.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Replay is blocked after completion, since onSolved hides the snow images.
                if (!isCompleted()) {
                    playSequence();
                }
            }
        });

        snowHover = new Sprite(levelNumber, "snow_hover.png");
        snowHover.hide();
        snowHover.setPosition(378, 248);

        snowGroup = new Group();
        regionGroup = new Group();
        snowImages = new Array<Sprite>();

        for (int i = 0; i < 4; i++) {

            Sprite snowImage = new Sprite(levelNumber, "snow_" + (i + 1) + ".png");
            snowImage.hide();
            snowGroup.addActor(snowImage);
            snowImages.add(snowImage);

            // Regions sit side by side at x 0, 120, 240 and 360. Region i is tied to
            // snow_(i+1).png through snowImages.get(i).
            ButtonRegion region = new ButtonRegion(i * 120, 10, 120, 140, i);
            regionGroup.addActor(region);
        }

        // regionGroup is added after snowGroup so the regions take the touches, and snowHover is
        // added last so it draws above them.
        addActor(background);
        addActor(door);
        addActor(snowGroup);
        addActor(regionGroup);
        addActor(snowHover);
    }

    private void playSequence() {

        // wait for animations end
        for (Sprite snowImage : snowImages) {
            // Replay is refused while any snowImage.getActions() is non-empty. Region touches use the same
            // check, so input can't mix with playback.
            if (snowImage.getActions().size > 0) {
                return;
            }
        }

        // create a sequence based on answer numbers
        for (int i = 0; i < answer.size; i++) {

            // set delay
            int index = answer.get(i);
            // Each step takes 1.1 s (0.2 fade in, 0.5 hold, 0.2 fade out, 0.2 pause), which
            // matches the delay between steps, so the flashes follow one another without overlap.
            // An index that appears twice, such as 3 at steps 1 and 4, gets two separate delayed
            // actions on the same sprite.
            snowImages.get(index).addAction(Actions.delay(i * 1.1f, Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.instance().playReveal();
                        }
                    }),
                    Actions.alpha(0),
                    Actions.show(),
                    Actions.alpha(1, 0.2f, Interpolation.sineIn),
                    Actions.delay(0.5f),
                    Actions.alpha(0, 0.2f, Interpolation.sineOut),
                    Actions.hide(),
                    Actions.delay(0.2f)
            )));
        }
    }

    @Override
    public void onSolved() {
        // Hiding both groups removes the snow images and stops the regions from taking further
        // touches.
        snowGroup.setVisible(false);
        regionGroup.setVisible(false);
        door.open();
    }

    private class ButtonRegion extends Button {

        /**
         * Links the region to its snow image, and is the value appended to sequence.
         */
        private final int index;

        public ButtonRegion(float x, float y, float width, float height, final int index) {
            super(x, y, width, height);
            this.index = index;

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // wait animations
                    for (Sprite snowImage : snowImages) {
                        if (snowImage.getActions().size > 0) {
                            return false;
                        }
                    }

                    // actions
                    AudioManager.instance().playButtonClick();

                    snowHover.clearActions();
                    // Example: a region with getX() 240 and getWidth() 120 and a hover with getWidth() 100 gives x
                    // = 240 + 60 - 50 = 250.
                    snowHover.setPosition(ButtonRegion.this.getX() + (ButtonRegion.this.getWidth() / 2 - snowHover.getWidth() / 2),
                            ButtonRegion.this.getY() + (ButtonRegion.this.getHeight() / 2 - snowHover.getHeight() / 2));
                    snowHover.fadeIn(0.1f);

                    snowImages.get(index).fadeIn(0.2f);

                    // Appended before checkSolved so that the check includes this touch.
                    sequence.add(index);

                    checkSolved();

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Release hides the highlight and the snow image again, whether or not the
                    // touch completed the answer.
                    snowHover.fadeOut(0.1f);

                    snowImages.get(index).fadeOut(0.2f);

                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }
}
