package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.framework.core.common.game.assets.AssetType;
import com.framework.core.common.game.managers.AssetPaths;
import com.framework.core.common.game.managers.Assets;
import com.framework.core.common.game.managers.AudioManager;
import com.framework.core.common.game.managers.Haptics;
import com.framework.core.common.game.managers.Tracker;
import com.framework.core.common.game.screens.levels.BaseLevel;
import com.framework.core.common.settings.Settings;
import com.framework.core.common.ui.actors.Background;
import com.framework.core.common.ui.actors.Button;
import com.framework.core.common.ui.actors.Frame;

/**
 * Puzzle based on the Towers of Hanoi.
 */

public class Level024 extends BaseLevel {

    public Frame rope;
    public PuzzleGame puzzle;
    public float towerWidth, towerHeight;

    public Level024() {

        super();

        levelNumber = 24;
        assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");

    }

    @Override
    public void setUp() {
        super.setUp();

        // Instantiate the background
        Background background = new Background(levelNumber);

        // Configure rope
        rope = new Frame(levelNumber);
        rope.d(126, 133, 241, 133);

        // Config towers
        towerWidth = 150;
        towerHeight = 500;

        // Draw puzzle
        puzzle = new PuzzleGame();

        // Add actors
        b(background);
        b(rope);
        b(puzzle);

    }

    @Override
    public boolean isSolved() {

        // Iterate thru towers
        for (Tower t : puzzle.towers) {

            // If any of the towers has all elements in it
            if (t.stack.size == puzzle.getElementCount()) {
                return true;
            }

        }

        return false;

    }

