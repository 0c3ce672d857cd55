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
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;

/**
 * Puzzle based on the Towers of Hanoi.
 */

public class Level024 extends BaseLevel {

    public Frame door;
    public PuzzleGame puzzle;
    public float towerWidth, towerHeight;

    public Level024() {

        super();

        levelNumber = 24;
        assets.add(AssetType.SOUND, "sfx/levels/wood_hit.mp3");

    }

    @Override
    public void create() {
        super.create();

        // Instantiate the background
        Background background = new Background(levelNumber);

        // Configure door
        door = new Frame(levelNumber);
        door.setDoorPositions(126, 133, 241, 133);

        // Config towers
        towerWidth = 150;
        towerHeight = 500;

        // Draw puzzle
        puzzle = new PuzzleGame();

        // Add actors
        addActor(background);
        addActor(door);
        addActor(puzzle);

    }

    @Override
    public boolean isSolved() {

        // Iterate thru towers
        for (Tower tower : puzzle.towers) {

            // If any of the towers has all elements in it
            if (tower.stack.size == puzzle.getElementCount()) {
                return true;
            }

        }

        return false;

    }

    @Override
    public void onSolved() {

        AudioManager.instance().playImpact();

        // Block further puzzle interaction
        puzzle.setTouchable(Touchable.disabled);

        // Starting 2 to the left and then alternating +4 and -4 keeps the shake centred: -2, +2,
        // -2 and so on.
        puzzle.moveBy(-2.0f, 0.0f);

        // Keep shaking
        puzzle.addAction(Actions.forever(
                Actions.sequence(
                        Actions.moveBy(4.0f, 0.0f, 0.1f),
                        Actions.moveBy(-4.0f, 0.0f, 0.1f)
                )
        ));

        // Drop the puzzle down
        puzzle.addAction(Actions.sequence(
                Actions.moveBy(0.0f, -600.0f, 1.0f, Interpolation.pow3In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // Hide puzzle
                        puzzle.setVisible(false);

                        door.open();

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
            for (Tower tower : towers) {
                // Towers are added before the elements, so the elements draw over them.
                addActor(tower);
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
                addActor(elements.get(i));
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

            if (Config.debug) {
                setColor(Color.BLUE);
            }

            // Initialize elements array
            stack = new Array<>();

            addDragListener();

        }

        /**
         * Only elements already in stack are counted, so callers must ask for the position before
         * adding the element. The x offset is half the spare width: with towerWidth 150 and
         * element.getWidth() of 100, it is 150 - 100 - 25 = 25.
         */
        public Vector2 getStackPosition(Element element) {

            // Instantiate y counter
            float stackHeight = 0;

            // Iterate thru elements, incrementing stackHeight by most of each element's height
            for (Element stacked : stack) {
                // Stacking at 0.9 of each height makes neighbours overlap by 10%. Two elements of
                // height 40 below put the next one 72 above the tower.
                stackHeight += stacked.getHeight() * 0.9f;
            }

            // Return loc
            return new Vector2(getX() + (towerWidth - element.getWidth() - (towerWidth - element.getWidth()) / 2), getY() + stackHeight);

        }

        public void stackElement(Element element) {

            // Set pos to stack position
            Vector2 position = getStackPosition(element);
            element.setPosition(position.x, position.y);

            // Add to stack
            stack.add(element);

        }

        public final void addDragListener() {

            // Drag listener for elements
            DragListener towerDrag = new DragListener() {


                Vector2 origin = new Vector2();
                Vector2 lastTouch = new Vector2();
                Element held;
                Actor target;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Only the first pointer can pick up an element.
                    if (pointer > 0) {
                        return false;
                    }

                    if (stack.size > 0) {

                        AudioManager.instance().playButtonClick();

                        held = stack.peek();

                        // Draw the held element above the others
                        held.setZIndex(100);

                        // Ignore while the element is moving
                        if (held.getActions().size > 0) {
                            return false;
                        }

                        // Save where block started
                        origin.set(held.getX(), held.getY());

                        // Center on finger
                        held.setPosition(Tower.this.getX() + x - held.getWidth() / 2, Tower.this.getY() + y);

                        // Remember the touch position
                        lastTouch.set(x, y);

                        // Free element from tower
                        stack.pop();

                        // The element is popped before the drag starts, so while held it belongs
                        // to no stack. Both the accept and the reject branch must add it back
                        // somewhere.
                        return super.touchDown(event, x, y, pointer, button);

                    }

                    return false;

                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {

                    // Move block by the increase in coordinates since last position
                    held.moveBy(x - lastTouch.x, y - lastTouch.y);

                    // Save new position
                    lastTouch.set(x, y);

                    super.touchDragged(event, x, y, pointer);

                }

                // x and y are relative to the tower the drag began on, so they are shifted by its
                // getX() and getY() before puzzle.hit. Elements are untouchable, so an element is never
                // the target.
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    // Find the actor under the release point
                    target = puzzle.hit(Tower.this.getX() + x, Tower.this.getY() + y, true);

                    // Log the release point
                    LogManager.instance().log("tUp", Tower.this.getX() + x + "-" + (Tower.this.getY() + y));

                    // Accept if the target is a tower, the element is not moving and the target's top element has a value no lower than the held one
                    if (
                            target != null
                                    && target instanceof Tower
                                    && held.getActions().size == 0
                                    && (((Tower) target).stack.size > 0 ? (held.value <= ((Tower) target).stack.peek().value) : true)
                            ) {

                        // Slide onto the target tower
                        Vector2 targetPosition = ((Tower) target).getStackPosition(held);
                        // Dropping back on the source tower is also accepted, since the element
                        // was already popped.
                        held.addAction(
                                Actions.sequence(
                                        Actions.moveTo(targetPosition.x, targetPosition.y, 0.15f, Interpolation.pow2In),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {

                                                AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                                                VibrateManager.instance().vibrate();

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

                        AudioManager.instance().play("sfx/main/error.mp3");

                        // Clear block of running tweens
                        held.getActions().clear();

                        // Slide back to starting point and stack on tower
                        held.addAction(
                                Actions.sequence(
                                        Actions.moveTo(origin.x, origin.y, 0.15f, Interpolation.pow2In),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {

                                                AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                                                VibrateManager.instance().vibrate();

                                            }
                                        })
                                )
                        );

                        // Because it was the top element, putting it back restores the source
                        // stack's order.
                        stack.add(held);

                    }

                    super.touchUp(event, x, y, pointer, button);

                }

            };
            addListener(towerDrag);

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
            texture = ResManager.instance().get(ResManager.instance().getPath(
                    Level024.this.levelNumber,
                    "el" + (8 - value) + ".png"
            ));
            setSize(texture.getWidth(), texture.getHeight());

            if (Config.debug) {
                setColor(Color.GREEN);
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
                    getX(),
                    getY(),
                    texture.getWidth(), texture.getHeight()
            );

            super.draw(batch, parentAlpha);

        }

    }
}
