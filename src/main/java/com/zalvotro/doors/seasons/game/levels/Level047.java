/*
 * Runs a bucket-and-ingredients puzzle in which the one empty bucket is traded at the bottom zone
 * for water and at the right zone for sand. Each of those is poured at the left zone, which hands
 * the empty bucket back, and cement is also dropped there. Once water, sand and cement are all in,
 * a shake gesture swaps the empty bucket for grout. Water must be drawn before the grate can be
 * laid at the bottom zone, and grouting the visible grate fades in the asphalt and calls
 * checkSolved. Boolean fields shared by the listeners record which steps are done.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Lever;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.ShakeDetector;

public class Level047 extends BaseLevel {

	public Lever door;
	public Sprite asphalt;
	public Sprite gratePlaced;
	public DraggableImage emptyBucket, waterBucket, sandBucket, groutBucket, cement, grate;

	public Button leftZone, bottomZone, rightZone;
	public ShakeDetector shakeDetector;

	/**
	 * The three ingredient flags are set by the left zone as each is poured, and the shake
	 * callback needs all three true; waterFilled makes the water draw one-time and gates placing
	 * the grate.
	 */
	public boolean cementAdded, waterFilled, waterAdded, sandAdded;
	/**
	 * bucketEmptied makes the sand trade one-time; groutMixed keeps the shake callback from
	 * handing out grout twice.
	 */
	public boolean bucketEmptied,groutMixed;

	public Level047() {
		levelNumber = 47;
	}

	@Override
	public void create() {
		super.create();

		// Create and set elements
		Background background = new Background(levelNumber);
		door = new Lever(levelNumber);
		door.setPosition(110,140);
		door.setSize(250,320);
		asphalt = new Sprite(levelNumber,"asphalt.png");
		asphalt.setPosition(55,0);
		gratePlaced = new Sprite(levelNumber,"grate_placed.png");
		gratePlaced.setPosition(108,0);

		emptyBucket = new DraggableImage(levelNumber,"bucket_empty.png");
		emptyBucket.setPosition(412,128);
		waterBucket = new DraggableImage(levelNumber,"bucket_water.png");
		waterBucket.setPosition(173,-8);
		sandBucket = new DraggableImage(levelNumber,"bucket_sand.png");
		sandBucket.setPosition(402,91);
		groutBucket = new DraggableImage(levelNumber,"bucket_grout.png");
		groutBucket.setPosition(0,260);
		cement = new DraggableImage(levelNumber,"cement.png");
		cement.setPosition(74,465);
		grate = new DraggableImage(levelNumber,"grate.png");
		grate.setPosition(115,118);

		// Interaction zones
		leftZone = new Button(0,150,110,250);
		bottomZone = new Button(95,0,250,120);
		rightZone = new Button(370,70,110,150);

		// Grout is mixed once water, sand and cement have been added
		shakeDetector = new ShakeDetector(new float[] {2,-2,2,-2}, new Runnable() {
			@Override
			public void run () {
				// Fires repeatedly until all three ingredients are in. The groutMixed flag and
				// removing the shakeDetector mean the grout bucket is handed out only once.
				if (cementAdded && waterAdded && sandAdded && !groutMixed) {
					shakeDetector.remove();
					AudioManager.instance().playSuccess();
					groutMixed = true;
					// The empty bucket leaves the inventory because the grout bucket takes its
					// place.
					getInventory().remove(emptyBucket);
					groutBucket.show();
					getInventory().pickUp(groutBucket);
				}
			}
		},3,0);

		// Add elements
		addActor(background);
		addActor(door);
		addActor(shakeDetector);
		addActor(grate);
		addActor(cement);
		addActor(leftZone);
		addActor(rightZone);
		addActor(emptyBucket);
		addActor(waterBucket);
		addActor(sandBucket);
		addActor(groutBucket);
		addActor(gratePlaced);
		// bottomZone is added above gratePlaced so taps on the placed grate reach it; asphalt is
		// added last and has touch disabled below so it never blocks bottomZone.
		addActor(bottomZone);
		addActor(asphalt);

		// Element flags
		cementAdded = false;
		waterAdded = false;
		sandAdded = false;
		waterFilled = false;
		bucketEmptied = false;
		groutMixed = false;

		// Elements visibility
		gratePlaced.hide();
		gratePlaced.setAlpha(0);
		gratePlaced.setTouchable(Touchable.disabled);
		gratePlaced.centerOrigin();

		asphalt.hide();
		asphalt.setAlpha(0);
		asphalt.setTouchable(Touchable.disabled);

		groutBucket.hide();
		waterBucket.hide();
		sandBucket.hide();

		// Listeners
		rightZone.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Removing rightZone after the trade also takes it out of hit testing, so sand is
				// handed out once.
				if (!bucketEmptied && getInventory().isSelected(emptyBucket)) {
					getInventory().removeSelected();
					AudioManager.instance().playButtonClick();
					bucketEmptied = true;
					rightZone.remove();
					sandBucket.show();
					getInventory().pickUp(sandBucket);
				}
			}
		});

		bottomZone.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Branch order matters: once waterFilled is set, a selected empty bucket falls
				// through to the grate and grout checks, so water is drawn only once.
				if (!waterFilled && getInventory().isSelected(emptyBucket)) {
					// Fill bucket with water
					getInventory().removeSelected();
					AudioManager.instance().playButtonClick();
					waterFilled = true;
					waterBucket.show();
					getInventory().pickUp(waterBucket);
				} else if (waterFilled && getInventory().isSelected(grate)) {
					// Place grate to cover water
					getInventory().removeSelected();
					AudioManager.instance().playItemUse();
					gratePlaced.fadeIn(0.3f);
				} else if (gratePlaced.isVisible()) {
					// Reached only once the placed grate is visible; the grout bucket fixes it,
					// and any other tap just wobbles it.
					if (getInventory().isSelected(groutBucket)) {
						// Fix grate
						getInventory().removeSelected();
						AudioManager.instance().playItemUse();
						asphalt.fadeIn(0.3f);
						// checkSolved is reached only from this branch, after the grout step.
						checkSolved();
					} else if (!asphalt.isVisible() && gratePlaced.getActions().size == 0){
						AudioManager.instance().playButtonClick();
						// Each pass moves by (2,1), (-4,-2), (2,1), which sums to zero, so after
						// two passes (0.6 s) the grate is back where it started.
						gratePlaced.addAction(Actions.repeat(2,
							Actions.sequence(
								Actions.moveBy(2,1,0.1f, Interpolation.sine),
								Actions.moveBy(-4,-2,0.1f, Interpolation.sine),
								Actions.moveBy(2,1,0.1f, Interpolation.sine))));
				 	}
				}
			}
		});

		leftZone.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Each pour puts the empty bucket back into the inventory, so one bucket serves
				// both the water and the sand trips.
				if (getInventory().isSelected(waterBucket)) {
					getInventory().removeSelected();
					AudioManager.instance().playItemUse();
					waterAdded = true;
					// x and y are local to leftZone, so adding its position gives stage
					// coordinates; a tap at (50,100) puts the bucket's bottom at 150+100=250,
					// centred on x=50, before pickUp.
					emptyBucket.setPosition(leftZone.getX() + x - emptyBucket.getWidth()/2, leftZone.getY() + y);
					getInventory().pickUp(emptyBucket);
				} else if (getInventory().isSelected(sandBucket)) {
					getInventory().removeSelected();
					AudioManager.instance().playItemUse();
					sandAdded = true;
					emptyBucket.setPosition(leftZone.getX() + x - emptyBucket.getWidth()/2, leftZone.getY() + y);
					getInventory().pickUp(emptyBucket);
				} else if (getInventory().isSelected(cement)) {
					getInventory().removeSelected();
					AudioManager.instance().playItemUse();
					cementAdded = true;
				}
			}
		});
	}

	@Override
	public void onSolved() {
		AudioManager.instance().play("sfx/main/magical_thing.mp3");
		// rightZone is already gone by now, because solving needs grout, grout needs sand, and the
		// sand trade removes it.
		bottomZone.remove();
		leftZone.remove();
		door.setVisible(true);
	}

	@Override
	public boolean isSolved() {
		// Always true; the step order in the listeners keeps checkSolved from being reached early.
		return true;
	}
}
