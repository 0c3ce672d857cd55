/*
 * Runs a puzzle with three number plates, each showing a two-digit value that the player changes
 * with arrow taps. Each arrow passes its id to its plate's adjust method, which updates one digit
 * and then asks the level to check for a solution. The level counts as solved when every plate's
 * tens and ones make its target. When solved, the plates stop taking input, the shirts and their
 * shadow drop out of view and the door opens after that, while the plate row shrinks in place.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Level059 extends BaseLevel {
    public Frame doorPanel;
    public Sprite shirts;
    public Sprite shirtsShadow;
    public Sprite keyboardIcon;
    public Group plateRow;
    /**
     * Always three plates, filled left to right in create; isSolved and onSolved loop over all of
     * them.
     */
    public Plate059[] plates;

    /**
     * The stage 06 background and door textures and the arrow click sound are registered here,
     * before create builds any actor that uses them.
     */
    public Level059() {
        levelNumber = 59;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");
        assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    public void create() {
        super.create();

        final Background background = new Background("gfx/game/stages/06/bg.jpg");
        doorPanel = new Frame(levelNumber, "gfx/game/stages/06/");
        doorPanel.setDoorPositions(117.0F, 120.0F, 238.0F, 120.0F);

        shirts = new Sprite(levelNumber, "shirts.png");
        shirtsShadow = new Sprite(levelNumber, "shirts_shadow.png");
        keyboardIcon = new Sprite(levelNumber, "keyboard_icon.png");
        shirts.setPosition(0, 170);
        shirtsShadow.setPosition(0, 0);
        keyboardIcon.setPosition(0, 0);

        plateRow = new Group();
        plateRow.setPosition(0, 430);
        plateRow.setSize(480.0F, 100.0F);
        // Alignment 1 is center, so the half-size scale in onSolved shrinks the row toward its
        // middle instead of its corner.
        plateRow.setOrigin(1);

        // The targets are 32, 29 and 16, so the solution reads 3-2, 2-9 and 1-6 from left to
        // right.
        plates = new Plate059[3];
        plates[0] = new Plate059(32, Color.WHITE, "plate_1.png");
        plates[1] = new Plate059(29, Color.WHITE, "plate_2.png");
        plates[2] = new Plate059(16, Color.WHITE, "plate_3.png");

        // The plates sit 150 units apart at x 44, 194 and 344 inside the 480-wide row.
        plates[0].setPosition(44, 0);
        plates[1].setPosition(194, 0);
        plates[2].setPosition(344, 0);

        plateRow.addActor(plates[0]);
        plateRow.addActor(plates[1]);
        plateRow.addActor(plates[2]);

        // Actors are drawn in the order they are added, so the plate row, added last, is drawn
        // above the shirts, and the shirts and shadow are drawn over the keyboard icon.
        addActor(background);
        addActor(doorPanel);
        addActor(keyboardIcon);
        addActor(shirts);
        addActor(shirtsShadow);
        addActor(plateRow);
    }

    @Override
    public boolean isSolved() {
        // Returns false at the first plate whose value is off its target; all three must match.
        for (int i = 0; i < plates.length; i++) {
            if (!plates[i].isSolved()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSolved() {
        // Touch is turned off first so no digit can change while the solve animation runs.
        for (int i = 0; i < plates.length; i++) {
            plates[i].setTouchable(Touchable.disabled);
        }
        AudioManager.instance().playSuccess();
        // After a 0.5 s wait the shirts fall 400 units in 0.8 s and are hidden, and only then does
        // the door open, so the door never opens under the shirts.
        shirts.addAction(Actions.delay(0.5F, Actions.sequence(Actions.moveBy(0, -400, 0.8F, Interpolation.swingIn), Actions.hide(), Actions.run(new Runnable() {
            @Override
            public void run() {
                doorPanel.open();
            }
        }))));

        // The shadow uses the same delay, distance and timing as the shirts so both move together.
        shirtsShadow.addAction(Actions.delay(0.5F, Actions.sequence(Actions.moveBy(0, -400, 0.8F, Interpolation.swingIn), Actions.hide())));
        // Over the same 0.5 s delay the row rises 25 units in 0.6 s while it scales to half size
        // and fades to alpha 0.9, both over 0.8 s.
        plateRow.addAction(Actions.delay(0.5F, Actions.sequence(Actions.parallel(Actions.moveBy(0, 25, 0.6F, Interpolation.sine), Actions.scaleTo(0.5F, 0.5F, 0.8F, Interpolation.swingIn), Actions.alpha(0.9F, 0.8F, Interpolation.sineIn)))));
    }

    /**
     * Holds one two-digit value, tens * 10 + ones, which stays in 0 to 99 because each digit is
     * clamped.
     */
    public class Plate059 extends Group {
        public int target;
        public int tens;
        public int ones;
        public Sprite plateImage;
        public Label tensLabel;
        public Label onesLabel;
        public Sprite tensUpArrow;
        public Sprite tensDownArrow;
        public Sprite onesUpArrow;
        public Sprite onesDownArrow;

        public Plate059(int target, Color color, String file) {
            this.target = target;

            plateImage = new Sprite(levelNumber, file);

            Label.LabelStyle style = ResManager.instance().getLabelStyle("large", color);
            // Fixed-width digits keep each label the same width as its digit changes, so the
            // numbers don't shift sideways.
            style.font.setFixedWidthGlyphs("1234567890");

            tensLabel = new Label("0", style);
            onesLabel = new Label("0", style);
            // Both digits are drawn at 70 percent opacity.
            tensLabel.getColor().a = 0.7F;
            onesLabel.getColor().a = 0.7F;

            tensLabel.setAlignment(1);
            onesLabel.setAlignment(1);

            // The labels never take hits, so touches near the digits reach only the arrows.
            tensLabel.setTouchable(Touchable.disabled);
            onesLabel.setTouchable(Touchable.disabled);

            // The ids match adjust: 0 and 1 are the tens up and down arrows on the left, 2 and 3
            // the ones arrows on the right; up arrows sit at y 70 above the digits, down arrows at
            // y -15 below them.
            tensUpArrow = new Arrow059(0, true, -16, 70, this);
            tensDownArrow = new Arrow059(1, false, -13, -15, this);
            onesUpArrow = new Arrow059(2, true, 59, 70, this);
            onesDownArrow = new Arrow059(3, false, 56, -15, this);

            tensLabel.setPosition(20, 30);
            onesLabel.setPosition(47, 30);

            addActor(plateImage);
            addActor(tensLabel);
            addActor(onesLabel);
            addActor(tensUpArrow);
            addActor(tensDownArrow);
            addActor(onesUpArrow);
            addActor(onesDownArrow);
        }

        public boolean isSolved() {
            // For example, tens 3 and ones 2 give 32, which solves the first plate.
            return (tens * 10 + ones) == target;
        }

        // ids 0 and 1 change the tens digit, 2 and 3 the ones digit
        public void adjust(int id) {
            if (id == 0 || id == 1) {
                if (id == 0) {
                    tens++;
                }
                if (id == 1) {
                    tens--;
                }

                // Digits don't wrap: pressing up at 9 leaves 9 and pressing down at 0 gives -1,
                // which is clamped back to 0. The label is set after the clamp, so it always shows
                // the stored digit.
                tens = MathUtils.clamp(tens, 0, 9);
                tensLabel.setText(String.valueOf(tens));

            } else if (id == 2 || id == 3) {
                if (id == 2) {
                    ones++;
                }
                if (id == 3) {
                    ones--;
                }

                ones = MathUtils.clamp(ones, 0, 9);
                onesLabel.setText(String.valueOf(ones));
            }

            // Runs after every tap, even one that changed nothing, so the check always sees the
            // latest digits.
            Level059.this.checkSolved();
        }

    }

    public class Arrow059 extends Sprite {
        public Plate059 plate;
        public int index;

        public Arrow059(int index, boolean up, int x, int y, Plate059 plate) {
            // The up flag only picks the image; the index alone decides which digit changes.
            super(Level059.this.levelNumber, up ? "arrow_up.png" : "arrow_down.png");
            this.index = index;
            this.plate = plate;

            setPosition(x, y);
            setTouchSize(70, 80);

            // A centered origin makes the 1.3 press scale grow evenly around the arrow.
            setOrigin(1);

            addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Feedback runs on every press, even one that ends off the arrow, while
                    // clicked, and so the digit change, only fires for a completed click.
                    Arrow059.this.addAction(Actions.scaleTo(1.3F, 1.3F, 0.2F, Interpolation.swingOut));
                    AudioManager.instance().play("sfx/levels/wood_hit.mp3");

                    // Passing the press to the ClickListener keeps its tracking, which it needs to
                    // deliver touchUp and clicked.
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    Arrow059.this.addAction(Actions.scaleTo(1, 1, 0.2F, Interpolation.sineOut));
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    changePlate();
                }
            });
        }

        public final void changePlate() {
            plate.adjust(index);
        }

    }
}
