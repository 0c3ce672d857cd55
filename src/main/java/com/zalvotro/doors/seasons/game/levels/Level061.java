package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import engine.framework.app.base.core.assets.AssetType;
import engine.framework.app.base.core.audio.AudioManager;
import engine.framework.app.base.core.game.level.BaseLevel;
import engine.framework.app.base.ui.actors.Background;
import engine.framework.app.base.ui.actors.Door;
import engine.framework.app.base.ui.actors.ImageActor;
import engine.framework.app.base.ui.actors.ItemActor;

/**
 * Dressing level: coat, head, cap and gloves must each be applied to the body, one step each, and
 * the level is solved when progress reaches stepsRequired.
 */
public class Level061 extends BaseLevel {
    public Door door;
    public ImageActor body;
    public ImageActor bodyCoat;
    public ImageActor gloveLeft;
    public ImageActor gloveRight;
    public ImageActor headScene;
    public ImageActor headCap;
    public ImageActor table;
    public ItemActor cap;
    public ItemActor coat;
    public ItemActor gloves;
    public ItemActor head;
    public Group figure;
    public int progress;
    public int stepsRequired;

    public Level061() {
        levelId = 61;
        // The stage 07 background and door textures are the same ones Level062 and Level063 load.
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        return progress == stepsRequired;
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/07/bg.jpg");
        door = new Door(levelId, "gfx/game/stages/07/");
        door.d(108.0F, 115.0F, 242.0F, 115.0F);
        body = new ImageActor(levelId, "body.png");
        bodyCoat = new ImageActor(levelId, "body_coat.png");
        gloveLeft = new ImageActor(levelId, "glove_left.png");
        gloveRight = new ImageActor(levelId, "glove_right.png");
        headScene = new ImageActor(levelId, "head_scene.png");
        headCap = new ImageActor(levelId, "head_cap.png");
        table = new ImageActor(levelId, "table.png");
        cap = new ItemActor(levelId, "cap.png");
        coat = new ItemActor(levelId, "coat.png");
        gloves = new ItemActor(levelId, "gloves_scene.png");
        head = new ItemActor(levelId, "head.png");
        body.d(0.0F, 35.0F);
        bodyCoat.d(0.0F, 38.0F);
        gloveLeft.d(-9.0F, 416.0F);
        gloveRight.d(432.0F, 379.0F);
        headScene.d(20.0F, 63.0F);
        headCap.d(148.0F, 440.0F);
        table.d(-35.0F, -35.0F);
        cap.d(46.0F, 529.0F);
        coat.d(427.0F, 133.0F);
        gloves.d(3.0F, 234.0F);
        head.d(7.0F, 56.0F);
        figure = new Group();
        figure.b(body);
        figure.b(bodyCoat);
        figure.b(gloveLeft);
        figure.b(gloveRight);
        figure.b(head);
        figure.b(headCap);
        b(background);
        b(door);
        b(figure);
        b(headScene);
        b(cap);
        b(coat);
        b(gloves);
        b(table);
        // Runs last because it hides, disables and attaches listeners to the actors created above.
        reset();
    }

    @Override
    public void onSolved() {
        // The figure waits 0.5 s, then slides 500 down over 1 s.
        figure.a(Actions.b(Actions.b(0.5F), Actions.a(0.0F, -500.0F, 1.0F, Interpolation.p),
                Actions.a()));
        table.a(Actions.c(0.0F, 0.8F, Interpolation.q));
        // The 1.5 passed here equals the figure's 0.5 s wait plus its 1 s slide.
        door.open(1.5F);
    }

    /**
     * Sets the starting state and attaches the listeners. Each call adds another set of listeners
     * to table, headScene and body.
     */
    public final void reset() {
        progress = 0;
        // One step per item: coat, head, cap and gloves.
        stepsRequired = 4;
        head.hide();
        headCap.hide();
        bodyCoat.hide();
        gloveLeft.hide();
        gloveRight.hide();
        bodyCoat.disableTouch();
        head.disableTouch();
        headCap.disableTouch();
        body.h(480.0F, 600.0F);
        table.g(0.35F, 0.0F);
        gloves.disableTouch();
        headScene.disableTouch();
        // Tapping the table tilts it and uncovers the gloves and the head
        table.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playClick();
                // Disabled at once so a second tap during the 1 s tilt cannot start another tilt.
                table.disableTouch();
                // The run action comes after the rotation in the sequence, so gloves and headScene
                // become tappable only once the tilt has finished.
                table.a(Actions.b(Actions.c(-15.0F, 1.0F, Interpolation.o),
                        Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        gloves.enableTouch();
                        headScene.enableTouch();
                    }
                })));
            }
        });
        headScene.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (inventory.pickUp(head)) {
                    // Hidden only if pickUp accepts the head; otherwise it stays for another try.
                    headScene.hide();
                }
            }
        });
        // Dressing the figure with the selected inventory item
        body.b(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (inventory.isSelected(coat)) {
                    inventory.useSelected();
                    body.m(0.0F);
                    bodyCoat.show();
                    completeStep();
                } else if (inventory.isSelected(head)) {
                    inventory.useSelected();
                    Level061.this.b(head);
                    // The head is placed on the figure at (183, 440), the same height as headCap.
                    // Touch is disabled so it cannot be picked up again.
                    head.disableTouch();
                    head.show();
                    head.d(183.0F, 440.0F);
                    completeStep();
                } else if (inventory.isSelected(cap)) {
                    // The cap can only be put on once the head is in place
                    if (!headScene.J() && !inventory.contains(head) && !head.I()) {
                        inventory.useSelected();
                        // The capped head image replaces the bare head, so the head is hidden
                        // before headCap shows.
                        head.hide();
                        headCap.show();
                        completeStep();
                    }
                } else if (inventory.isSelected(gloves)) {
                    inventory.useSelected();
                    gloveLeft.show();
                    gloveRight.show();
                    completeStep();
                }
            }
        });
    }

    /**
     * Every step plays the success sound and checks the level; the fourth call solves it.
     */
    public final void completeStep() {
        AudioManager.getInstance().playSuccess();
        progress++;
        checkSolved();
    }
}
