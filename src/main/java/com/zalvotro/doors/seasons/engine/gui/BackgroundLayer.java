/*
 * Background group behind the scenes: create builds the full-screen picture and the centred logo
 * from the main atlas, and setLogoPos slides the logo between two heights.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvotro.doors.seasons.engine.MainScreen;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * The picture behind the menus with the game's logo; the logo goes up in the stages scene.
 */
public class BackgroundLayer extends Group {

    private static final float LOGO_Y = 560;
    private static final float LOGO_UP_Y = 660;

    private Image logo;

    public BackgroundLayer() {
        // Never takes touches, so a tap where no scene actor is does not land on the background
        // picture.
        setTouchable(Touchable.disabled);
    }

    /** Builds the pictures once the loading scene has loaded them. */
    public void create() {
        Image background = new Image(ResManager.instance().getTexture("background", "gfx/atlas/main.atlas"));
        background.setSize(MainScreen.WIDTH, MainScreen.HEIGHT);
        addActor(background);
        logo = new Image(ResManager.instance().getTexture("logo", "gfx/atlas/main.atlas"));
        // Centred horizontally: x is half the space left beside the logo.
        logo.setPosition((MainScreen.WIDTH - logo.getWidth()) / 2f, LOGO_Y);
        addActor(logo);
    }

    public void setLogoPos(boolean up) {
        // Before create the logo is null and the call does nothing.
        if (logo != null) {
            // Clearing drops a move still running, so a new call starts from the current spot;
            // each move takes 0.4 seconds and eases out.
            logo.clearActions();
            logo.addAction(Actions.moveTo(logo.getX(), up ? LOGO_UP_Y : LOGO_Y, 0.4f, Interpolation.sineOut));
        }
    }
}
