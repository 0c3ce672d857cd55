/*
 * Level 76 is a water-pouring puzzle: buckets holding 12 (starting full), 5 and 8 units are
 * dragged onto one another, and a drop on another bucket empties the dragged one into it and keeps
 * the overflow. The locked 6-unit bucket takes only a pour of exactly 6, which calls showKey to
 * freeze every bucket and reveal the key. Dropping the key on the lock plays the unlock animation
 * and then the level's checkSolved; onSolved slides the buckets aside and opens the door. Buckets
 * share the level's label style and read the level's bucket3 and showKey directly.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.DraggableImage;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.ItemDropListener;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

// Draggable buckets
// Pour to fill target bucket

public class Level076 extends BaseLevel {	

	public Bucket bucket0;
	public Bucket bucket1;
	public Bucket bucket2;
	public Bucket bucket3;
	
	public DraggableImage key;
	public Frame door;
	public Sprite lock;
	public Label.LabelStyle style;
	public Sprite sandWater;
	
	public Level076() {
		levelNumber = 76;
		
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
		assets.add(AssetType.SOUND, "sfx/levels/water_flow_2.mp3");
	}
		
	@Override
	public void create() {
		super.create();
		
		// Bg
		addActor(new Background("gfx/game/stages/08/bg.jpg"));
		
		// Scene
		door = new Frame(levelNumber, "gfx/game/stages/08/");
		door.setDoorPositions(115, 130, 237, 130);
		addActor(door);
		
		// Lock
		lock = new Sprite("gfx/game/stages/08/lock.png", 212, 225, this);
		
		// Label
		style = ResManager.instance().getLabelStyle("default", Color.MAROON);
		// Squeezes the label font to 80% width while keeping full height.
		style.font.getData().setScale(0.8f, 1);
		
		// Bucket - capacity 8
		bucket2 = new Bucket(8, 0, "bucket-2.png", 260, 70, this);
		
		// Bucket - capacity 5
		bucket1 = new Bucket(5, 0, "bucket-1.png", 160, 70, this);
		
		// Bucket - capacity 12, full
		bucket0 = new Bucket(12, 12, "bucket-0.png", 45, 80, this);

		// Target bucket - capacity 6, locked
		bucket3 = new Bucket(6, 0, "bucket-3.png", 179, 305, this);
		// Locking adds the capacity header to the label and makes the bucket undraggable, though
		// it still receives pours.
		bucket3.setLocked(true);
		
		// Sand water
		sandWater = new Sprite(levelNumber, "sand_water.png", 0, 0, this);
		
		// Key
		key = new DraggableImage(levelNumber, "key.png", 208, 411, this);
		
		setupLock();
	}

	@Override
	public void onSolved() {
		bucket0.setTouchable(Touchable.disabled);
		bucket1.setTouchable(Touchable.disabled);
		bucket2.setTouchable(Touchable.disabled);
		bucket3.setTouchable(Touchable.disabled);
		
		bucket1.setZIndex(10);
		
		bucket0.addAction(Actions.moveBy(-40, 0, 1, Interpolation.sine));
		bucket1.addAction(Actions.moveBy(-100, 0, 1, Interpolation.sine));
		bucket2.addAction(Actions.moveBy(+30, -10, 1, Interpolation.sine));
		bucket3.addAction(Actions.moveBy(0, +130, 1, Interpolation.sine));

		door.open();
	}
			
	public final void setupLock() {
		// The overlay is drawn above the buckets, so its touch must be off for drags and drop hit
		// tests to reach them.
		sandWater.disableTouch();
		
		// Positions
		bucket3.setOrigin(61, 146);
		
		key.centerOrigin();
		key.setTouchSize(80, 80);
		key.setScale(0);
		key.hide();
		
		lock.setTouchSize(100, 100);
		
		// Animate bucket
		bucket3.addAction(Actions.forever(
				Actions.sequence(
						Actions.rotateTo(2, 1.2f, Interpolation.sine),
						Actions.rotateTo(-2, 1.2f, Interpolation.sine)
				)
		));
		
		// Key dropped on the lock
		lock.addListener(new ItemDropListener(key) {			
			@Override
			public void onItemUsed() {
				AudioManager.instance().playUnlock();
				
				lock.setTouchable(Touchable.disabled);
				
				// Unlock animation
				lock.addAction(Actions.sequence(
						Actions.parallel(
								Actions.moveTo(lock.getX() + 10, 110, 0.7f, Interpolation.swingIn),
								Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)
						),
						// Callback
						Actions.run(new Runnable() {
							@Override
							public void run() {
								AudioManager.instance().playOpen();
								VibrateManager.instance().vibrate();
								// Runs only after the 0.7 s unlock motion has finished.
								Level076.this.checkSolved();
							}
						})
				));
			}
		});
	}
	
	/**
	 * Called once the target bucket is filled: the key appears after 0.5 s and grows over 0.7 s,
	 * while every bucket loses touch at once so no further pours happen.
	 */
	public void showKey() {
		key.addAction(Actions.delay(
				0.5f,
				Actions.sequence(
					Actions.run(new Runnable() {
						@Override
						public void run() {
							key.show();
						}
					}),
					Actions.scaleTo(1, 1, 0.7f, Interpolation.swingOut)
				)
		));
		
		bucket0.setTouchable(Touchable.disabled);
		bucket1.setTouchable(Touchable.disabled);
		bucket2.setTouchable(Touchable.disabled);
		bucket3.setTouchable(Touchable.disabled);
	}
	
	@Override
	public boolean isSolved() {
		return true;
	}
	
	/////////////////////
	// Inner class
	/////////////////////
	public class Bucket extends Group {
		public Sprite image;
		
		public Label label;
		/**
		 * Kept within 0 to capacity by pour's clamp and drain's reset.
		 */
		public int capacity;
		public int amount;
		public boolean locked;
		
		public Bucket(int capacity, int amount, String imageName, float x, float y, Group parent) {
			this.capacity = capacity;
			this.amount = amount;

			image = new Sprite(levelNumber, imageName, this);
			image.disableTouch();
			
			setPosition(x, y);
			setSize(image.getWidth(), image.getHeight());
			
			label = new Label("", style);
			label.setSize(getWidth() * 1.25f, getHeight() * 0.9f);
			label.setAlignment(1);
			// With label and image ignoring touch, a hit over a bucket returns the Bucket group
			// itself, which the instanceof test in dragStop needs.
			label.setTouchable(Touchable.disabled);
			addActor(label);
			
			updateLabel();
			
			parent.addActor(this);
			addDragListener();
		}
		
		public void setLocked(boolean locked) {
			// Shows the capacity above the fill, e.g. =6= over 0/6; the first pour into it goes
			// through updateLabel and drops that header.
			label.setText("=" + capacity + "=\n" + amount + "/" + capacity);
							
			this.locked = locked;
		}
		
		public final void updateLabel() {
			label.setText(amount + "/" + capacity);
		}
		
		/**
		 * Clamps at capacity and returns the overflow: a 5-unit bucket holding 3 that receives 4
		 * reaches 7, keeps 5 and returns 2.
		 */
		public int pour(int pouredAmount) {	
			amount += pouredAmount;
			
			int leftOver = 0;
			
			if (amount > capacity) {
				leftOver = amount - capacity;
				amount = amount - leftOver;
			}
			
			updateLabel();
			return leftOver;
		}
		
		public final void addDragListener() {			
			DragListener dragger = new DragListener() {				
				// Captured when the constructor builds the listener, after setPosition, so every
				// drop returns the bucket to its starting spot.
				public Vector2 startPosition = new Vector2(Bucket.this.getX(), Bucket.this.getY());
							
				public int originalZIndex;
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning true without super claims the touch but never starts a drag, so a
					// locked bucket cannot be moved.
					if (locked) return true;
					
					AudioManager.instance().playButtonClick();
					return super.touchDown(event, x, y, pointer, button);
				}
				
				@Override
				public void drag(InputEvent event, float x, float y, int pointer) {
					// x and y are local to the moving bucket, so moving by the offset from the
					// touch-down point keeps the grabbed spot under the finger.
					Bucket.this.moveBy(x - getTouchDownX(), y - getTouchDownY());
					super.drag(event, x, y, pointer);
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
				}
				
				@Override
				public void dragStart(InputEvent event, float x, float y, int pointer) {
					// Bring to front
					originalZIndex = Bucket.this.getZIndex();
					Bucket.this.setZIndex(100);
							
					// Touch stays off until the return move at the end of the drop handler has
					// finished, and for good once showKey has frozen the buckets.
					Bucket.this.setTouchable(Touchable.disabled);
					
					super.dragStart(event, x, y, pointer);
				}
				
				@Override
				public void dragStop(InputEvent event, float x, float y, int pointer) {					
					// Restore drawing order
					Bucket.this.setZIndex(originalZIndex);
					
					// The local drop point plus the bucket's position gives a point in the level's
					// coordinates, where hit finds the touchable actor on top.
					Actor hit = Level076.this.hit(Bucket.this.getX() + x, Bucket.this.getY() + y, true);
					
					if (hit != null && hit instanceof Bucket) {
						Bucket target = (Bucket) hit;
						
						// A locked target accepts only a pour equal to its whole capacity, i.e.
						// exactly 6 units into the 6-unit bucket.
						if (target.locked && amount != target.capacity) {
							AudioManager.instance().playError();
						}
						else {
							// The dragged bucket is emptied and takes back the overflow: pouring
							// the full 12 into the empty 5 drains 12, the target returns 7, and 7
							// goes back.
							int drained = Bucket.this.drain();
							int leftOver = target.pour(drained);
							
							// There's something left over
							if (leftOver > 0) {
								Bucket.this.pour(leftOver);									
							}
							
							// drained > 0 rules out an empty source and leftOver != drained a full
							// target, so the sound marks water that actually moved.
							if (drained > 0 && leftOver != drained) {
								AudioManager.instance().play("sfx/levels/water_flow_2.mp3");
							
								if (target.locked) {
									AudioManager.instance().playSuccess();
									Level076.this.showKey();
								}
							}
						}
						Bucket.this.updateLabel(); // Refresh label										
					}
					
					// Return to original position
					Bucket.this.addAction(Actions.sequence(
							Actions.moveTo(startPosition.x, startPosition.y, 0.3f, Interpolation.swingOut),
							Actions.touchable(bucket3.getTouchable())
					));
					super.dragStop(event, x, y, pointer);
				}							
			};
			
			// A 1-pixel tap square starts the drag almost as soon as the finger moves.
			dragger.setTapSquareSize(1f);
			addListener(dragger);
		}
		
		public int drain() {
			int drainedAmount = amount;
			amount = 0;
			return drainedAmount;
		}
	}	
}
