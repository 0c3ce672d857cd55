package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.zalvotro.doors.seasons.core.managers.AudioManager;
import com.zalvotro.doors.seasons.core.managers.InputTracker;
import com.zalvotro.doors.seasons.core.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * Tapping the four regions in the order held in answer solves the level. Clicking the track
 * replays that order on the snow images.
 */
public class Level017 extends BaseLevel {

    private Frame track;

    private Sprite snowHover;
    private Array<Sprite> snowImages;
    private Group snowGroup, regionGroup;
    private IntArray sequence, answer;

    public Level017() {
        ID = 17;
    }

    @Override
    public boolean isSolved() {

        // Checks only the entered prefix. With answer 2,3,0,1,3,2, the input 2,3,1 fails at index
        // 2 and sequence becomes [1]. The kept value is checked again on the next call, so
        // entering 2,2 leaves [2], which is a correct start.
        for (int i = 0; i < sequence.size; i++) {

            // validate every entered value
            if (sequence.d(i) != answer.d(i)) {

                // keep only the last value of a wrong sequence
                int lastValue = sequence.d(sequence.size - 1);
                sequence.a();
                sequence.a(lastValue);
                // The tracker always receives the trimmed sequence.
                InputTracker.getInstance().track(sequence);

                return false;
            }
        }

        InputTracker.getInstance().track(sequence);

        // True only once all six values have matched.
        return sequence.size == answer.size;
    }

    @Override
    public void create() {
        super.create();

        // Values are region indices 0 to 3, where region i sits at x = i * 120.
        answer = new IntArray(new int[]{2, 3, 0, 1, 3, 2});
        sequence = new IntArray();

        Background background = new Background(ID);

        track = new Frame(ID);
        track.d(120, 120, 240, 120);

        track.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (!isCompleted()) {
                    playSequence();
                }
            }
        });

        snowHover = new Sprite(ID, "snow_hover.png");
        snowHover.hide();
        snowHover.d(378, 248);

        snowGroup = new Group();
        regionGroup = new Group();
        snowImages = new Array<Sprite>();

        // snow_(i+1).png must share index i with its region, because both handlers look up
        // snowImages by the region index.
        for (int i = 0; i < 4; i++) {

            Sprite snowImage = new Sprite(ID, "snow_" + (i + 1) + ".png");
            snowImage.hide();
            snowGroup.b(snowImage);
            snowImages.add(snowImage);

            ButtonRegion region = new ButtonRegion(i * 120, 10, 120, 140, i);
            regionGroup.b(region);
        }

        b(background);
        b(track);
        b(snowGroup);
        b(regionGroup);
        b(snowHover);
    }

    private void playSequence() {

        // wait for animations end
        for (Sprite snowImage : snowImages) {
            // Replay is refused while any snowImage.m() is non-empty. Region touches use the same
            // check, so input can't mix with playback.
            if (snowImage.m().size > 0) {
                return;
            }
        }

        // create a sequence based on answer numbers
        for (int i = 0; i < answer.size; i++) {

            // set delay
            int index = answer.d(i);
            // Step i gets i * 1.1f: 0, 1.1 … 5.5 for six steps. The durations inside add up to 0.2
            // + 0.5 + 0.2 + 0.2 = 1.1, matching the spacing.
            snowImages.get(index).a(Actions.a(i * 1.1f, Actions.a(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            AudioManager.getInstance().playReveal();
                        }
                    }),
                    Actions.a(0),
                    Actions.d(),
                    Actions.a(1, 0.2f, Interpolation.m),
                    Actions.b(0.5f),
                    Actions.a(0, 0.2f, Interpolation.n),
                    Actions.a(),
                    Actions.b(0.2f)
            )));
        }
    }

    @Override
    public void onSolved() {
        snowGroup.b(false);
        regionGroup.b(false);
        track.open();
    }

    private class ButtonRegion extends Button {

        private final int index;

        public ButtonRegion(float x, float y, float width, float height, final int index) {
            super(x, y, width, height);
            this.index = index;

            b(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // wait animations
                    for (Sprite snowImage : snowImages) {
                        // Returning false here also means touchUp is never called for this touch.
                        if (snowImage.m().size > 0) {
                            return false;
                        }
                    }

                    // actions
                    AudioManager.getInstance().playClick();

                    snowHover.j();
                    // Example: a region with E() 240 and D() 120 and a hover with D() 100 gives x
                    // = 240 + 60 - 50 = 250.
                    snowHover.d(ButtonRegion.this.E() + (ButtonRegion.this.D() / 2 - snowHover.D() / 2),
                            ButtonRegion.this.F() + (ButtonRegion.this.p() / 2 - snowHover.p() / 2));
                    snowHover.fadeIn(0.1f);

                    snowImages.get(index).fadeIn(0.2f);

                    // Recorded before checkSolved so that isSolved sees this tap.
                    sequence.a(index);

                    checkSolved();

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    snowHover.fadeOut(0.1f);

                    // Reverses the fades started in touchDown. It runs only when touchDown
                    // returned true.
                    snowImages.get(index).fadeOut(0.2f);

                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }
    }
}
