package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.game.engine.core.logic.scene.levels.BaseLevel;
import app.game.engine.core.logic.managers.AudioManager;
import app.game.engine.core.logic.managers.Assets;
import app.game.engine.core.logic.managers.Haptics;
import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.ui.actors.Background;
import app.game.engine.core.ui.actors.DraggableImage;
import app.game.engine.core.ui.actors.Frame;
import app.game.engine.core.ui.actors.ItemDropListener;
import app.game.engine.core.ui.actors.Sprite;

// Draggable buckets
// Pour to fill target bucket

public class Level076 extends BaseLevel {	

	public Bucket bucket0;
	public Bucket bucket1;
	public Bucket bucket2;
	public Bucket bucket3;
	
	/**
	 * Puzzle: pour between buckets holding 12, 5 and 8 until one holds exactly 6 for the locked
	 * target. Filling the target reveals the key for the lock.
	 */
	public DraggableImage key;
	public Frame scene;
	public Sprite lock;
	public Label.LabelStyle style;
	public Sprite sandWater;
	
	public Level076() {
		levelId = 76;
		
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
		resources.add(AssetType.SOUND, "sfx/levels/water_flow_2.mp3");
	}
		
	@Override
	public void build() {
		super.build();
		
		// Bg
		b(new Background("gfx/game/stages/08/bg.jpg"));
		
		// Scene
		scene = new Frame(levelId, "gfx/game/stages/08/");
		scene.d(115, 130, 237, 130);
		b(scene);
		
		// Lock
		lock = new Sprite("gfx/game/stages/08/lock.png", 212, 225, this);
		
		// Label
		style = Assets.getInstance().getLabelStyle("default", c.e.a.u.b_2.M);
		style.a.o().a(0.8f, 1);
		
		// Bucket - capacity 8
		bucket2 = new Bucket(8, 0, "bucket-2.png", 260, 70, this);
		
		// Bucket - capacity 5
		bucket1 = new Bucket(5, 0, "bucket-1.png", 160, 70, this);
		
		// Bucket - capacity 12, full
		bucket0 = new Bucket(12, 12, "bucket-0.png", 45, 80, this);

		// Target bucket - capacity 6, locked
		bucket3 = new Bucket(6, 0, "bucket-3.png", 179, 305, this);
		// The locked bucket cannot be dragged, and it only accepts a pour equal to its capacity.
		bucket3.setLocked(true);
		
		// Sand water
		sandWater = new Sprite(levelId, "sand_water.png", 0, 0, this);
		
		// Key
		key = new DraggableImage(levelId, "key.png", 208, 411, this);
		
		setupLock();
	}

	@Override
	public void playIntro() {
		bucket0.setTouchable(Touchable.disabled);
		bucket1.setTouchable(Touchable.disabled);
		bucket2.setTouchable(Touchable.disabled);
		bucket3.setTouchable(Touchable.disabled);
		
		bucket1.d(10);
		
		bucket0.a(Actions.a(-40, 0, 1, Interpolation.l));
		bucket1.a(Actions.a(-100, 0, 1, Interpolation.l));
		bucket2.a(Actions.a(+30, -10, 1, Interpolation.l));
		bucket3.a(Actions.a(0, +130, 1, Interpolation.l));

		scene.open();
	}
			
	/**
	 * The key stays hidden until showKey runs. Dropping it on the lock completes the level once
	 * the unlock animation ends.
	 */
	public final void setupLock() {
		sandWater.disableTouch();
		
		// Positions
		bucket3.c(61, 146);
		
		key.U();
		key.h(80, 80);
		key.f(0);
		key.hide();
		
		lock.h(100, 100);
		
		// Animate bucket
		bucket3.a(Actions.a(
				Actions.b(
						Actions.c(2, 1.2f, Interpolation.l),
						Actions.c(-2, 1.2f, Interpolation.l)
				)
		));
		
		// Key dropped on the lock
		lock.b(new ItemDropListener(key) {			
			@Override
			public void onDrop() {
				AudioManager.getInstance().playUnlock();
				
				// Turned off so that only one drop is handled.
				lock.setTouchable(Touchable.disabled);
				
				// Unlock animation
				lock.a(Actions.b(
						Actions.a(
								Actions.b(lock.E() + 10, 110, 0.7f, Interpolation.p),
								Actions.c(-60, 0.7f, Interpolation.p)
						),
						// Callback
						Actions.run(new Runnable() {
							@Override
							public void run() {
								AudioManager.getInstance().playOpen();
								Haptics.getInstance().vibrate();
								Level076.this.completeLevel();
							}
						})
				));
			}
		});
	}
	
	/**
	 * Called once the target is filled. Freezes every bucket so the amounts can no longer change.
	 */
	public void showKey() {
		key.a(Actions.a(
				0.5f,
				Actions.b(
					Actions.run(new Runnable() {
						@Override
						public void run() {
							key.show();
						}
					}),
					Actions.d(1, 1, 0.7f, Interpolation.q)
				)
		));
		
		bucket0.setTouchable(Touchable.disabled);
		bucket1.setTouchable(Touchable.disabled);
		bucket2.setTouchable(Touchable.disabled);
		bucket3.setTouchable(Touchable.disabled);
	}
	
