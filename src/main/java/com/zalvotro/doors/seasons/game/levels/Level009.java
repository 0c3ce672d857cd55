/*
 * Builds a level where tipping the table frees a hat, and both the hat and the scarf must be
 * dropped on the window to finish. The table's click listener enables hat1. The window listener
 * consumes the selected item and fades in hat2 or scarfOnHook, and isSolved needs both to be
 * visible. onSolved removes the window and sends the table falling, and the door opens at the end
 * of that animation.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level009 extends BaseLevel {

    public Frame door;
    public Sprite table;
    public Sprite hat2;
    public Sprite scarfOnHook;
    public Button window;

    public DraggableImage hat1;
    public DraggableImage scarf;

    public Level009() {
        levelNumber = 9;
    }

    @Override
    public boolean isSolved() {
        // Both sprites must pass isVisible(); each window drop calls checkSolved, so hat and scarf can be
        // delivered in either order.
        return scarfOnHook.isVisible() && hat2.isVisible();
    }

    @Override
    public void create() {
        super.create();

        door = new Frame(levelNumber);
        door.setDoorPositions(110, 137, 227, 137);

        hat1 = new DraggableImage(levelNumber, "hat1.png");
        hat1.setPosition(40, 85);
        // Starts untouchable; only the table tap enables it, so the hat cannot be taken before the
        // table tips.
        hat1.setTouchable(Touchable.disabled);

        scarf = new DraggableImage(levelNumber, "scarf.png");
        scarf.setPosition(-60, 268);

        hat2 = new Sprite(levelNumber, "hat2.png");
        hat2.setPosition(388, 290);
        hat2.hide();

        scarfOnHook = new Sprite(levelNumber, "scarf.png");
        scarfOnHook.setPosition(389, 137);
        scarfOnHook.hide();

        table = new Sprite(levelNumber, "table_wanted.png");
        table.setPosition(14, -70);
        // The pivot sits 70 % of the way across the table's bottom edge, so rotating to -20
        // degrees tips the table around that point.
        table.setOrigin(table.getWidth() * 0.7f, 0);
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                AudioManager.instance().playTap();
                VibrateManager.instance().vibrate();

                // The rotation check and the touchable switch both limit the tip to once: after
                // the first tap the table ignores input.
                if (table.getRotation() == 0f) {

                    table.addAction(Actions.rotateTo(-20, 1, Interpolation.sine));

                    hat1.setTouchable(Touchable.enabled);
                    table.setTouchable(Touchable.disabled);

                }
            }
        });

        window = new Button(363, 195, 120, 175);
        window.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // A tap on the window does something only when hat1 or the scarf is the selected
                // item; anything else is ignored.
                if (Level009.this.getInventory().isSelected(hat1)) {

                    Level009.this.getInventory().removeSelected();
                    AudioManager.instance().playTap();

                    hat2.fadeIn(1.0f);
                    // checkSolved runs right after the fade starts, so isSolved reads visibility
                    // at that moment, not after the 1 s fade.
                    Level009.this.checkSolved();
                } else if (Level009.this.getInventory().isSelected(scarf)) {

                    Level009.this.getInventory().removeSelected();
                    AudioManager.instance().playTap();

                    scarfOnHook.fadeIn(1.0f);
                    Level009.this.checkSolved();
                }

            }
        });

        // Add order sets draw order: the table goes in after hat1 and the scarf, so it is drawn
        // over them. The window goes in last, so it is hit first by taps.
        addActor(new Background(levelNumber));
        addActor(door);
        addActor(hat1);
        addActor(scarf);
        addActor(hat2);
        addActor(scarfOnHook);
        addActor(table);
        addActor(window);

    }

    @Override
    public void onSolved() {

        AudioManager.instance().playSuccess();

        // Removing the window stops further drops once the level is solved.
        window.remove();

        // The repeat lasts 7 × (0.2 s + 0.2 s) = 2.8 s and the action beside it 3 s; the door
        // opens only from the run callback after them.
        table.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.repeat(
                                7,
                                Actions.sequence(
                                        Actions.rotateBy(5, 0.2f, Interpolation.sineOut),
                                        Actions.rotateBy(-5, 0.2f, Interpolation.sineOut)
                                )
                        ),
                        Actions.moveTo(table.getX(), -500, 3, Interpolation.pow3In)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        table.setVisible(false);
                        door.open();
                    }
                })
        ));

    }
}
