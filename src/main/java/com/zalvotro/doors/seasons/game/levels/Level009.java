package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.managers.AudioManager;
import com.zalvotro.doors.seasons.core.managers.Haptics;
import com.zalvotro.doors.seasons.core.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level009 extends BaseLevel {

    public Frame rope;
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
    public boolean isLevelComplete() {
        // Both sprites must pass J(); each window drop calls tryComplete, so hat and scarf can be
        // delivered in either order.
        return scarfOnHook.J() && hat2.J();
    }

    @Override
    public void createScene() {
        super.createScene();

        rope = new Frame(levelNumber);
        rope.d(110, 137, 227, 137);

        hat1 = new DraggableImage(levelNumber, "hat1.png");
        hat1.d(40, 85);
        hat1.a(Touchable.disabled);

        scarf = new DraggableImage(levelNumber, "scarf.png");
        scarf.d(-60, 268);

        hat2 = new Sprite(levelNumber, "hat2.png");
        hat2.d(388, 290);
        hat2.T();

        scarfOnHook = new Sprite(levelNumber, "scarf.png");
        scarfOnHook.d(389, 137);
        scarfOnHook.T();

        table = new Sprite(levelNumber, "table_wanted.png");
        table.d(14, -70);
        table.c(table.D() * 0.7f, 0);
        table.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                AudioManager.getInstance().playTap();
                Haptics.getInstance().vibrate();

                // Exact float comparison; the branch also disables the table, so further clicks on
                // it stop reaching this listener.
                if (table.w() == 0f) {

                    table.a(Actions.c(-20, 1, Interpolation.l));

                    // hat1 stays untouchable from creation until this click.
                    hat1.a(Touchable.enabled);
                    table.a(Touchable.disabled);

                }
            }
        });

        window = new Button(363, 195, 120, 175);
        window.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Only the selected item is consumed; with anything else or nothing selected the
                // click is silent.
                if (Level009.this.getInventory().isSelected(hat1)) {

                    Level009.this.getInventory().removeSelected();
                    AudioManager.getInstance().playTap();

                    hat2.o(1.0f);
                    Level009.this.tryComplete();
                } else if (Level009.this.getInventory().isSelected(scarf)) {

                    Level009.this.getInventory().removeSelected();
                    AudioManager.getInstance().playTap();

                    scarfOnHook.o(1.0f);
                    Level009.this.tryComplete();
                }

            }
        });

        // Actors are added only after all are built; later children are drawn above earlier ones
        // and get hits first, so window sits over table and table over the hats.
        add(new Background(levelNumber));
        add(rope);
        add(hat1);
        add(scarf);
        add(hat2);
        add(scarfOnHook);
        add(table);
        add(window);

    }

    @Override
    public void onLevelEnd() {

        AudioManager.getInstance().playSuccess();

        window.L();

        // The repeat lasts 7 × (0.2 s + 0.2 s) = 2.8 s and the action beside it 3 s; the rope
        // opens only from the run callback after them.
        table.a(Actions.b(
                Actions.a(
                        Actions.repeat(
                                7,
                                Actions.b(
                                        Actions.b(5, 0.2f, Interpolation.n),
                                        Actions.b(-5, 0.2f, Interpolation.n)
                                )
                        ),
                        Actions.b(table.E(), -500, 3, Interpolation.g_3)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        table.b(false);
                        rope.open();
                    }
                })
        ));

    }
}