	@Override
	public boolean isReturnable() {
		return true;
	}
	
	/////////////////////
	// Inner class
	/////////////////////
	public class Bucket extends Group {
		public Sprite image;
		
		public Label label;
		public int capacity;
		public int amount;
		public boolean locked;
		
		public Bucket(int capacity, int amount, String imageName, float x, float y, Group parent) {
			this.capacity = capacity;
			this.amount = amount;

			image = new Sprite(levelId, imageName, this);
			image.disableTouch();
			
			d(x, y);
			f(image.D(), image.p());
			
			label = new Label("", style);
			label.f(D() * 1.25f, p() * 0.9f);
			label.e(1);
			label.setTouchable(Touchable.disabled);
			b(label);
			
			updateLabel();
			
			parent.b(this);
			addDragListener();
		}
		
		public void setLocked(boolean locked) {
			// Adds a capacity header line. The first updateLabel call, after a pour, replaces the
			// whole text with the plain amount/capacity form.
			label.a("=" + capacity + "=\n" + amount + "/" + capacity);
							
			this.locked = locked;
		}
		
		public final void updateLabel() {
			label.a(amount + "/" + capacity);
		}
		
		/**
		 * Adds the water, clamps to capacity and returns the excess. Example: a 5 bucket holding 2
		 * gets 12, so the amount goes to 14, is cut to 5, and 9 is returned.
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
				// Read once, when the listener is created at the end of the constructor; later
				// moves of the bucket do not change it.
				public Vector2 startPosition = new Vector2(Bucket.this.E(), Bucket.this.F());
							
				public int originalAmount;
				
				@Override
				public boolean a(InputEvent event, float x, float y, int pointer, int button) {
					// A locked bucket returns before the superclass handler runs and plays no
					// click sound.
					if (locked) return true;
					
					AudioManager.getInstance().playClick();
					return super.a(event, x, y, pointer, button);
				}
				
				@Override
				public void c(InputEvent event, float x, float y, int pointer) {
					Bucket.this.a(x - e(), y - f());
					super.c(event, x, y, pointer);
				}
				
				@Override
				public void b(InputEvent event, float x, float y, int pointer, int button) {
					super.b(event, x, y, pointer, button);
				}
				
				@Override
				public void d(InputEvent event, float x, float y, int pointer) {
					// Bring to front
					originalAmount = Bucket.this.G();
					Bucket.this.d(100);
							
					// Touch stays off until the return move at the end of the drop handler has
					// finished.
					Bucket.this.setTouchable(Touchable.disabled);
					
					super.d(event, x, y, pointer);
				}
				
				@Override
				public void e(InputEvent event, float x, float y, int pointer) {					
					// Restore drawing order
					Bucket.this.d(originalAmount);
					
					Actor hit = Level076.this.a(Bucket.this.E() + x, Bucket.this.F() + y, true);
					
					if (hit != null && hit instanceof Bucket) {
						Bucket target = (Bucket) hit;
						
						// A locked target needs the dragged bucket's whole content to match its
						// capacity. A bucket holding 6 is accepted; 5 or 8 is refused and no water
						// moves.
						if (target.locked && amount != target.capacity) {
							AudioManager.getInstance().playError();
						}
						else {
							// Everything is drained, and whatever the target cannot hold goes
							// back. Example: 12 onto an empty 8 moves 8 and returns 4.
							int drained = Bucket.this.drain();
							int leftOver = target.pour(drained);
							
							// There's something left over
							if (leftOver > 0) {
								Bucket.this.pour(leftOver);									
							}
							
							// The sound plays only when water actually moved. It does not play for
							// an empty bucket, or when the target was already full and all the
							// water came back.
							if (drained > 0 && leftOver != drained) {
								AudioManager.getInstance().playSound("sfx/levels/water_flow_2.mp3");
							
								// A locked target only gets here with an exact fit, so it now
								// holds its full capacity.
								if (target.locked) {
									AudioManager.getInstance().playSuccess();
									Level076.this.showKey();
								}
							}
						}
						Bucket.this.updateLabel(); // Refresh label										
					}
					
					// Return to original position
					Bucket.this.a(Actions.b(
							Actions.b(startPosition.a, startPosition.b, 0.3f, Interpolation.q),
							Actions.touchable(Touchable.enabled)
					));
					super.e(event, x, y, pointer);
				}							
			};
			
			dragger.a(1f);
			b(dragger);
		}
		
		/**
		 * Empties the bucket and returns what it held; an empty bucket returns 0.
		 */
		public int drain() {
			int drainedAmount = amount;
			amount = 0;
			return drainedAmount;
		}
	}	
}
