package com.zalvotro.doors.seasons.game.levels;

import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.l.d_2;
import c.e.a.a0.a.l.g;
import c.e.a.w.f;
import com.puzzle.doors.app.config.Config;
import com.puzzle.doors.app.core.assets.AssetType;
import com.puzzle.doors.app.core.game.levels.BaseLevel;
import com.puzzle.doors.app.core.managers.AudioManager;
import com.puzzle.doors.app.core.managers.Logger;
import com.puzzle.doors.app.ui.actors.Background;
import com.puzzle.doors.app.ui.actors.Door;
import com.puzzle.doors.app.ui.actors.Frame;
import com.puzzle.doors.app.ui.actors.HitArea;
import com.puzzle.doors.app.ui.actors.Sprite;

import java.util.Stack;

/**
 * Mushrooms are dragged from the basket onto four stands. The level is solved when each stand
 * holds exactly its targetCounts entry.
 */
public class Level090 extends BaseLevel {

    public Stand[] stands;
    public int[] targetCounts;
    public Basket basket;
    public c.e.a.a0.a.e_2 mushroomLayer;
    public Frame doorGroup;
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
            // Counts 1, 2, 1, 3 log as "1 - 2 - 1 - 3 - ".
            String result = "";
            for (Stand stand : stands) {
                result = result + stand.getMushroomCount() + " - ";
            }
            Logger.getInstance().log(result);
        }

        // targetCounts is matched to stands by index and needs at least as many entries as there
        // are stands.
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

        // This must be set first. Each Stand sizes slotHeights from it, and the Basket, built
        // after mushroomLayer, makes mushroomCapacity * 4 mushrooms: 20 for four stands of 5.
        mushroomCapacity = 5;

        b(new Background("gfx/game/stages/09/bg.jpg"));

        doorGroup = new Frame(levelNumber, "gfx/game/stages/09/", true);
        doorGroup.d(109, 120, 238, 120);
        doorGroup.setOrientation(Door.Orientation.VERTICAL);
        b(doorGroup);

        clock = new Sprite(levelNumber, "clock.png", 175, 446, this);

        standsImage = new Sprite(levelNumber, "stands.png", 46, 55, this);

        // añadimos los stands
        stands = new Stand[4];
        // Stands sit 108 apart in x: 25, 133, 241 and 349.
        stands[0] = new Stand(0, 25, 50, this);
        stands[1] = new Stand(1, 133, 50, this);
        stands[2] = new Stand(2, 241, 50, this);
        stands[3] = new Stand(3, 349, 50, this);

        // creamos la capa de los mushrooms
        mushroomLayer = new c.e.a.a0.a.e_2();

        // creamos la cesta
        basket = new Basket( 338, -75, this);

        // añade la capa de mushrooms al escenario
        b(mushroomLayer);

        // target mushroom count
        targetCounts = new int[]{1, 2, 1, 3};

        resetClock();
    }

    @Override
    public void onSolved() {
        AudioManager.getInstance().playSuccess();
        // deshabilita que se puedan arrastrar los elementos
        basket.a(i.disabled);
        for (Stand stand : stands) {
            for (Mushroom mushroom : stand.mushrooms){
                mushroom.a(a_2.b(
                    a_2.b(0.6f),
                    a_2.a(0, 600, 1, f.g_3),
                    a_2.a()
                ));
            }
            stand.b(false);
        }
        standsImage.a(a_2.b(
            a_2.b(1.6f),
            a_2.a(-480, 0, 1, f.p),
            a_2.a()
        ));
        doorGroup.l(2f);
    }

    public class Stand extends c.e.a.a0.a.e_2 {
        public Stack<Mushroom> mushrooms;
        public float[] slotHeights;

        private Stand(int id, float x, float y, c.e.a.a0.a.e_2 layer) {
            // posición
            d(x, y);
            // añade el stand a su capa
            layer.b(this);

            // tamaño
            f(100, 450);

            // área táctil
            c.e.a.a0.a.b_2 hitArea = new HitArea(0, 0, D(), p());
            hitArea.a(i.disabled);
            b(hitArea);

            // alturas
            slotHeights = new float[mushroomCapacity];
            for (int i = 0; i < mushroomCapacity; i++) {
                // Slot i sits at 70 + p() * 0.8 * i / 5. Slot 0 is at 70, and the top slot (i = 4)
                // is at 70 + 0.64 * p().
                slotHeights[i] = (p() * 0.8f) * ((float)i / (float)mushroomCapacity) + 70;
            }

            // creando el montón de mushrooms
            mushrooms = new Stack<Mushroom>();

            // touch detection
            b(new d_2() {
                @Override
                public void b(c.e.a.a0.a.f event, float x, float y) {
                    // Tapping a stand sends its top mushroom back to the basket.
                    releaseTopMushroom();
                }
            });
        }

        public void pushMushroom(final Mushroom mushroom) {
            AudioManager.getInstance().playClick();
            mushrooms.push(mushroom);
            mushroom.j();
            // The push comes first so getMushroomCount() - 1 is the new top slot. On a full stand
            // that index reaches mushroomCapacity and throws ArrayIndexOutOfBoundsException, so
            // callers check isFull first.
            mushroom.a(a_2.b(
                    a_2.b(E()+ D() /2, F() + p()*0.95f, 0.3f, f.n),
                    a_2.b(E() + D() /2, F() + slotHeights[getMushroomCount()-1], 0.3f, f.l)
            ));
            // comprobamos el objetivo
            checkSolved();
        }

        public void releaseTopMushroom() {
            // An empty stand ignores the tap.
            if (mushrooms.size() == 0) {
                return;
            }
            // pop from stack
            final Mushroom top = mushrooms.pop();
            // The popped mushroom is in neither stack until its move ends and returnMushroom
            // pushes it back.
            top.j();
            top.a(a_2.b(
                    a_2.b(E()+ D() /2, F() + p()*0.95f, 0.3f, f.n),
                    a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            basket.returnMushroom(top);
                        }
                    })
            ));
            // comprobamos el objetivo
            checkSolved();
        }

        public boolean isFull() {
            return getMushroomCount() == mushroomCapacity;
        }

        public int getMushroomCount() {
            return mushrooms.size();
        }
    }

    public class Basket extends c.e.a.a0.a.e_2 {
        public Stack<Mushroom> mushrooms;

        private Basket(float x, float y, c.e.a.a0.a.e_2 layer) {
            // posición
            d(x, y);
            // añade la cesta a su capa
            layer.b(this);

            // añade la imagen
            c.e.a.a0.a.b_2 image = new Sprite(levelNumber, "basket.png", this);
            f(image.D(), image.p() * 1.3f);

            // mushrooms de la cesta!
            c.e.a.a0.a.l.n region = getDrawable("mushroom.png");
            // creando el montón de mushrooms
            mushrooms = new Stack<Mushroom>();
            // There are enough mushrooms to fill every stand: 5 * 4 = 20.
            final int count = mushroomCapacity * 4;
            for (int i=0; i < count; i++) {
                Mushroom mushroom = new Mushroom(region);
                mushroom.b(false);
                mushrooms.push(mushroom);
                mushroomLayer.b(mushroom);
            }

            g basketDrag = new g() {
                public Mushroom mushroom;

                // control de input
                @Override
                public boolean a(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                    // ignore multitouch
                    if (c.e.a.g.d.b(1)) {
                        return false;
                    }
                    // The touch is refused when no mushroom is left, including while some are
                    // still flying back.
                    mushroom = popMushroom();
                    if (mushroom == null) {
                        return false;
                    }
                    AudioManager.getInstance().playClick();
                    mushroom.d(100);
                    mushroom.f(0f);
                    mushroom.a(a_2.d(1, 1, 0.3f, f.q));
                    mushroom.b(true);
                    mushroom.d(E() + x, F() + y);
                    return super.a(event, x, y, pointer, button);
                }

                // up released
                @Override
                public void b(c.e.a.a0.a.f event, float x, float y, int pointer, int button) {
                    // check mushroom position
                    c.e.a.a0.a.b_2 target = getLevel().a(E() + x, F() + y, true);
                    // Dropping anywhere but on a Stand returns the mushroom to the basket.
                    if (target == null || !(target instanceof Stand)) {
                        returnMushroom(mushroom);
                    } else {
                        Stand targetStand = (Stand) target;

                        // add mushroom to stand
                        if (!targetStand.isFull()) {
                            targetStand.pushMushroom(mushroom);
                        } else {
                            returnMushroom(mushroom);
                        }
                    }
                    super.b(event, x, y, pointer, button);
                }

                @Override
                public void c(c.e.a.a0.a.f event, float x, float y, int pointer) {
                    mushroom.a(c(), d());
                }
            };
            basketDrag.a(1f);
            b(basketDrag);
        }

        /**
         * Returns null on an empty stack instead of letting Stack.pop throw EmptyStackException.
         */
        public Mushroom popMushroom() {
            if (mushrooms.size() == 0) {
                return null;
            }
            return mushrooms.pop();
        }

        /**
         * The mushroom rejoins the stack only after its move ends, so popMushroom cannot hand it
         * out mid-flight.
         */
        public void returnMushroom(final Mushroom mushroom) {
            mushroom.a(a_2.b(
                    a_2.a(
                            a_2.b(E() + D() * 0.5f, F() + p() * 0.6f, 0.5f, f.l),
                            a_2.d(0, 0, 0.5f, f.j)
                    ),
                    a_2.a(),
                    a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            mushrooms.push(mushroom);
                        }
                    })
            ));
        }
    }


    public class Mushroom extends c.e.a.a0.a.e_2 {
        private Mushroom(c.e.a.a0.a.l.n region) {
            // ignora los eventos táctiles para que los reciba lo que hay debajo
            a(i.disabled);

            // añadimos la imagen
            c.e.a.a0.a.b_2 image = new Sprite(region);
            image.d(-image.D() /2, -image.p() /2);
            b(image);

            // tamaño
            f(image.D(), image.p());
        }
    }

    public final void resetClock() {
        clock.W();
    }
}
