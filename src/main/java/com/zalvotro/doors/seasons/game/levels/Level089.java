package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.b_2;
import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.l.d_2;
import c.e.a.a0.a.l.g;
import c.e.a.w.f;
import c.e.a.w.n;
import com.puzzle.doors.app.core.assets.AssetType;
import com.puzzle.doors.app.core.game.levels.BaseLevel;
import com.puzzle.doors.app.core.managers.AudioManager;
import com.puzzle.doors.app.core.managers.Haptics;
import com.puzzle.doors.app.ui.actors.Background;
import com.puzzle.doors.app.ui.actors.Door;
import com.puzzle.doors.app.ui.actors.Frame;
import com.puzzle.doors.app.ui.actors.HitArea;
import com.puzzle.doors.app.ui.actors.Sprite;

/**
 * Nine items must be held one at a time in colour order 0, 1, 2, 0, ... Then the basket is dragged
 * until basket.E() is at least 235, while no item has I() true.
 */
public class Level089 extends BaseLevel {

    public Basket basket;
    public c.e.a.b0.a_2<Item> items;
    public c.e.a.a0.a.e_2 itemLayer;
    public Frame doorGroup;
    public boolean dragging;
    public n touchPoint;
    public n basketCenter;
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
        // The basket drag keeps basket.E() between 150 and 270, so only positions from 235 to 270
        // pass this check.
        if (basket.E() < 235) {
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

        b(new Background("gfx/game/stages/09/bg.jpg"));

        doorGroup = new Frame(levelNumber, "gfx/game/stages/09/", true);
        doorGroup.d(109, 120, 238, 120);
        doorGroup.setOrientation(Door.Orientation.VERTICAL);
        b(doorGroup);

        new Sprite(levelNumber, "button.png", 362, 50, this);

        // creamos la capa de los items
        itemLayer = new c.e.a.a0.a.e_2();

        // añadimos los items iniciales
        items = new c.e.a.b0.a_2<Item>();
        // There are three items per colorIndex, and the pick order repeats 0, 1, 2, so each colour
        // comes up three times in nine deposits. These adds must happen before the Basket is
        // built, because its constructor reads items.b for fillStep.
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
        b(itemLayer);

        // This must run after the basket exists, since it reads basket.E() and its sizes to place
        // basketCenter. Called earlier, it would throw NullPointerException.
        setupInput();

        // Starting false means a wrong colour touched before the first deposit sends nothing home
        // and plays no error.
        resetPending = false;
    }

    @Override
    public void onSolved() {
        AudioManager.getInstance().playSuccess();
        // deshabilita que se pueda arrastrar la cesta
        basket.a(i.disabled);
        basket.a(a_2.a(10, -20, 0.4f, f.p));
        doorGroup.l(0.5f);
    }

    public class Basket extends c.e.a.a0.a.e_2 {
        public Sprite emptyImage;
        public Sprite fullImage;

        public float fillStep;

        /**
         * fillStep is 1 divided by items.b, so the item list must already be filled. A zero
         * items.b would give Infinity from the float division, not an exception.
         */
        private Basket(float x, float y, c.e.a.a0.a.e_2 layer) {
            // posición
            d(x, y);
            // añade la cesta a su capa
            layer.b(this);

            // añade las imagenes
            emptyImage = new Sprite(levelNumber, "basket_empty.png", 0, 0, this);
            fullImage = new Sprite(levelNumber, "basket_full.png", 0, 0, this);

            // tamaño (hay que hacerlo despues de añadir las imágenes)
            f(emptyImage.D(), emptyImage.p());

            // la imagen llena empieza oculta
            fullImage.m(0.0f);

            // cuánto se llena la cesta con cada item
            fillStep = 1.0f / items.b;
        }

        /**
         * This runs once per deposit, from the last step of that item's move into the basket, not
         * at the moment the hold completes.
         */
        public final void fill() {
            float targetAlpha = c.e.a.w.g.a(fullImage.R() + fillStep, 0f, 1f);
            fullImage.a(a_2.a(targetAlpha, 0.3f, f.n));
        }

        /**
         * Only resetItems calls this, right after sending unsettled items home.
         */
        public final void empty() {
            fullImage.a(a_2.a(0f, 0.3f, f.n));
        }
    }

    public class Item extends c.e.a.a0.a.e_2 {
        /**
         * Índice de color de 0 a 2
         */
        public final int colorIndex;

        /**
         * posición a la que vuelve al reiniciar
         */
        public n homePosition;

        /**
         * progreso de mantener pulsado sobre el item
         */
        public float holdProgress;

        /**
         * zona táctil
         */
        public HitArea hitArea;

        /**
         * colorIndex must be 0, 1 or 2 to ever match currentIndex, which only takes those values.
         */
        private Item(int colorIndex, float x, float y, c.e.a.a0.a.e_2 layer) {
            // guardamos el índice de color
            this.colorIndex = colorIndex;

            // posición
            d(x, y);
            // añade el item a su capa
            layer.b(this);

            // home position
            homePosition = new n(x, y);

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
            b_2 image = new Sprite(levelNumber, "item_" + suffix + ".png");
            image.d(-image.D() / 2, -image.p() / 2);
            b(image);

            // hit area
            hitArea = new HitArea(-50, -50, 100, 100, this);

            b(new d_2() {
                @Override
                public boolean a(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                    AudioManager.getInstance().playClick();
                    return super.a(event, x, y, pointer, button);
                }
            });
        }

