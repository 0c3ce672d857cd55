package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

/**
 * Nine items must be held one at a time in colour order 0, 1, 2, 0, ... Then the basket is dragged
 * until basket.getX() is at least 235, while no item has isTouchable() true.
 */
public class Level089 extends BaseLevel {

    public Basket basket;
    public com.badlogic.gdx.utils.Array<Item> items;
    public com.badlogic.gdx.scenes.scene2d.Group itemLayer;
    public Frame doorGroup;
    public boolean dragging;
    public Vector2 touchPoint;
    public Vector2 basketCenter;
    public float holdTime;
    public int currentIndex;
    public boolean resetPending;

    public Level089() {
        super();
        levelNumber = 89;
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
    }

    @Override
    public boolean isSolved() {
        // The basket drag keeps basket.getX() between 150 and 270, so only positions from 235 to 270
        // pass this check.
        if (basket.getX() < 235) {
            return false;
        }
        if (!areAllItemsSettled()) {
            return false;
        }

        return true;
    }

    @Override
    public void create() {
        super.create();

        addActor(new Background("gfx/game/stages/09/bg.jpg"));

        doorGroup = new Frame(levelNumber, "gfx/game/stages/09/", true);
        doorGroup.setDoorPositions(109, 120, 238, 120);
        doorGroup.setOrientation(Frame.Orientation.VERTICAL);
        addActor(doorGroup);

        new Sprite(levelNumber, "button.png", 362, 50, this);

        // creamos la capa de los items
        itemLayer = new com.badlogic.gdx.scenes.scene2d.Group();

        // añadimos los items iniciales
        items = new com.badlogic.gdx.utils.Array<Item>();
        // There are three items per colorIndex, and the pick order repeats 0, 1, 2, so each colour
        // comes up three times in nine deposits. These adds must happen before the Basket is
        // built, because its constructor reads items.size for fillStep.
        items.add(new Item(0, 50, 450, itemLayer));
        items.add(new Item(0, 120, 300, itemLayer));
        items.add(new Item(0, 400, 350, itemLayer));
        items.add(new Item(1, 200, 470, itemLayer));
        items.add(new Item(1, 230, 360, itemLayer));
        items.add(new Item(1, 190, 80, itemLayer));
        items.add(new Item(2, 60, 120, itemLayer));
        items.add(new Item(2, 300, 200, itemLayer));
        items.add(new Item(2, 390, 470, itemLayer));

        // creamos la cesta
        basket = new Basket(240, 50, this);

        // añade la capa de items al escenario
        addActor(itemLayer);

        // This must run after the basket exists, since it reads basket.getX() and its sizes to place
        // basketCenter. Called earlier, it would throw NullPointerException.
        setupInput();

        // Starting false means a wrong colour touched before the first deposit sends nothing home
        // and plays no error.
        resetPending = false;
    }

    @Override
    public void onSolved() {
        AudioManager.instance().playSuccess();
        // deshabilita que se pueda arrastrar la cesta
        basket.setTouchable(Touchable.disabled);
        basket.addAction(Actions.moveBy(10, -20, 0.4f, Interpolation.swingIn));
        doorGroup.open(0.5f);
    }

    public class Basket extends com.badlogic.gdx.scenes.scene2d.Group {
        public Sprite emptyImage;
        public Sprite fullImage;

        public float fillStep;

        /**
         * fillStep is 1 divided by items.size, so the item list must already be filled. A zero
         * items.size would give Infinity from the float division, not an exception.
         */
        private Basket(float x, float y, com.badlogic.gdx.scenes.scene2d.Group layer) {
            // posición
            setPosition(x, y);
            // añade la cesta a su capa
            layer.addActor(this);

            // añade las imagenes
            emptyImage = new Sprite(levelNumber, "basket_empty.png", 0, 0, this);
            fullImage = new Sprite(levelNumber, "basket_full.png", 0, 0, this);

            // tamaño (hay que hacerlo despues de añadir las imágenes)
            setSize(emptyImage.getWidth(), emptyImage.getHeight());

            // la imagen llena empieza oculta
            fullImage.setAlpha(0.0f);

            // cuánto se llena la cesta con cada item
            fillStep = 1.0f / items.size;
        }

