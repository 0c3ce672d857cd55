/*
 * Builds a level where the player assembles a fishing rod from inventory items, swings it over the
 * water, drops its magnet onto a submerged key and then uses that key on a lock. create places the
 * actors and calls initActions, which sets up the shark loop, the stool and bucket drags and the
 * lock listener. The inner FishRod group takes the clicks and drives the catch. Its progress is
 * held in which of its three sprites are visible and in whether the rod or its rope still has
 * running actions. The lock's finished animation calls checkSolved, and onSolved retracts the
 * props and opens the door after one second.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class Level073 extends BaseLevel {
	
	/*----PROPERTIES----------------------------------------------------*/
	
	{
		// The instance initializer runs during construction, so the level number and the stage 08
		// textures are set before create uses levelNumber.
		levelNumber = 73;
		
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
	}
	
	/*--WIDGETS------------------------------------*/
	
	public Frame frame;
	/**
	 * keyWater and key share the position (76, -18): keyWater is the picture in the water, and key
	 * stays hidden there until the magnet catches it.
	 */
	public Sprite lock, slingshot, bucket, keyWater, shark, stool;
	public DraggableImage key, fishRod, magnet, rope;
	/**
	 * rod is the rig assembled on the scene; it is separate from the fishRod inventory item that
	 * must be applied to it.
	 */
	public FishRod rod;
	
	@Override
	public void create() {
		super.create();
		
		addActor(new Background("gfx/game/stages/08/bg.jpg"));
		
		frame = new Frame(levelNumber, "gfx/game/stages/08/");
		frame.setDoorPositions(115, 130, 237, 130);
		addActor(frame);
		
		lock = new Sprite("gfx/game/stages/08/lock.png", 213, 295, this);
		new Sprite("gfx/game/stages/08/water.png", 0, 0, this);
				
		magnet = new DraggableImage(levelNumber, "magnet_inv.png", 300, 57, this);
		rope = new DraggableImage(levelNumber, "rope_inv.png", 55, 183, this);
		
		bucket = new Sprite(levelNumber, "bucket.png", 268, 68, this);
		stool = new Sprite(levelNumber, "stool.png", 44, 52, this);
		
		keyWater = new Sprite(levelNumber, "key_water.png", 76, -18, this);
		key = new DraggableImage(levelNumber, "key.png", 76, -18, this);
		
		fishRod = new DraggableImage(levelNumber, "fish-rod.png", 400, 82, this);
		slingshot = new Sprite(levelNumber, "slingshot.png", 160, 50, this);
		
		shark = new Sprite(levelNumber, "shark.png", 480, 0, this);
		
		rod = new FishRod();
		rod.setPosition(177, 128);
		addActor(rod);
		
		// initActions reads the current stool and bucket x positions as their drag limits, so it
		// must run after those sprites are placed.
		initActions();
	}

	@Override
	public void onSolved() {
		// Touch is disabled so that no new drag starts while the stool and bucket slide back to
		// their starting x values of 44 and 268.
		stool.disableTouch();
		bucket.disableTouch();
		
		stool.addAction(Actions.moveTo(44, stool.getY(), .5f, Interpolation.swingOut));
		bucket.addAction(Actions.moveTo(268, bucket.getY(), .5f, Interpolation.swingOut));
		
		// The slingshot and the rod fall 500 units over 1 s and are then hidden; the door opening
		// below waits the same 1 s.
		slingshot.addAction(Actions.sequence(Actions.moveBy(0, -500, 1f, Interpolation.swingIn), Actions.hide()));
		rod.addAction(Actions.sequence(Actions.moveBy(0, -500, 1f, Interpolation.swingIn), Actions.hide()));
		
		addAction(Actions.delay(1f, Actions.run(new Runnable() { public void run() { frame.open(); }})));
	}
	
	/**
	 * Always returns true; the lock handler is this class's only caller of checkSolved, so
	 * reaching that call is what completes the level.
	 */
	@Override
	public boolean isSolved() { return true; }
	
	/*----FUNCTIONS---------------------------------------------------*/
	
	public final void initActions() {
		key.hide();
		key.disableTouch();
		shark.disableTouch();
		
		lock.setTouchSize(100, 100);
		
		
		// The shark patrols forever in four legs of 5, 4, 7 and 6 s, a 22 s cycle. Its scaleX
		// alternates between 1 and -1 to mirror it for each direction, and each leg ends fully
		// past an edge.
		shark.addAction(Actions.forever(
			Actions.sequence(
					Actions.scaleTo(1, 1),
					Actions.moveTo(-shark.getWidth(), 0, 5, Interpolation.sine),
					Actions.scaleTo(-1, 1),
					Actions.moveTo(getWidth()+shark.getWidth(), 0, 4, Interpolation.sine),
					Actions.scaleTo(1, 1),
					Actions.moveTo(-shark.getWidth(), 0, 7, Interpolation.sine),
					Actions.scaleTo(-1, 1),
					Actions.moveTo(getWidth()+shark.getWidth(), 0, 6, Interpolation.sine)
		)));
		
		DragListener dragStool = new DragListener() {
			// The limits are captured once, when the listener is built: with the stool at x 44 it
			// can slide from 44 to 94, so only rightward.
			public float minX = stool.getX(); 
			public float maxX = stool.getX() + 50;
			
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
	        	AudioManager.instance().playButtonClick();
	        	return super.touchDown(event, x, y, pointer, button);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
	        	AudioManager.instance().playButtonClick();
	        	super.touchUp(event, x, y, pointer, button);
	        }
			
			public void drag (InputEvent event, float x, float y, int pointer) {
                // x is local to the stool, which moves with the drag, so x minus the touch-down x
                // is the step since the last event. For example, a touch at 10 with the pointer
                // now at 25 moves the stool 15 right, before clamping.
                float position = stool.getX() + (x - getTouchDownX());
                position = MathUtils.clamp(position, minX, maxX);
                stool.setX(position);
			}
		};
		dragStool.setTapSquareSize(1f);
		stool.addListener(dragStool);
		
		DragListener dragBucket = new DragListener() {
			// Mirrors the stool: with the bucket at 268 it can slide left as far as 218 and never
			// further right than where it started.
			public float minX = bucket.getX() - 50; 
			public float maxX = bucket.getX();
			
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
	        	AudioManager.instance().playButtonClick();
	        	return super.touchDown(event, x, y, pointer, button);
	        }
	        
	        @Override
	        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
	        	AudioManager.instance().playButtonClick();
	        	super.touchUp(event, x, y, pointer, button);
	        }
			
			public void drag (InputEvent event, float x, float y, int pointer) {
                float position = bucket.getX() + (x - getTouchDownX());
                position = MathUtils.clamp(position, minX, maxX);
                bucket.setX(position);
			}
		};
		dragBucket.setTapSquareSize(1f);
		bucket.addListener(dragBucket);
		
		lock.addListener(new ItemDropListener(key) {
			public void onItemUsed() {
				AudioManager.instance().playUnlock();
				// Input to the lock is switched off first, so it receives nothing during or after
				// the unlock animation.
				lock.setTouchable(Touchable.disabled);
				lock.addAction(Actions.sequence(
						Actions.parallel(
								Actions.moveTo(lock.getX()-50, 110, .7f, Interpolation.swingIn),
								Actions.rotateTo(-60, .7f, Interpolation.swingIn)
						),
						Actions.run(new Runnable() { public void run() {
							AudioManager.instance().playComplete();
							VibrateManager.instance().vibrate();
							// checkSolved runs only after the 0.7 s lock animation has finished.
							Level073.this.checkSolved();
						}}))
				);
			}
		});
	}
	
	/*----CLASS------------------------------------------------------*/
	
	public class FishRod extends Group {
		/**
		 * The three parts are revealed in the order rod, rope, magnet; their visibility is the
		 * assembly state that the click handler tests.
		 */
		public Sprite rodSprite, magnetSprite, ropeSprite;
		public Button handle;
		
		{
			// These are created in an instance initializer, so they exist before the constructor
			// disables and hides them.
			rodSprite = new Sprite(levelNumber, "fish-rod.png", 0, 0, this);
			magnetSprite = new Sprite(levelNumber, "magnet.png", 169, 117, this);
			ropeSprite = new Sprite(levelNumber, "rope.png", 192, 158, this);
		}
		
		private FishRod() {
			rodSprite.disableTouch();
			magnetSprite.disableTouch();
			ropeSprite.disableTouch();
			
			rodSprite.hide();
			magnetSprite.hide();
			ropeSprite.hide();
			
			// An origin at the rod's bottom centre makes scaleX -1 flip the whole group in place.
			// The rope's top-centre origin makes its y scale stretch it downward.
			setOrigin(rodSprite.getWidth() / 2, 0);
			ropeSprite.setRelativeOrigin(.5f, 1);
			
			handle = new Button(-30, 0, 150, 150);
			addActor(handle);
			handle.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Each branch needs the previous part to be visible, so the parts must be
					// attached as rod, then rope, then magnet; any other selection falls through
					// and nothing is removed.
					if (inventory.isSelected(fishRod)) {
						inventory.removeSelected();
						AudioManager.instance().playButtonClick();
						rodSprite.show();
					}
					
					else if (rodSprite.isVisible() && inventory.isSelected(rope)) {
						inventory.removeSelected();
						AudioManager.instance().playButtonClick();
						ropeSprite.show();
					}
					
					else if (ropeSprite.isVisible() && inventory.isSelected(magnet)) {
						inventory.removeSelected();
						AudioManager.instance().playButtonClick();
						magnetSprite.show();
						handle.setPosition(-80, 0);
						handle.setSize(250, 200);
					}
					
					else if (magnetSprite.isVisible()) {
						// The first click on the finished rig starts the swing. A later click
						// drops the magnet unless the rope is still mid-drop, and because
						// dropMagnet clears the group's actions, the click after that restarts the
						// swing.
						if (FishRod.this.getActions().size == 0) {
							AudioManager.instance().playButtonClick();
							startMoving();
						}
						
						else if (ropeSprite.getActions().size == 0) {
							AudioManager.instance().playButtonClick();
							dropMagnet();
						}
					}
					
					super.clicked(event, x, y);
				}
			});
		}
		
		/**
		 * Both durations are fixed when this is called, so every later loop repeats the first
		 * leg's computed time even though it then starts from -100.
		 */
		public final void startMoving() {
			// Time of the first leg is (480 - getWidth() - getX()) / 480 * 2.5 s; for example 240 left of
			// 480 gives 1.25 s.
			addAction(Actions.forever(
					Actions.sequence(
							Actions.scaleTo(1, 1),
							Actions.moveTo(480, getY(), (480 - getWidth() - getX()) / 480*2.5f, Interpolation.sine),
							Actions.scaleTo(-1, 1),
							Actions.moveTo(-100, getY(), 2, Interpolation.sine)
			)));
		}
		
		public final void dropMagnet() {
			LogManager.instance().log(getX());
			// Clearing the group's actions freezes the swing at its current x and scale, which the
			// catch test below reads.
			getActions().clear();
			
			// The rope stretches to 2.5 times its height while the magnet drops 230, both over 0.5
			// s, and then both return over another 0.5 s.
			ropeSprite.addAction(Actions.sequence(
					Actions.scaleTo(1, 2.5f, .5f, Interpolation.sine),
					Actions.scaleTo(1, 1, .5f, Interpolation.sine)
			));
			magnetSprite.addAction(Actions.sequence(
					Actions.moveBy(0, -230, .5f, Interpolation.sine),
					Actions.moveBy(0, 230, .5f, Interpolation.sine)
			));
			
			// The key is caught only when the rod stops right above it
			if (getX() > 85+(getScaleX() == 1 ? -190 : 0) && getX() < 120+(getScaleX() == 1 ? -190 : 0)) {
				// Catch window is 85 to 120 exclusive, shifted by -190 to -105..-70 when getScaleX() is 1.
				handle.remove();
				// Removing the handle ends all further clicks on the rod; the 0.5 s delay matches
				// the magnet reaching the bottom.
				addAction(Actions.delay(0.5f, Actions.run(new Runnable() { public void run() {
					AudioManager.instance().playSuccess();
					keyWater.hide();
					key.show();
					// The key rises 230, from y -18 to 212, over 0.5 s and is then put into the
					// inventory.
					key.addAction(Actions.sequence(
							Actions.moveBy(0, 230, .5f, Interpolation.sine),
							Actions.run(new Runnable() { public void run() {
								inventory.pickUp(key);
							}})
					));
				}})));
			}
		}
	}
}
