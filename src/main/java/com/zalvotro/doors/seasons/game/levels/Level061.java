/*
 * Runs a dressing puzzle: tapping the table tilts it and makes the gloves and the hidden head
 * usable, tapping the head puts it in the inventory, and tapping the body with a selected
 * inventory item puts that item on. create builds the actors, stacks the body parts into the
 * figure group and then calls reset, which hides the worn parts and attaches the click listeners.
 * Every accepted item goes through completeStep, and isSolved compares its counter with
 * stepsRequired. Once solved, the figure drops away and the door opens.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;

/**
 * Dressing level: coat, head, cap and gloves must each be applied to the body, one step each, and
 * the level is solved when stepsDone reaches stepsRequired.
 */
public class Level061 extends BaseLevel {
    public Frame door;
    public Sprite body;
    public Sprite bodyCoat;
    public Sprite gloveLeft;
    public Sprite gloveRight;
    public Sprite headScene;
    public Sprite headCap;
    public Sprite table;
    public DraggableImage cap;
    public DraggableImage coat;
    public DraggableImage gloves;
    public DraggableImage head;
    /**
     * Holds the body and every worn part so onSolved can move and hide them as one; children draw
     * in add order, so the coat layer covers the body and the cap image covers the head.
     */
    public Group figure;
    /**
     * Count of items put on so far; reset sets it to 0 and each completeStep adds one.
     */
    public int stepsDone;
    /**
     * Set in reset rather than in the constructor, so it and stepsDone are both 0 until create has
     * run.
     */
    public int stepsRequired;

    public Level061() {
        levelNumber = 61;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        return stepsDone == stepsRequired;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/07/bg.jpg");
        door = new Frame(levelNumber, "gfx/game/stages/07/");
        door.setDoorPositions(108.0F, 115.0F, 242.0F, 115.0F);
        body = new Sprite(levelNumber, "body.png");
        bodyCoat = new Sprite(levelNumber, "body_coat.png");
        gloveLeft = new Sprite(levelNumber, "glove_left.png");
        gloveRight = new Sprite(levelNumber, "glove_right.png");
        headScene = new Sprite(levelNumber, "head_scene.png");
        headCap = new Sprite(levelNumber, "head_cap.png");
        table = new Sprite(levelNumber, "table.png");
        cap = new DraggableImage(levelNumber, "cap.png");
        coat = new DraggableImage(levelNumber, "coat.png");
        gloves = new DraggableImage(levelNumber, "gloves_scene.png");
        head = new DraggableImage(levelNumber, "head.png");
        body.setPosition(0.0F, 35.0F);
        bodyCoat.setPosition(0.0F, 38.0F);
        gloveLeft.setPosition(-9.0F, 416.0F);
        gloveRight.setPosition(432.0F, 379.0F);
        headScene.setPosition(20.0F, 63.0F);
        headCap.setPosition(148.0F, 440.0F);
        table.setPosition(-35.0F, -35.0F);
        cap.setPosition(46.0F, 529.0F);
        coat.setPosition(427.0F, 133.0F);
        gloves.setPosition(3.0F, 234.0F);
        head.setPosition(7.0F, 56.0F);
        figure = new Group();
        figure.addActor(body);
        figure.addActor(bodyCoat);
        figure.addActor(gloveLeft);
        figure.addActor(gloveRight);
        figure.addActor(head);
        figure.addActor(headCap);
        // Actors added later draw on top, so the table covers the loose items placed before it.
        addActor(background);
        addActor(door);
        addActor(figure);
        addActor(headScene);
        addActor(cap);
        addActor(coat);
        addActor(gloves);
        addActor(table);
        // reset needs the actors built above, since it hides parts of them and attaches listeners
        // to them.
        reset();
    }

    @Override
    public void onSolved() {
        // After half a second the whole figure swings down 500 units over one second and is then
        // hidden.
        figure.addAction(Actions.sequence(Actions.delay(0.5F), Actions.moveBy(0.0F, -500.0F, 1.0F, Interpolation.swingIn),
                Actions.hide()));
        // Rotates the table back to 0 degrees, undoing the -15 degree tilt its click listener
        // applied.
        table.addAction(Actions.rotateTo(0.0F, 0.8F, Interpolation.swingOut));
        door.open(1.5F);
    }

    public final void reset() {
        stepsDone = 0;
        stepsRequired = 4;
        head.hide();
        headCap.hide();
        bodyCoat.hide();
        gloveLeft.hide();
        gloveRight.hide();
        bodyCoat.disableTouch();
        head.disableTouch();
        headCap.disableTouch();
        body.setTouchSize(480.0F, 600.0F);
        // Pivot at 35% of the width along the bottom edge, so the tilt below turns about that
        // point.
        table.setRelativeOrigin(0.35F, 0.0F);
        // gloves and headScene stay untouchable until the table has finished tilting.
        gloves.disableTouch();
        headScene.disableTouch();
        // Tapping the table tilts it and uncovers the gloves and the head
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playButtonClick();
                // Touch is turned off at once so further taps cannot restart the tilt; nothing
                // shown here turns it back on.
                table.disableTouch();
                table.addAction(Actions.sequence(Actions.rotateTo(-15.0F, 1.0F, Interpolation.swing),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when the one-second rotation has ended.
                        gloves.enableTouch();
                        headScene.enableTouch();
                    }
                })));
            }
        });
        headScene.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // headScene is hidden only when pickUp reports success; otherwise it stays and can
                // be tapped again.
                if (inventory.pickUp(head)) {
                    headScene.hide();
                }
            }
        });
        // Dressing the figure with the selected inventory item
        body.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the currently selected item is tested, and a tap while none of these four
                // is selected does nothing.
                if (inventory.isSelected(coat)) {
                    inventory.removeSelected();
                    // The plain body is made transparent instead of hidden, so it keeps receiving
                    // the taps for the remaining items.
                    body.setAlpha(0.0F);
                    bodyCoat.show();
                    completeStep();
                } else if (inventory.isSelected(head)) {
                    inventory.removeSelected();
                    // Moved to the level, pinned at 183,440 and kept untouchable; the cap branch
                    // relies on the head being untouchable.
                    Level061.this.addActor(head);
                    head.disableTouch();
                    head.show();
                    head.setPosition(183.0F, 440.0F);
                    completeStep();
                } else if (inventory.isSelected(cap)) {
                    // The cap can only be put on once the head is in place
                    if (!headScene.isVisible() && !inventory.contains(head) && !head.isTouchable()) {
                        // If any check fails the cap stays selected and no step is counted.
                        inventory.removeSelected();
                        head.hide();
                        // headCap is shown in place of the bare head rather than on top of it.
                        headCap.show();
                        completeStep();
                    }
                } else if (inventory.isSelected(gloves)) {
                    inventory.removeSelected();
                    gloveLeft.show();
                    gloveRight.show();
                    completeStep();
                }
            }
        });
    }

    public final void completeStep() {
        AudioManager.instance().playSuccess();
        // checkSolved runs after the increment, so it sees the new count; the fourth accepted item
        // makes 4 == 4.
        stepsDone++;
        checkSolved();
    }
}
