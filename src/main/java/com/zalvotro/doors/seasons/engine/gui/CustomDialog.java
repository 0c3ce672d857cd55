/*
 * Modal dialog made through its Builder: the builder fills a padded table with a title, labels,
 * gaps and a final row of buttons, then centres it over a full-screen dimmer. show puts the dialog
 * on the stage with a short fade; a button hides it and runs the runnable put for its true or
 * false value. label and dimmer are also used by other screens.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.MainScreen;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.Lang;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * A modal dialog over the whole screen: a title, content, and buttons that close it and run the
 * result put for their value.
 */
public class CustomDialog extends Group {

    private static final String ATLAS = "gfx/atlas/main.atlas";

    private Runnable onTrue;
    private Runnable onFalse;

    /**
     * Private so dialogs are only made by Builder; the dimmer goes in first, so it lies under the
     * panel.
     */
    private CustomDialog() {
        setSize(MainScreen.WIDTH, MainScreen.HEIGHT);
        addActor(dimmer(getWidth(), getHeight()));
    }

    /** A dark veil of the given size that takes the touches under a dialog. */
    public static Image dimmer(float width, float height) {
        Image dimmer = new Image(ResManager.instance().getTexture("point", ATLAS));
        dimmer.setSize(width, height);
        dimmer.setColor(0, 0, 0, 0.6f);
        // Touchable so taps outside the panel stop here instead of reaching the actors behind.
        dimmer.setTouchable(Touchable.enabled);
        return dimmer;
    }

    public void show(com.badlogic.gdx.scenes.scene2d.Stage stage) {
        // Added last, the dialog draws over every actor already on the stage.
        stage.addActor(this);
        // Starts transparent and fades in over 0.2 seconds.
        getColor().a = 0;
        addAction(Actions.fadeIn(0.2f));
    }

    public void hide() {
        remove();
    }

    /**
     * True while the dialog is attached to a stage, that is from show until hide.
     */
    public boolean isShowed() {
        return getStage() != null;
    }

    private void result(boolean value) {
        // Hidden before the runnable runs, so the runnable already sees the dialog removed.
        hide();
        // With no runnable for the value, the button only closes the dialog.
        Runnable runnable = value ? onTrue : onFalse;
        if (runnable != null) {
            runnable.run();
        }
    }

    public static class Builder {

        /**
         * Each builder owns one dialog; the runnables and buttons set through it all go to that
         * dialog.
         */
        private final CustomDialog dialog = new CustomDialog();
        private final Table panel = new Table();
        private final Array<Actor> buttons = new Array<>();

        public Builder() {
            panel.setBackground(new TextureRegionDrawable(ResManager.instance().getTexture("dialog_bg", ATLAS)));
            panel.pad(30);
            panel.setTouchable(Touchable.enabled);
        }

        public Builder setTitle(String key) {
            // The title is scaled 2 and followed by a 20-unit gap.
            panel.add(label(key, 2f)).row();
            return space(20);
        }

        public Builder addActor(Actor actor) {
            panel.add(actor).row();
            return this;
        }

        public Builder addLabel(String key) {
            return addActor(label(key, 1.4f));
        }

        public Builder space(int height) {
            // An empty cell with only a height makes a vertical gap.
            panel.add().height(height).row();
            return this;
        }

        public Builder addButton(String key, GUIType type) {
            return addButton(key, type, true);
        }

        /**
         * With no type, MIDDLE is used; the click sends value to result, so several buttons can
         * share one value and its runnable.
         */
        public Builder addButton(String key, GUIType type, final boolean value) {
            TextButton button = new TextButton("", type != null ? type : GUIType.MIDDLE) {
                @Override
                public void click() {
                    dialog.result(value);
                }
            };
            // The text is set here from the key, in the current language.
            button.setTranslateId(key);
            buttons.add(button);
            return this;
        }

        /**
         * A later call for the same value replaces the earlier runnable.
         */
        public Builder putResult(boolean value, Runnable runnable) {
            if (value) {
                dialog.onTrue = runnable;
            } else {
                dialog.onFalse = runnable;
            }
            return this;
        }

        public CustomDialog build() {
            // Buttons go in one row with 5 units of padding around each; the row is added last, so
            // it sits under the other contents whatever the call order.
            Table row = new Table();
            for (Actor button : buttons) {
                row.add(button).pad(5);
            }
            panel.add(row).padTop(20);
            // pack sizes the panel to its contents, which the centring below needs.
            panel.pack();
            // Align.center puts the panel's middle at the dialog's middle, which is 240, 400 for
            // the full screen.
            panel.setPosition(dialog.getWidth() / 2f, dialog.getHeight() / 2f, Align.center);
            dialog.addActor(panel);
            return dialog;
        }
    }

    /** A white label in the game's font; with a key it shows that string in the chosen language. */
    public static Label label(String key, float scale) {
        Label label = new Label("", new Label.LabelStyle(ResManager.instance().getFont(), Color.WHITE));
        label.setFontScale(scale);
        label.setAlignment(Align.center);
        // A null key leaves the label empty for code that sets its text directly.
        if (key != null) {
            Lang.upd(label, key);
        }
        return label;
    }
}