    @Override
    public void onSolved() {

        AudioManager.getInstance().playImpact();

        // Block further puzzle interaction
        puzzle.setTouchable(Touchable.disabled);

        // Starting 2 to the left and then alternating +4 and -4 keeps the shake centred: -2, +2,
        // -2 and so on.
        puzzle.a(-2.0f, 0.0f);

        // Keep shaking
        puzzle.a(Actions.a(
                Actions.b(
                        Actions.a(4.0f, 0.0f, 0.1f),
                        Actions.a(-4.0f, 0.0f, 0.1f)
                )
        ));

        // Drop the puzzle down
        puzzle.a(Actions.b(
                Actions.a(0.0f, -600.0f, 1.0f, Interpolation.g_3),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // Hide puzzle
                        puzzle.b(false);

                        rope.Z();

                    }
                })
        ));

    }

    public class PuzzleGame extends Group {

        public Array<Tower> towers;
        public Array<Element> elements;

        private PuzzleGame() {

            // Create the three towers
            towers = new Array<>(new Tower[] {
                    new Tower(5, 45),
                    new Tower(160, 45),
                    new Tower(320, 45)
            });

            // Add them one by one
            for (Tower t : towers) {
                // Towers are added before the elements, so the elements draw over them.
                b(t);
            }

            // Create the elements
            elements = new Array<>(new Element[] {
                    new Element(1),
                    new Element(3),
                    new Element(4),
                    new Element(5),
                    new Element(6),
                    new Element(7),
            });

            // Add them in reverse order
            for (int i = elements.size - 1; i >= 0; i--) {
                // Adding from the last index down puts higher values into the group first, so
                // lower values draw on top of them.
                b(elements.get(i));
            }

            // Place the elements on the towers
            linkTowers();

        }

        public int getElementCount() {
            return elements.size;
        }

        public final void linkTowers() {

            // Setup initial puzzle stacks
            towers.get(0).stackElement(elements.get(4));
            towers.get(0).stackElement(elements.get(1));

            towers.get(1).stackElement(elements.get(5));
            towers.get(1).stackElement(elements.get(2));

            towers.get(2).stackElement(elements.get(3));
            towers.get(2).stackElement(elements.get(0));

        }

    }

    public class Tower extends Button {
        public Array<Element> stack;

        private Tower(float x, float y) {

            super(x, y, Level024.this.towerWidth, Level024.this.towerHeight);

            if (Settings.debug) {
                setColor(Color.l);
            }

            // Initialize elements array
            stack = new Array<>();

            addDragListener();

        }

        /**
         * Only elements already in stack are counted, so callers must ask for the position before
         * adding the element. The x offset is half the spare width: with towerWidth 150 and
         * element.D() of 100, it is 150 - 100 - 25 = 25.
         */
        public Vector2 getStackPosition(Element element) {

            // Instantiate y counter
            float y2 = 0;

            // Iterate thru elements, incrementing y2 by most of each element's height
            for (Element e : stack) {
                // Stacking at 0.9 of each height makes neighbours overlap by 10%. Two elements of
                // height 40 below put the next one 72 above the tower.
                y2 += e.p() * 0.9f;
            }

            // Return loc
            return new Vector2(E() + (towerWidth - element.D() - (towerWidth - element.D()) / 2), F() + y2);

        }

        public void stackElement(Element element) {

            // Set pos to stack position
            Vector2 p2 = getStackPosition(element);
            element.d(p2.x, p2.y);

            // Add to stack
            stack.add(element);

        }

        public final void addDragListener() {

            // Drag listener for elements
            DragListener towerDrag = new DragListener() {


                Vector2 origin = new Vector2();
                Vector2 grabOffset = new Vector2();
                Element held;
                Actor target;

                @Override
                public boolean a(InputEvent event, float x, float y, int pointer, int button) {

                    // Only the first pointer can pick up an element.
                    if (pointer > 0) {
                        return false;
                    }

                    if (stack.size > 0) {

                        AudioManager.getInstance().playClick();

                        held = stack.peek();

                        // Draw the held element above the others
                        held.d(100);

                        // Ignore while the element is moving
                        if (held.m().size > 0) {
                            return false;
                        }

                        // Save where block started
                        origin.b(held.E(), held.F());

                        // Center on finger
                        held.d(Tower.this.E() + x - held.D() / 2, Tower.this.F() + y);

                        // Remember the touch position
                        grabOffset.b(x, y);

                        // Free element from tower
                        stack.b();

                        // The element is popped before the drag starts, so while held it belongs
                        // to no stack. Both the accept and the reject branch must add it back
                        // somewhere.
                        return super.a(event, x, y, pointer, button);

                    }

                    return false;

                }

                @Override
                public void b(InputEvent event, float x, float y, int pointer) {

                    // Move block by the increase in coordinates since last position
                    held.a(x - grabOffset.x, y - grabOffset.y);

                    // Save new position
                    grabOffset.b(x, y);

                    super.b(event, x, y, pointer);

                }

                // x and y are relative to the tower the drag began on, so they are shifted by its
                // E() and F() before puzzle.hit. Elements are untouchable, so an element is never
                // the target.
                @Override
                public void b(InputEvent event, float x, float y, int pointer, int button) {

                    // Find the actor under the release point
                    target = puzzle.hit(Tower.this.E() + x, Tower.this.F() + y, true);

                    // Log the release point
                    Tracker.getInstance().log("tUp", Tower.this.E() + x + "-" + (Tower.this.F() + y));

                    // Accept if the target is a tower, the element is not moving and the target's top element has a value no lower than the held one
                    if (
                            target != null
                                    && target instanceof Tower
                                    && held.m().size == 0
                                    && (((Tower) target).stack.size > 0 ? (held.value <= ((Tower) target).stack.peek().value) : true)
                            ) {

                        // Slide onto the target tower
                        Vector2 p2 = ((Tower) target).getStackPosition(held);
                        // Dropping back on the source tower is also accepted, since the element
                        // was already popped.
                        held.a(
                                Actions.b(
                                        Actions.b(p2.x, p2.y, 0.15f, Interpolation.d),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {

                                                AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
                                                Haptics.getInstance().vibrate();

                                                // Checked only after the slide ends, so the solved
                                                // animation starts with the element in place.
                                                Level024.this.checkSolved();

                                            }
                                        })
                                )
                        );

                        // Add to target
                        ((Tower) target).stack.add(held);

                    } else {

                        AudioManager.getInstance().playSound("sfx/main/error.mp3");

                        // Clear block of running tweens
                        held.m().clear();

                        // Slide back to starting point and stack on tower
                        held.a(
                                Actions.b(
                                        Actions.b(origin.x, origin.y, 0.15f, Interpolation.d),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {

                                                AudioManager.getInstance().playSound("sfx/levels/wood_hit.mp3");
                                                Haptics.getInstance().vibrate();

                                            }
                                        })
                                )
                        );

                        // Because it was the top element, putting it back restores the source
                        // stack's order.
                        stack.add(held);

                    }

                    super.b(event, x, y, pointer, button);

                }

            };
            b(towerDrag);

        }

    }

    public class Element extends Button {

        public Texture texture;

        public int value;

        private Element(int value) {

            super(0, 0, 0, 0);

            // Values are 1 and 3 to 7, and the texture loaded is el(8 - value): value 1 loads el7
            // and value 7 loads el1.
            this.value = value;

            // Elements ignore touches; the towers handle dragging
            setTouchable(Touchable.disabled);

            // Load the texture
            texture = (Texture) Assets.getInstance().get(AssetPaths.getInstance().levelFile(
                    Level024.this.levelNumber,
                    "el" + (8 - value) + ".png"
            ));
            f(texture.v(), texture.t());

            if (Settings.debug) {
                setColor(Color.s);
            }

        }

        /**
         * The batch color is reset, so neither the element's color nor parentAlpha tints the
         * texture.
         */
        @Override
        public void draw(Batch batch, float parentAlpha) {

            // Reset the tint
            batch.setColor(1, 1, 1, 1);

            // Draw the texture
            batch.draw(
                    texture,
                    E(),
                    F(),
                    texture.v(), texture.t()
            );

            super.draw(batch, parentAlpha);

        }

    }
}
