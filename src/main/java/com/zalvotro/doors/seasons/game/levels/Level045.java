/*
 * Builds a toggle board of twelve 90 × 90 tiles placed round the edges of the scene, each starting
 * at alpha 0. A tap flips the tapped tile and its neighbours in the list. The tiles form an open
 * chain by index from 0 to 11, so tiles 0 and 11 each link to only one neighbour. After every tap
 * the listener calls checkSolved, isSolved compares each tile's alpha with targetStates by index,
 * and onSolved then freezes the board.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level045 extends BaseLevel
{

    /**
     * The index in this array is what links and targetStates refer to, so the order of adds
     * matters.
     */
    public Array<Element> elements;
    public Group board;

    public Frame door;

    // Alpha each element must have for the level to be solved
    public int[] targetStates = new int[]{1, 0, 1,
            1, 1, 1,
            0, 1, 1,
            1, 0, 0};

    public Level045()
    {
        levelNumber = 45;
    }

    @Override
    public void create()
    {
        super.create();
        Background background = new Background(levelNumber);

        door = new Frame(levelNumber);
        door.setDoorPositions(117, 123, 237, 123);

        TextureRegionDrawable hover = getDrawable("button_hover.png");

        // board must exist before any Element is built, because in debug mode the constructor adds
        // a marker button to it.
        board = new Group();
        elements = new Array<>();

        // Tiles 0 to 2 run leftwards along the bottom at y 25, and 3 to 5 go up the left edge at x
        // 0. Tiles 6 to 8 cross the top at y 475, and 9 to 11 come down the right edge at x 375.
        elements.add(new Element(hover, 280, 25, 1));
        elements.add(new Element(hover, 190, 25, 0, 2));
        elements.add(new Element(hover, 100, 25, 1, 3));
        elements.add(new Element(hover, 0, 190, 2, 4));
        elements.add(new Element(hover, 0, 280, 3, 5));
        elements.add(new Element(hover, 0, 370, 4, 6));
        elements.add(new Element(hover, 100, 475, 5, 7));
        elements.add(new Element(hover, 190, 475, 6, 8));
        elements.add(new Element(hover, 280, 475, 7, 9));
        elements.add(new Element(hover, 375, 370, 8, 10));
        elements.add(new Element(hover, 375, 280, 9, 11));
        elements.add(new Element(hover, 375, 190, 10));

        for (Element element : elements)
        {
            // All tiles start unseen at alpha 0.
            element.setAlpha(0);
            board.addActor(element);
        }

        addActor(background);
        addActor(door);
        addActor(board);
    }

    @Override
    public void onSolved() {
        // Disabling the group stops further taps from changing the tiles after the level is
        // solved.
        board.setTouchable(Touchable.disabled);
        door.open();
    }

    @Override
    public boolean isSolved()
    {
        // toggle only ever writes 0 or 1, so comparing the float alpha with the int targets is
        // exact. Example: tapping tile 0 from the start sets tiles 0 and 1 to 1. Index 0 then
        // matches its target of 1, but index 1 does not match its target of 0, so this returns
        // false.
        for (int i = 0; i < elements.size; i++)
        {
            if (elements.get(i).getAlpha() != targetStates[i]) return false;
        }

        return true;
    }

    /**
     * A non-static inner class, so each tile can reach the outer elements and board.
     */
    public class Element extends Sprite
    {

        // Indices of the elements toggled together with this one
        public final int[] links;

        /**
         * Each link must be a valid index into elements by the time the tile is tapped, or
         * elements.get throws.
         */
        public Element(TextureRegionDrawable region, float x, float y, int... links)
        {
            super(region);
            this.links = links;
            setPosition(x, y);
            setSize(90, 90);

            addToggleListener();

            // Show the clickable area in debug mode
            if (Config.debug)
            {
                board.addActor(new Button(x, y, getWidth(), getHeight()));
            }
        }

        public final void addToggleListener()
        {
            addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    AudioManager.instance().playButtonClick();

                    // Tapping tile 5, for example, flips tiles 5, 4 and 6.
                    toggle();
                    for (int i : links)
                    {
                        elements.get(i).toggle();
                    }

                    checkSolved();
                }
            });
        }

        public void toggle()
        {
            // Any alpha other than 0 becomes 0, and 0 becomes 1.
            setAlpha(getAlpha() == 0 ? 1 : 0);
        }
    }

}