        /**
         * This runs once per deposit, from the last step of that item's move into the basket, not
         * at the moment the hold completes.
         */
        public final void fill() {
            float targetAlpha = com.badlogic.gdx.math.MathUtils.clamp(fullImage.getAlpha() + fillStep, 0f, 1f);
            fullImage.addAction(Actions.alpha(targetAlpha, 0.3f, Interpolation.sineOut));
        }

        /**
         * Only resetItems calls this, right after sending unsettled items home.
         */
        public final void empty() {
            fullImage.addAction(Actions.alpha(0f, 0.3f, Interpolation.sineOut));
        }
    }

    public class Item extends com.badlogic.gdx.scenes.scene2d.Group {
        /**
         * Índice de color de 0 a 2
         */
        public final int colorIndex;

        /**
         * posición a la que vuelve al reiniciar
         */
        public Vector2 homePosition;

        /**
         * progreso de mantener pulsado sobre el item
         */
        public float holdProgress;

        /**
         * zona táctil
         */
        public Button hitArea;

        /**
         * colorIndex must be 0, 1 or 2 to ever match currentIndex, which only takes those values.
         */
        private Item(int colorIndex, float x, float y, com.badlogic.gdx.scenes.scene2d.Group layer) {
            // guardamos el índice de color
            this.colorIndex = colorIndex;

            // posición
            setPosition(x, y);
            // añade el item a su capa
            layer.addActor(this);

            // home position
            homePosition = new Vector2(x, y);

            // init holdProgress
            holdProgress = 0;

            // añadimos la imagen
            String suffix = "";
            if (colorIndex == 0) {
                suffix = "red";
            }
            else if (colorIndex == 1) {
                suffix = "yellow";
            }
            else if (colorIndex == 2) {
                suffix = "green";
            }
            Actor image = new Sprite(levelNumber, "item_" + suffix + ".png");
            image.setPosition(-image.getWidth() / 2, -image.getHeight() / 2);
            addActor(image);

            // hit area
            hitArea = new Button(-50, -50, 100, 100, this);

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playButtonClick();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        /**
         * This runs every frame for every item. Hold progress only grows while a finger is down,
         * isTouchable() is true and touchPoint lies in hitArea.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            // si el dedo está sobre el item empezamos a contar el tiempo
            if (dragging && isTouchable() && hitArea.contains(touchPoint.x - getX(), touchPoint.y - getY())) {
                // Holding the wrong colour calls resetItems every frame it is held, but only the
                // first call after a deposit does anything.
                if (colorIndex == currentIndex) {
                    holdProgress += delta;
                    // With holdTime 0.2, summed frame deltas must pass 0.2 before the item is
                    // deposited.
                    if (holdProgress > holdTime) {
                        // podemos depositarlo!

                        /* marcamos la cesta como pendiente de reset */
                        if (!resetPending)
                            resetPending = true;

                        /* marcamos el siguiente color */
                        currentIndex++;
                        // Wraps 2 back to 0, so the colour order repeats after green.
                        if (currentIndex == 3)
                            currentIndex = 0;

                        // audio
                        AudioManager.instance().playButtonClick();
                        VibrateManager.instance().vibrate();

                        // no puede volverse a depositar
                        setTouchable(Touchable.disabled);

                        // mueve el Item hacia dentro de la cesta y hace un scale 0
                        addAction(Actions.sequence(Actions.parallel(
                                        Actions.moveTo(basketCenter.x, basketCenter.y, 1, Interpolation.swingIn),
                                        Actions.scaleTo(0, 0, 1, Interpolation.pow4In)
                                ),
                                Actions.hide(),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        basket.fill();
                                    }
                                })
                        ));
                    } else {
                        // Below the threshold, setScale receives 1 + holdProgress, which stays under 1.2
                        // with holdTime 0.2.
                        setScale(1 + holdProgress);
                    }
                } else {
                    // el color es incorrecto... volvemos a empezar!
                    ((Level089) getLevel()).resetItems();
                }
            }
            // si no, reseteamos el tiempo
            else {
                // Sliding off the item, or lifting the finger, restarts its hold from zero.
                holdProgress = 0;
            }
        }

        /**
         * clearActions() runs first so a move toward the basket is dropped before heading home. An item
         * already at homePosition is restored at once; any other gets Touchable.enabled only after its
         * move ends.
         */
        public void returnHome() {
            // remove items actions
            clearActions();

            // reactivation
            setVisible(true);

            // si están en la home nos aseguramos de restaurarlos y activarlos
            if (getX() == homePosition.x && getY() == homePosition.y) {
                setScale(1.0f);
                setTouchable(Touchable.enabled);
            } else {
                // mueve el item hacia casa
                addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(homePosition.x, homePosition.y, 1, Interpolation.swingOut),
                                Actions.scaleTo(1, 1, 1, Interpolation.pow4Out)
                        ),
                        Actions.touchable(Touchable.enabled)
                ));
            }
        }
    }

    public final void setupInput() {
        // variables para la deteccion de los depositos
        dragging = false;
        currentIndex = 0;
        touchPoint = new Vector2();
        // The hold threshold each item compares its holdProgress against.
        holdTime = 0.2f;
        basketCenter = new Vector2();
        basketCenter.set(basket.getX() + basket.getWidth() / 2, basket.getY() + basket.getHeight() / 2);

        // arrastre horizontal de la cesta
        DragListener basketDrag = new DragListener() {
            // control de input
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playButtonClick();
                event.cancel();
                return super.touchDown(event, x, y, pointer, button);
            }

            // movimiento de la cesta
            @Override
            public void drag(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                float newX = basket.getX() + (x - getTouchDownX());
                // Keeps basket.getX() within 150 to 270, which bounds the solve check in isSolved.
                basket.setX(com.badlogic.gdx.math.MathUtils.clamp(newX, 150, 270));

                // Kept current so deposited items fly to where the basket is now, not where it
                // started.
                basketCenter.set(basket.getX() + basket.getWidth() / 2, basket.getY() + basket.getHeight() / 2);
            }

            @Override
            public void dragStop(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                // fin
                checkSolved();
            }
        };
        basketDrag.setTapSquareSize(1f);
        basket.addListener(basketDrag);

        // event de tocar la pantalla... para controlar el depósito de los items
        DragListener touchDrag = new DragListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // para detectar el multi touch
                if (com.badlogic.gdx.Gdx.input.isTouched(1)) {
                    // Declining here leaves dragging and touchPoint unchanged while Gdx.input.isTouched(1)
                    // holds.
                    return false;
                }
                dragging = true;
                touchPoint.set(x, y);
                return super.touchDown(event, x, y, pointer, button);
            }

           // se levanta el dedo
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // fin de los depósitos
                dragging = false;
                // Reset so no item keeps matching the last finger position after release.
                touchPoint.set(0, 0);

                // si quedan items sin depositar los devolvemos a su sitio
                if (!areAllItemsSettled()) {
                    // Lifting the finger with items left undeposited sends them home, provided at
                    // least one deposit happened since the last reset.
                    resetItems();
                } else {
                    checkSolved();
                }

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                touchPoint.set(x, y);
                super.drag(event, x, y, pointer);
            }
        };
        touchDrag.setTapSquareSize(1f);
        addListener(touchDrag);
    }

    /**
     * An empty list counts as settled.
     */
    public final boolean areAllItemsSettled(){
        for (Item item : items) {
            if (item.isTouchable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reinicio de los items
     */
    public final void resetItems() {
        // resetPending makes repeated calls between deposits do nothing, so the error sound and
        // the return trips happen once.
        if (resetPending) {
            // marcamos la cesta como ya reseteada
            resetPending = false;

            // sonido
            AudioManager.instance().playError();
            // orden de color
            currentIndex = 0;
            // item's to home position
            for (Item item : items) {
                // Items with isTouchable() true are skipped and stay where they are.
                if (!item.isTouchable()) {
                    item.returnHome();
                }
            }
            // vaciamos la cesta visualmente
            basket.empty();
        }
    }
}
