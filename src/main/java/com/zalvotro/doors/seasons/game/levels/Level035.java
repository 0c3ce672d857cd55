/*
 * Builds a two-room puzzle: a door room with three medal niches, and a forge reached by sliding
 * the two rooms sideways. One pliers actor carries one ingot at a time through a chain of click
 * zones: pick up with the pliers, heat at the lit flame, strike on the anvil, then cool in the
 * water. Each zone swaps the selected inventory item for the next one, and quenching hands the
 * pliers back for the next ingot. The finished medals go into matching zones in the door room, and
 * once all three medal sprites show, checkSolved runs. onSolved then collapses the door to reveal
 * the handle. roomGroup and forgeGroup hold each room's actors, and slideToRoom animates between
 * them.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Lever;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level035 extends BaseLevel {

    /**
     * Each group holds one room's background and actors, sized to the whole level, so slideToRoom
     * can move a room as a single screen.
     */
    public Group forgeGroup;
    public Group roomGroup;
    public Sprite door;
    public Sprite roomBackground;
    public Sprite forgeBackground;
    public DraggableImage pliers;
    public DraggableImage silverIngot;
    /**
     * A field, unlike the bronze and gold pliers-and-ingot items, because both the silver ingot's
     * listener in buildDoorRoom and the flame listener in buildForgeRoom use it.
     */
    public DraggableImage silverPliersIngot;
    public DraggableImage bronzeIngot;
    /**
     * The three finished medals, read by the quench listener in the forge and by the zone
     * listeners in the door room.
     */
    public DraggableImage bronzeMedal;
    public DraggableImage silverMedal;
    public DraggableImage goldMedal;
    public Button bronzeZone;
    public Button goldZone;
    public Button silverZone;
    /**
     * Made visible by onSolved once the door animation has finished.
     */
    public Lever handle;

    /**
     * Registers the three forge sounds with the level's assets so the listeners can play them by
     * path; levelNumber is passed to every Sprite and DraggableImage constructor in this class.
     */
    public Level035() {
        super();
        levelNumber = 35;
        assets.add(AssetType.SOUND, "sfx/levels/metal_water_hissing.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/hammer_anvil.mp3");
    }

    @Override
    public void create() {
        super.create();

        // The medals are created here and go through the level's own addActor() rather than a room
        // group's, because they are carried from the forge to the zones in the door room.
        bronzeMedal = new DraggableImage(levelNumber, "medal_bronze.png");
        bronzeMedal.setPosition(0, 0);
        silverMedal = new DraggableImage(levelNumber, "medal_silver.png");
        silverMedal.setPosition(0, 0);
        goldMedal = new DraggableImage(levelNumber, "medal_gold.png");
        goldMedal.setPosition(0, 0);
        // Hidden until the quench listener shows each one as it is finished.
        bronzeMedal.hide();
        silverMedal.hide();
        goldMedal.hide();

        // Must run before the two build methods: it creates roomGroup and forgeGroup, which both
        // methods fill and which are still null before this call.
        buildBackgrounds();
        addActor(roomGroup);
        addActor(forgeGroup);

        buildDoorRoom();
        buildForgeRoom();

        // Added after both groups so the medals draw above either room and stay put while the
        // groups slide.
        addActor(bronzeMedal);
        addActor(silverMedal);
        addActor(goldMedal);
    }

    @Override
    public void onSolved() {
        // Plays a chime, then squashes the door to zero height over one second about its origin,
        // hides it, and only then shows the handle, so the handle appears after the door is gone.
        AudioManager.instance().play("sfx/main/magical_thing.mp3");
        door.addAction(Actions.sequence(
                Actions.scaleTo(1.0f, 0.0f, 1.0f, Interpolation.sineIn),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        handle.setVisible(true);
                    }
                })
        ));
    }

    /**
     * Fills roomGroup with the door, handle, silver ingot, three hidden medal sprites with a click
     * zone over each, and a corner button that leads to the forge. The add order at the end sets
     * layering: later actors draw above earlier ones and are hit first by touches, so the corner
     * button and handle sit on top.
     */
    public final void buildDoorRoom() {
        handle = new Lever(levelNumber);
        handle.setPosition(138, 0);
        handle.setSize(200, 450);

        door = new Sprite(levelNumber, "door.png");
        door.setPosition(139, 160);
        // With the origin 10% up the door, onSolved's vertical squash shrinks it toward a line
        // near its bottom.
        door.setOriginY(door.getHeight() * 0.1f);

        // Covers the bottom-left 150 by 140 area; room 2 in slideToRoom is the forge.
        Button cornerButton = new Button(0, 0, 150, 140);
        cornerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slideTo(Level035.this, 2);
            }
        });

        // The ingot can only be taken with the pliers selected. The pliers leave the inventory and
        // the pliers-holding-silver image replaces both. x and y are local to silverIngot, so
        // adding its position gives the click in group coordinates, and subtracting half the width
        // centres the new image on the click. Without the pliers this listener does nothing.
        silverIngot = new DraggableImage(levelNumber, "ingot_silver.png", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(pliers)) {
                    getInventory().removeSelected();
                    silverPliersIngot.show();
                    silverPliersIngot.setPosition(silverIngot.getX()+ x -silverPliersIngot.getWidth()/2f, silverIngot.getY() + y);
                    getInventory().pickUp(silverPliersIngot);
                    // Removing the ingot keeps a second click from creating the item again.
                    silverIngot.remove();
                }
            }
        });
        silverIngot.setPosition(402, 156);

        Sprite animals = new Sprite(levelNumber, "animals.png");
        animals.setPosition(4, 104);
        // Touch disabled so the picture never takes clicks meant for the actors under it.
        animals.setTouchable(Touchable.disabled);

        // Static sprites that show a medal as placed; each starts hidden and is faded in by its
        // matching zone.
        Sprite bronzeMedalSprite = new Sprite(levelNumber, "medal_bronze.png");
        bronzeMedalSprite.setPosition(376, 197);
        Sprite silverMedalSprite = new Sprite(levelNumber, "medal_silver.png");
        silverMedalSprite.setPosition(61, 152);
        Sprite goldMedalSprite = new Sprite(levelNumber, "medal_gold.png");
        goldMedalSprite.setPosition(201, 208);

        // These sprites are added above the zones, so touch is disabled to let clicks reach the
        // zone under each one.
        bronzeMedalSprite.setTouchable(Touchable.disabled);
        silverMedalSprite.setTouchable(Touchable.disabled);
        goldMedalSprite.setTouchable(Touchable.disabled);

        bronzeMedalSprite.hide();
        silverMedalSprite.hide();
        goldMedalSprite.hide();

        // Each zone accepts only its own medal; bronze covers x 325 to 425 and y 210 to 370.
        bronzeZone = new Button(325, 210, 100, 160);
        silverZone = new Button(27, 179, 120, 150);
        goldZone = new Button(172, 200, 120, 200);
        // With the bronze medal selected, the medal is consumed, its sprite fades in and the zone
        // removes itself so it cannot take a second medal. Any other click only plays the button
        // sound. The three-sprite visibility test is repeated in every zone listener, so
        // checkSolved is reached from whichever medal is placed last, in any order.
        bronzeZone.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    if (getInventory().isSelected(bronzeMedal)) {
                                        getInventory().removeSelected();
                                        AudioManager.instance().playSuccess();
                                        bronzeMedalSprite.fadeIn(0.2f);
                                        bronzeZone.remove();
                                        if (bronzeMedalSprite.isVisible() && silverMedalSprite.isVisible() && goldMedalSprite.isVisible()) {
                                            checkSolved();
                                        }
                                    } else {
                                        AudioManager.instance().playButtonClick();
                                    }
                                }
                            }
        );
        // Same steps as the bronze zone, for the silver medal.
        silverZone.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    if (getInventory().isSelected(silverMedal)) {
                                        getInventory().removeSelected();

                                        AudioManager.instance().playSuccess();
                                        silverMedalSprite.fadeIn(0.2f);
                                        silverZone.remove();
                                        if (bronzeMedalSprite.isVisible() && silverMedalSprite.isVisible() && goldMedalSprite.isVisible()) {
                                            checkSolved();
                                        }
                                    } else {
                                        AudioManager.instance().playButtonClick();
                                    }
                                }
                            }
        );
        // Same steps as the bronze zone, for the gold medal.
        goldZone.addListener(new ClickListener() {
                              @Override
                              public void clicked(InputEvent event, float x, float y) {
                                  if (getInventory().isSelected(goldMedal)) {
                                      getInventory().removeSelected();
                                      AudioManager.instance().playSuccess();
                                      goldMedalSprite.fadeIn(0.2f);
                                      goldZone.remove();
                                      if (bronzeMedalSprite.isVisible() && silverMedalSprite.isVisible() && goldMedalSprite.isVisible()) {
                                          checkSolved();
                                      }
                                  } else {
                                      AudioManager.instance().playButtonClick();
                                  }
                              }
                          }
        );
        roomGroup.addActor(door);
        roomGroup.addActor(silverIngot);
        roomGroup.addActor(animals);
        roomGroup.addActor(bronzeZone);
        roomGroup.addActor(silverZone);
        roomGroup.addActor(goldZone);
        roomGroup.addActor(bronzeMedalSprite);
        roomGroup.addActor(silverMedalSprite);
        roomGroup.addActor(goldMedalSprite);
        roomGroup.addActor(cornerButton);
        // Added last, so the handle draws above the door and every zone.
        roomGroup.addActor(handle);
    }

    /**
     * Fills forgeGroup and wires the forge chain. Each step consumes the selected item and picks
     * up the next one at the click point. The pliers on an ingot give a pliers-and-ingot item, the
     * lit flame turns that into a hot ingot, the anvil turns that into a hot medal, and the water
     * gives the finished medal plus the pliers. Each metal keeps its own actors (1 bronze, 2
     * silver, 3 gold) although the hot images share textures, so the medal that comes out matches
     * the ingot that went in.
     */
    public final void buildForgeRoom() {
        // Bottom-right button back to the door room, which is room 1 in slideToRoom.
        Button forgeButton = new Button(330, 0, 150, 100);
        forgeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                slideTo(Level035.this, 1);
            }
        });

        final Sprite flame = new Sprite(levelNumber, "flame.png");
        flame.setPosition(-120, 90);
        // The origin near the flame's base makes scaling grow it from there. It starts at scale 0,
        // so nothing shows until the first click on the flame zone.
        flame.setOrigin(flame.getWidth()*0.45f, flame.getHeight()*0.1f);
        flame.setScale(0);
        flame.setTouchable(Touchable.disabled);

        final Sprite smoke = new Sprite(levelNumber, "smoke.png");
        smoke.setPosition(317, 252);
        smoke.setTouchable(Touchable.disabled);

        // Local rather than a field because only the forge listeners use it.
        final DraggableImage pliersBronze = new DraggableImage(levelNumber, "pliers_ingot_bronze.png");
        bronzeIngot = new DraggableImage(levelNumber, "ingot_bronze.png", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(pliers)) {
                    getInventory().removeSelected();
                    pliersBronze.show();
                    pliersBronze.setPosition(bronzeIngot.getX()+x-pliersBronze.getWidth()/2f, bronzeIngot.getY() +y);
                    getInventory().pickUp(pliersBronze);
                    // Removed so the pliers cannot lift the same ingot twice.
                    bronzeIngot.remove();
                }
            }
        });
        bronzeIngot.setPosition(-52, -6);

        silverPliersIngot = new DraggableImage(levelNumber, "pliers_ingot_silver.png");
        final DraggableImage pliersGoldIngot = new DraggableImage(levelNumber, "pliers_ingot_gold.png");

        // One hot ingot and one hot medal per metal. Which copy is selected tells the anvil and
        // the water which medal to produce.
        final DraggableImage hotIngot1 = new DraggableImage(levelNumber, "pliers_ingot_gold_hot.png");
        final DraggableImage hotIngot2 = new DraggableImage(levelNumber, "pliers_ingot_gold_hot.png");
        final DraggableImage hotIngot3 = new DraggableImage(levelNumber, "pliers_ingot_gold_hot.png");
        final DraggableImage hotMedal1 = new DraggableImage(levelNumber, "pliers_medal_gold_hot.png");
        final DraggableImage hotMedal2 = new DraggableImage(levelNumber, "pliers_medal_gold_hot.png");
        final DraggableImage hotMedal3 = new DraggableImage(levelNumber, "pliers_medal_gold_hot.png");

        DraggableImage hammer = new DraggableImage(levelNumber, "hammer.png");
        hammer.setPosition(74, 360);
        // Touch disabled, so the hammer is scenery and cannot be dragged or picked up.
        hammer.setTouchable(Touchable.disabled);

        pliers = new DraggableImage(levelNumber, "pliers.png");
        // The only pliers actor in the level. It is used up at each ingot and returned only by the
        // water, so the metals are worked one after another.
        pliers.setPosition(-27, 126);

        pliersBronze.hide();
        silverPliersIngot.hide();
        pliersGoldIngot.hide();
        hotIngot1.hide();
        hotIngot2.hide();
        hotIngot3.hide();
        hotMedal1.hide();
        hotMedal2.hide();
        hotMedal3.hide();

        Button goldIngotZone = new Button(130, 270, 120, 120);
        Button flameZone = new Button(0, 80, 120, 250);
        Button anvilZone = new Button(125, 107, 200, 170);
        Button quenchZone = new Button(329, 129, 150, 250);

        // Add order sets layering: the flame draws behind the click zones, and the carried items,
        // pliers, hammer, smoke and back button draw above them.
        forgeGroup.addActor(flame);
        forgeGroup.addActor(flameZone);
        forgeGroup.addActor(goldIngotZone);
        forgeGroup.addActor(anvilZone);
        forgeGroup.addActor(quenchZone);
        forgeGroup.addActor(bronzeIngot);
        forgeGroup.addActor(pliersBronze);
        forgeGroup.addActor(silverPliersIngot);
        forgeGroup.addActor(pliersGoldIngot);
        forgeGroup.addActor(hotIngot1);
        forgeGroup.addActor(hotIngot2);
        forgeGroup.addActor(hotIngot3);
        forgeGroup.addActor(hotMedal1);
        forgeGroup.addActor(hotMedal2);
        forgeGroup.addActor(hotMedal3);
        forgeGroup.addActor(pliers);
        forgeGroup.addActor(hammer);
        forgeGroup.addActor(smoke);
        forgeGroup.addActor(forgeButton);

        // Gold is taken through a plain zone instead of an ingot actor. The zone removes itself
        // after the first pickup so the gold item cannot be made twice.
        goldIngotZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(pliers)) {
                    getInventory().removeSelected();
                    pliersGoldIngot.show();
                    pliersGoldIngot.setPosition(goldIngotZone.getX()+x-pliersGoldIngot.getPrefWidth()/2f, goldIngotZone.getY() + y);
                    getInventory().pickUp(pliersGoldIngot);
                    goldIngotZone.remove();
                }
            }
        });
        // Every click plays the flame sound. While heat is 0 or more the click only grows the
        // flame, even with an ingot selected, and the ingot stays in the inventory. Once heat is
        // -1, a selected pliers-and-ingot item is swapped for its hot ingot, and any other
        // selection is left alone.
        flameZone.addListener(new ClickListener() {

            // Remaining clicks before the flame is fully lit; negative once it burns
            public int heat = 4;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().play("sfx/levels/flame.mp3");
                // heat goes 4, 3, 2, 1 over the first clicks and becomes -1 on the fourth, so the
                // fifth click is the first that can heat an ingot.
                if (heat >= 0) {
                    heat = animateFlame(flame, heat);
                } else {
                    if (getInventory().isSelected(pliersBronze)) {
                        getInventory().removeSelected();
                        hotIngot1.show();
                        // flameZone sits at (0, 80), so a click at local (60, 100) centres the hot
                        // ingot on x 60 with its bottom at y 180.
                        hotIngot1.setPosition(flameZone.getX()+x-hotIngot1.getWidth()/2f, flameZone.getY() + y);
                        getInventory().pickUp(hotIngot1);
                    } else if (getInventory().isSelected(silverPliersIngot)) {
                        getInventory().removeSelected();
                        hotIngot2.show();
                        hotIngot2.setPosition(flameZone.getX()+x-hotIngot2.getWidth()/2f, flameZone.getY() + y);
                        getInventory().pickUp(hotIngot2);
                    } else if (getInventory().isSelected(pliersGoldIngot)) {
                        getInventory().removeSelected();
                        hotIngot3.show();
                        hotIngot3.setPosition(flameZone.getX()+x-hotIngot3.getWidth()/2f, flameZone.getY() + y);
                        getInventory().pickUp(hotIngot3);
                    }
                }
            }
        });
        // Turns the selected hot ingot into the hot medal of the same metal and plays the hammer
        // sound. With no hot ingot selected the click does nothing.
        anvilZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(hotIngot1)) {
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/hammer_anvil.mp3");
                    hotMedal1.show();
                    hotMedal1.setPosition(anvilZone.getX()+x-hotMedal1.getWidth()/2f, anvilZone.getY() + y);
                    getInventory().pickUp(hotMedal1);
                } else if (getInventory().isSelected(hotIngot2)) {
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/hammer_anvil.mp3");
                    hotMedal2.show();
                    hotMedal2.setPosition(anvilZone.getX()+x-hotMedal2.getWidth()/2f, anvilZone.getY() + y);
                    getInventory().pickUp(hotMedal2);
                } else if (getInventory().isSelected(hotIngot3)) {
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/hammer_anvil.mp3");
                    hotMedal3.show();
                    hotMedal3.setPosition(anvilZone.getX()+x-hotMedal3.getWidth()/2f, anvilZone.getY() + y);
                    getInventory().pickUp(hotMedal3);
                }
            }
        });
        // Swaps a hot medal for the finished medal of its metal. The finished medals belong to the
        // level rather than forgeGroup, so they can be carried back to the door room.
        quenchZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isSelected(hotMedal1)) {
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/metal_water_hissing.mp3");
                    // Shown before the test below so that this medal counts toward the three.
                    bronzeMedal.show();
                    // The pliers come back until all three medals are made
                    if (!(bronzeMedal.isVisible() && silverMedal.isVisible() && goldMedal.isVisible())) {
                        pliers.show();
                        pliers.setPosition(quenchZone.getX()+x-pliers.getWidth()/2f, quenchZone.getY() + y);
                        getInventory().pickUp(pliers);
                    }
                    bronzeMedal.setPosition(quenchZone.getX()+x-bronzeMedal.getWidth()/2f, quenchZone.getY() + y);
                    getInventory().pickUp(bronzeMedal);
                } else if (getInventory().isSelected(hotMedal2)) {
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/metal_water_hissing.mp3");
                    silverMedal.show();
                    if (!(bronzeMedal.isVisible() && silverMedal.isVisible() && goldMedal.isVisible())) {
                        pliers.show();
                        pliers.setPosition(quenchZone.getX()+x-pliers.getWidth()/2f, quenchZone.getY() + y);
                        getInventory().pickUp(pliers);
                    }
                    silverMedal.setPosition(quenchZone.getX()+x-silverMedal.getWidth()/2f, quenchZone.getY() + y);
                    getInventory().pickUp(silverMedal);
                } else if (getInventory().isSelected(hotMedal3)) {
                    getInventory().removeSelected();
                    AudioManager.instance().play("sfx/levels/metal_water_hissing.mp3");
                    goldMedal.show();
                    if (!(bronzeMedal.isVisible() && silverMedal.isVisible() && goldMedal.isVisible())) {
                        pliers.show();
                        pliers.setPosition(quenchZone.getX()+x-pliers.getWidth()/2f, quenchZone.getY() + y);
                        getInventory().pickUp(pliers);
                    }
                    goldMedal.setPosition(quenchZone.getX()+x-goldMedal.getWidth()/2f, quenchZone.getY() + y);
                    getInventory().pickUp(goldMedal);
                }
            }
        });
    }

    /**
     * Creates both room groups at the level's full size, each with its background as first child
     * so everything else draws over it. The door room starts on screen at (0, 0). The forge starts
     * one width W to the left, squeezed to half width about its right edge, so it draws from -W/2
     * to 0, fully off screen. That matches the place and scale slideToRoom(1) leaves it in, so the
     * first trip to the forge starts from the same state as later ones.
     */
    public final void buildBackgrounds() {
        roomGroup = new Group();
        forgeGroup = new Group();
        roomGroup.setSize(getWidth(), getHeight());
        forgeGroup.setSize(getWidth(), getHeight());
        roomBackground = new Sprite(levelNumber, "bg1.jpg");
        forgeBackground = new Sprite(levelNumber, "bg2.jpg");
        roomGroup.addActor(roomBackground);
        forgeGroup.addActor(forgeBackground);
        roomGroup.setOrigin(0, 0);
        forgeGroup.setX(-getWidth());
        forgeGroup.setOrigin(getWidth(), 0);
        forgeGroup.setScaleX(0.5f);
    }

    /**
     * Always true. What decides solving is the zone listeners, which reach checkSolved only when
     * all three medal sprites are visible.
     */
    @Override
    public boolean isSolved() {
        return true;
    }

    /**
     * Static helper the listeners call with Level035.this; it forwards to slideToRoom.
     */
    public static void slideTo(Level035 level, int numRoom) {
        level.slideToRoom(numRoom);
    }

    /**
     * Room 1 is the door room and room 2 the forge; each slide takes half a second. The outgoing
     * room moves off while squeezed to half width and is then hidden. The incoming room is shown,
     * moved to (0, 0) and restored to full width. Both groups lose touch at the start, and only
     * the incoming room's sequence turns it back on, so the outgoing room stays untouchable until
     * a later slide brings it back.
     */
    public final void slideToRoom(final int numRoom) {
        final float time = 0.5f;
        final float initScale = 0.5f;

        // Ignore clicks while a room transition is still running
        if (roomGroup.getActions().size > 0) return;
        if (forgeGroup.getActions().size > 0) return;

        // Played only when a slide actually starts, not for ignored clicks.
        AudioManager.instance().playButtonClick();

        roomGroup.setTouchable(Touchable.disabled);
        forgeGroup.setTouchable(Touchable.disabled);

        // For numRoom 2, roomGroup leaves toward +W and forgeGroup arrives; for numRoom 1 the
        // forge leaves toward -W and the door room arrives.
        Actor firstRoom = numRoom == 1 ? forgeGroup : roomGroup;
        Actor secondRoom = numRoom == 2 ? forgeGroup : roomGroup;
        // dir is -1 when showing the door room and +1 when showing the forge. firstRoom moves to
        // dir * getWidth() while secondRoom comes to 0, 0.
        int dir = numRoom == 1 ? -1 : +1;

        firstRoom.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(
                                dir * getWidth(), 0, time, Interpolation.sine
                        ),
                        Actions.scaleTo(initScale, 1, time, Interpolation.sine)
                ), Actions.hide()
        ));
        // Showing comes first because a room that left earlier ended hidden.
        secondRoom.addAction(Actions.sequence(
                Actions.show(),
                Actions.parallel(
                        Actions.moveTo(
                                0, 0, time, Interpolation.sine
                        ),
                        Actions.scaleTo(1, 1, time, Interpolation.sine)
                ),
                Actions.touchable(
                        Touchable.enabled
                )

        ));
    }

    // Each click enlarges the flame; at full size it starts flickering and -1 is returned
    public final int animateFlame(Sprite flame, int heat) {
        // Counts heat down and scales the flame to 1/(heat+1): from 4 it becomes 3 and scale 1/4,
        // then 1/3, then 1/2. At heat 1 or lower the flame grows to full size instead and flickers
        // from then on.
        if (heat > 1) {
            heat--;
            float scale = 1f/(heat+1);
            flame.addAction(Actions.scaleTo(scale, scale, 0.3f, Interpolation.swingOut));
        } else {
            flame.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
                            Actions.parallel(
                                    Actions.forever(Actions.parallel(
                                            Actions.sequence(
                                                    Actions.rotateTo(-2, 0),
                                                    Actions.delay(0.5f),
                                                    Actions.rotateTo(2, 0),
                                                    Actions.delay(0.5f)
                                            )
                                    )),
                                    Actions.forever(Actions.parallel(
                                            Actions.sequence(
                                                    Actions.scaleBy(0.05f, -0.025f, 0.4f, Interpolation.sine),
                                                    Actions.scaleBy(-0.05f, 0.025f, 0.4f, Interpolation.sine)
                                            )
                                    ))
                            )
                    ));
            // -1 marks the flame as lit; the flame zone's heat >= 0 test then stops calling this
            // method.
            heat = -1;
        }
        return heat;
    }
}