        /**
         * This runs every frame for every item. Hold progress only grows while a finger is down,
         * I() is true and touchPoint lies in hitArea.
         */
        @Override
        public void a(float delta) {
            super.a(delta);
            // si el dedo está sobre el item empezamos a contar el tiempo
            if (dragging && I() && hitArea.contains(touchPoint.a - E(), touchPoint.b - F())) {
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
                        AudioManager.getInstance().playClick();
                        Haptics.getInstance().vibrate();

                        // no puede volverse a depositar
                        a(i.disabled);

                        // mueve el Item hacia dentro de la cesta y hace un scale 0
                        a(a_2.b(a_2.a(
                                        a_2.b(basketCenter.a, basketCenter.b, 1, f.p),
                                        a_2.d(0, 0, 1, f.j)
                                ),
                                a_2.a(),
                                a_2.a(new Runnable() {
                                    @Override
                                    public void run() {
                                        basket.fill();
                                    }
                                })
                        ));
                    } else {
                        // Below the threshold, f receives 1 + holdProgress, which stays under 1.2
                        // with holdTime 0.2.
                        f(1 + holdProgress);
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
         * j() runs first so a move toward the basket is dropped before heading home. An item
         * already at homePosition is restored at once; any other gets i.enabled only after its
         * move ends.
         */
        public void returnHome() {
            // remove items actions
            j();

            // reactivation
            b(true);

            // si están en la home nos aseguramos de restaurarlos y activarlos
            if (E() == homePosition.a && F() == homePosition.b) {
                f(1.0f);
                a(i.enabled);
            } else {
                // mueve el item hacia casa
                a(a_2.b(
                        a_2.a(
                                a_2.b(homePosition.a, homePosition.b, 1, f.q),
                                a_2.d(1, 1, 1, f.k)
                        ),
                        a_2.a(i.enabled)
                ));
            }
        }
    }

    public final void setupInput() {
        // variables para la deteccion de los depositos
        dragging = false;
        currentIndex = 0;
        touchPoint = new n();
        // The hold threshold each item compares its holdProgress against.
        holdTime = 0.2f;
        basketCenter = new n();
        basketCenter.b(basket.E() + basket.D() / 2, basket.F() + basket.p() / 2);

        // arrastre horizontal de la cesta
        g basketDrag = new g() {
            // control de input
            @Override
            public boolean a(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playClick();
                event.a();
                return super.a(event, x, y, pointer, button);
            }

            // movimiento de la cesta
            @Override
            public void c(c.e.a.a0.a.f event, float x, float y, int pointer) {
                float newX = basket.E() + (x - e());
                // Keeps basket.E() within 150 to 270, which bounds the solve check in isSolved.
                basket.j(c.e.a.w.g.a(newX, 150, 270));

                // Kept current so deposited items fly to where the basket is now, not where it
                // started.
                basketCenter.b(basket.E() + basket.D() / 2, basket.F() + basket.p() / 2);
            }

            @Override
            public void e(c.e.a.a0.a.f event, float x, float y, int pointer) {
                // fin
                checkSolved();
            }
        };
        basketDrag.a(1f);
        basket.b(basketDrag);

        // event de tocar la pantalla... para controlar el depósito de los items
        g touchDrag = new g() {
            @Override
            public boolean a(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                // para detectar el multi touch
                if (c.e.a.g.d.b(1)) {
                    // Declining here leaves dragging and touchPoint unchanged while c.e.a.g.d.b(1)
                    // holds.
                    return false;
                }
                dragging = true;
                touchPoint.b(x, y);
                return super.a(event, x, y, pointer, button);
            }

           // se levanta el dedo
            @Override
            public void b(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                // fin de los depósitos
                dragging = false;
                // Reset so no item keeps matching the last finger position after release.
                touchPoint.b(0, 0);

                // si quedan items sin depositar los devolvemos a su sitio
                if (!areAllItemsSettled()) {
                    // Lifting the finger with items left undeposited sends them home, provided at
                    // least one deposit happened since the last reset.
                    resetItems();
                } else {
                    checkSolved();
                }

                super.b(event, x, y, pointer, button);
            }

            @Override
            public void c(c.e.a.a0.a.f event, float x, float y, int pointer) {
                touchPoint.b(x, y);
                super.c(event, x, y, pointer);
            }
        };
        touchDrag.a(1f);
        b(touchDrag);
    }

    /**
     * An empty list counts as settled.
     */
    public final boolean areAllItemsSettled(){
        for (Item item : items) {
            if (item.I()) {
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
            AudioManager.getInstance().playError();
            // orden de color
            currentIndex = 0;
            // item's to home position
            for (Item item : items) {
                // Items with I() true are skipped and stay where they are.
                if (!item.I()) {
                    item.returnHome();
                }
            }
            // vaciamos la cesta visualmente
            basket.empty();
        }
    }
}
