/*
 * Runs a puzzle where the player drags mushrooms out of a basket onto four stands until their
 * counts are 1, 2, 1 and 3. The basket keeps a stack of twenty hidden mushrooms. A touch on the
 * basket pops one and the drag carries it. On release a hit test in level coordinates decides
 * whether it goes onto a Stand or animates back into the pool. Tapping a stand pops its top
 * mushroom and sends it back to the basket. Each push onto or release from a stand calls
 * checkSolved, and onSolved clears the mushrooms and stands away before opening the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

import java.util.Stack;

public class Level090 extends BaseLevel {

    /**
     * Each stands[i] is compared with targetCounts[i], so both arrays must have the same length
     * and order; here four stands meet four targets.
     */
    public Stand[] stands;
    public int[] targetCounts;
    public Basket basket;
    public com.badlogic.gdx.scenes.scene2d.Group mushroomLayer;
    public Frame doorGroup;
    /**
     * Read by each Stand constructor for its slot count and by the Basket for its pool size.
     */
    public int mushroomCapacity;
    public Sprite clock;
    public Sprite standsImage;

    public Level090() {
        super();
        levelNumber = 90;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public boolean isSolved() {
        // registro de depuración del estado de los stands
        if (Config.debug) {
            // Builds a line such as "1 - 2 - 0 - 3 - ", with a trailing separator, only when
            // Config.debug is set.
            String result = "";
            for (Stand stand : stands) {
                result = result + stand.getMushroomCount() + " - ";
            }
            LogManager.instance().log(result);
        }

        // Returns false at the first mismatch; for example, counts 1, 2, 1, 2 fail at i = 3
        // because 2 differs from 3.
        for (int i = 0; i < stands.length; i++) {
            if (stands[i].getMushroomCount() != targetCounts[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void create() {
        super.create();

        // Must be set before the stands and basket are built: each stand sizes slotHeights from
        // it, and the basket builds 5 * 4 = 20 mushrooms from it.
        mushroomCapacity = 5;

        addActor(new Background("gfx/game/stages/09/bg.jpg"));

        doorGroup = new Frame(levelNumber, "gfx/game/stages/09/", true);
        doorGroup.setDoorPositions(109, 120, 238, 120);
        doorGroup.setOrientation(Frame.Orientation.VERTICAL);
        addActor(doorGroup);

        clock = new Sprite(levelNumber, "clock.png", 175, 446, this);

        standsImage = new Sprite(levelNumber, "stands.png", 46, 55, this);

        // añadimos los stands
        stands = new Stand[4];
        // Stands are 108 apart in x and each is 100 wide, so an 8-unit gap separates neighbours,
        // and a drop there finds no Stand.
        stands[0] = new Stand(0, 25, 50, this);
        stands[1] = new Stand(1, 133, 50, this);
        stands[2] = new Stand(2, 241, 50, this);
        stands[3] = new Stand(3, 349, 50, this);

        // creamos la capa de los mushrooms
        mushroomLayer = new com.badlogic.gdx.scenes.scene2d.Group();

        // creamos la cesta
        basket = new Basket( 338, -75, this);

        // añade la capa de mushrooms al escenario
        addActor(mushroomLayer);

        // target mushroom count
        targetCounts = new int[]{1, 2, 1, 3};

        // Runs last in create, after clock has been built.
        resetClock();
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        // deshabilita que se puedan arrastrar los elementos
        basket.setTouchable(Touchable.disabled);
        // Hiding a stand does not hide its mushrooms, because they live in mushroomLayer; they
        // stay visible, wait 0.6 s, rise 600 and then hide.
        for (Stand stand : stands) {
            for (Mushroom mushroom : stand.mushrooms){
                mushroom.addAction(Actions.sequence(
                    Actions.delay(0.6f),
                    Actions.moveBy(0, 600, 1, Interpolation.pow3In),
                    Actions.hide()
                ));
            }
            stand.setVisible(false);
        }
        // The 1.6 s delay equals the mushrooms' 0.6 s delay plus their 1 s rise, so the stands
        // image slides out only after they have gone.
        standsImage.addAction(Actions.sequence(
            Actions.delay(1.6f),
            Actions.moveBy(-480, 0, 1, Interpolation.swingIn),
            Actions.hide()
        ));
        doorGroup.open(2f);
    }

    public class Stand extends com.badlogic.gdx.scenes.scene2d.Group {
        public Stack<Mushroom> mushrooms;
        public float[] slotHeights;

        private Stand(int id, float x, float y, com.badlogic.gdx.scenes.scene2d.Group layer) {
            // posición
            setPosition(x, y);
            // añade el stand a su capa
            layer.addActor(this);

            // tamaño
            setSize(100, 450);

            // área táctil
            com.badlogic.gdx.scenes.scene2d.Actor hitArea = new Button(0, 0, getWidth(), getHeight());
            // With the button untouchable, a hit inside the stand's 100 by 450 bounds resolves to
            // the Stand group itself, which is what the basket's instanceof Stand check looks for.
            hitArea.setTouchable(Touchable.disabled);
            addActor(hitArea);

            // alturas
            slotHeights = new float[mushroomCapacity];
            // With height 450 and capacity 5, the slots sit at 70, 142, 214, 286 and 358 above the
            // stand's y.
            for (int i = 0; i < mushroomCapacity; i++) {
                // Slot i sits at 70 + getHeight() * 0.8 * i / 5. Slot 0 is at 70, and the top slot (i = 4)
                // is at 70 + 0.64 * getHeight().
                slotHeights[i] = (getHeight() * 0.8f) * ((float)i / (float)mushroomCapacity) + 70;
            }

            // creando el montón de mushrooms
            mushrooms = new Stack<Mushroom>();

            // touch detection
            addListener(new ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    // A tap removes only the top mushroom, the one pushed last.
                    releaseTopMushroom();
                }
            });
        }

        public void pushMushroom(final Mushroom mushroom) {
            AudioManager.instance().playButtonClick();
            // Pushing before the slot is chosen makes getMushroomCount() - 1 the new mushroom's
            // index; the third mushroom lands at slotHeights[2], 214 above the stand.
            mushrooms.push(mushroom);
            // Drops any action still queued on the mushroom, so only the rise to the stand's top
            // (0.95 of its height) and the drop into its slot run.
            mushroom.clearActions();
            mushroom.addAction(Actions.sequence(
                    Actions.moveTo(getX()+ getWidth() /2, getY() + getHeight()*0.95f, 0.3f, Interpolation.sineOut),
                    Actions.moveTo(getX() + getWidth() /2, getY() + slotHeights[getMushroomCount()-1], 0.3f, Interpolation.sine)
            ));
            // comprobamos el objetivo
            checkSolved();
        }

        public void releaseTopMushroom() {
            if (mushrooms.size() == 0) {
                return;
            }
            // pop from stack
            final Mushroom top = mushrooms.pop();
            top.clearActions();
            top.addAction(Actions.sequence(
                    Actions.moveTo(getX()+ getWidth() /2, getY() + getHeight()*0.95f, 0.3f, Interpolation.sineOut),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The mushroom rejoins the basket's pool only after it has risen to
                            // the stand top and returnMushroom's 0.5 s shrink has finished.
                            basket.returnMushroom(top);
                        }
                    })
            ));
            // comprobamos el objetivo
            checkSolved();
        }

        /**
         * With capacity 5, a stand holding five mushrooms rejects further drops, and those are
         * sent back to the basket.
         */
        public boolean isFull() {
            return getMushroomCount() == mushroomCapacity;
        }

        public int getMushroomCount() {
            return mushrooms.size();
        }
    }

    public class Basket extends com.badlogic.gdx.scenes.scene2d.Group {
        public Stack<Mushroom> mushrooms;

        private Basket(float x, float y, com.badlogic.gdx.scenes.scene2d.Group layer) {
            // posición
            setPosition(x, y);
            // añade la cesta a su capa
            layer.addActor(this);

            // añade la imagen
            com.badlogic.gdx.scenes.scene2d.Actor image = new Sprite(levelNumber, "basket.png", this);
            // The height is 1.3 times the image, so the basket's touch area reaches above the
            // drawn basket.
            setSize(image.getWidth(), image.getHeight() * 1.3f);

            // mushrooms de la cesta!
            com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable region = getDrawable("mushroom.png");
            // creando el montón de mushrooms
            mushrooms = new Stack<Mushroom>();
            // Twenty mushrooms match four stands each filled to capacity 5.
            final int count = mushroomCapacity * 4;
            for (int i=0; i < count; i++) {
                Mushroom mushroom = new Mushroom(region);
                mushroom.setVisible(false);
                mushrooms.push(mushroom);
                // Mushrooms go into mushroomLayer, not into the basket, so that layer must exist
                // before the Basket is built.
                mushroomLayer.addActor(mushroom);
            }

            DragListener basketDrag = new DragListener() {
                // Holds the mushroom taken in touchDown, so drag and touchUp of the same gesture
                // act on it.
                public Mushroom mushroom;

                // control de input
                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    // ignore multitouch
                    if (com.badlogic.gdx.Gdx.input.isTouched(1)) {
                        // Declining a second finger keeps one carried mushroom per gesture.
                        return false;
                    }
                    mushroom = popMushroom();
                    if (mushroom == null) {
                        // With an empty pool the touch is declined, so drag and touchUp never run
                        // without a mushroom.
                        return false;
                    }
                    AudioManager.instance().playButtonClick();
                    // scene2d clamps a z-index past the child count to the last position, so the
                    // carried mushroom draws above the rest of the layer.
                    mushroom.setZIndex(100);
                    mushroom.setScale(0f);
                    mushroom.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
                    mushroom.setVisible(true);
                    // The listener gives x and y in basket space; adding the basket's position
                    // turns them into level coordinates, since the basket is a child of the level.
                    mushroom.setPosition(getX() + x, getY() + y);
                    return super.touchDown(event, x, y, pointer, button);
                }

                // up released
                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    // check mushroom position
                    com.badlogic.gdx.scenes.scene2d.Actor target = getLevel().hit(getX() + x, getY() + y, true);
                    // Mushrooms are untouchable, so the hit test reaches whatever lies under the
                    // finger; a null result or any target that is not a Stand sends the mushroom
                    // back.
                    if (target == null || !(target instanceof Stand)) {
                        returnMushroom(mushroom);
                    } else {
                        Stand targetStand = (Stand) target;

                        // add mushroom to stand
                        if (!targetStand.isFull()) {
                            targetStand.pushMushroom(mushroom);
                        } else {
                            // A full stand also sends the mushroom back, so no stand ever holds
                            // more than capacity.
                            returnMushroom(mushroom);
                        }
                    }
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void drag(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                    // Moving by the listener's deltas keeps the mushroom at the same offset from
                    // the finger.
                    mushroom.moveBy(getDeltaX(), getDeltaY());
                }
            };
            basketDrag.setTapSquareSize(1f);
            addListener(basketDrag);
        }

        public Mushroom popMushroom() {
            if (mushrooms.size() == 0) {
                return null;
            }
            // Pops the mushroom pushed last, so a mushroom returned a moment ago is the next one
            // handed out.
            return mushrooms.pop();
        }

        public void returnMushroom(final Mushroom mushroom) {
            // Shrinks the mushroom toward mid-width and 0.6 of the basket's height over 0.5 s,
            // hides it, and only then pushes it back, so until then popMushroom cannot hand it
            // out.
            mushroom.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(getX() + getWidth() * 0.5f, getY() + getHeight() * 0.6f, 0.5f, Interpolation.sine),
                            Actions.scaleTo(0, 0, 0.5f, Interpolation.pow4In)
                    ),
                    Actions.hide(),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            mushrooms.push(mushroom);
                        }
                    })
            ));
        }
    }


    public class Mushroom extends com.badlogic.gdx.scenes.scene2d.Group {
        private Mushroom(com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable region) {
            // ignora los eventos táctiles para que los reciba lo que hay debajo
            setTouchable(Touchable.disabled);

            // añadimos la imagen
            com.badlogic.gdx.scenes.scene2d.Actor image = new Sprite(region);
            // Centres the image on the group's origin, so the positions set by the moves above
            // mark the mushroom's centre.
            image.setPosition(-image.getWidth() /2, -image.getHeight() /2);
            addActor(image);

            // tamaño
            setSize(image.getWidth(), image.getHeight());
        }
    }

    public final void resetClock() {
        clock.disableTouch();
    }
}
