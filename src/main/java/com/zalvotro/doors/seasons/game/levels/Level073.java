package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.logic.level.base.BaseLevel;
import app.game.engine.core.logic.managers.AudioManager;
import app.game.engine.core.logic.managers.Haptics;
import app.game.engine.core.logic.managers.Progress;
import app.game.engine.core.ui.widgets.Background;
import app.game.engine.core.ui.widgets.Button;
import app.game.engine.core.ui.widgets.DraggableImage;
import app.game.engine.core.ui.widgets.DropListener;
import app.game.engine.core.ui.widgets.Frame;
import app.game.engine.core.ui.widgets.Sprite;
import c.e.a.a0.a.Group;
import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.Touchable;
import c.e.a.a0.a.j.Actions;
import c.e.a.a0.a.l.ClickListener;
import c.e.a.a0.a.l.DragListener;
import c.e.a.w.Interpolation;
import c.e.a.w.MathUtils;

/**
 * Level where the rod is built from rod, rope and magnet, swept over the water and its magnet
 * dropped to catch the key, which then opens the lock.
 */
public class Level073 extends BaseLevel {
	
	/*----PROPERTIES----------------------------------------------------*/
	
	{
		levelNumber = 73;
		
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/lock.png");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
	}
	
	/*--WIDGETS------------------------------------*/
	
	public Frame frame;
	public Sprite lock, slingshot, bucket, keyWater, shark, stool;
	public DraggableImage key, fishRod, magnet, rope;
	public FishRod rod;
	
	@Override
	public void create() {
		super.create();
		
		b(new Background("gfx/game/stages/08/bg.jpg"));
		
		frame = new Frame(levelNumber, "gfx/game/stages/08/");
		frame.d(115, 130, 237, 130);
		b(frame);
		
		lock = new Sprite("gfx/game/stages/08/lock.png", 213, 295, this);
		new Sprite("gfx/game/stages/08/water.png", 0, 0, this);
				
		magnet = new DraggableImage(levelNumber, "magnet_inv.png", 300, 57, this);
		rope = new DraggableImage(levelNumber, "rope_inv.png", 55, 183, this);
		
		bucket = new Sprite(levelNumber, "bucket.png", 268, 68, this);
		stool = new Sprite(levelNumber, "stool.png", 44, 52, this);
		
		// keyWater and key start at the same spot, so the draggable key takes over exactly where
		// the underwater one was.
		keyWater = new Sprite(levelNumber, "key_water.png", 76, -18, this);
		key = new DraggableImage(levelNumber, "key.png", 76, -18, this);
		
		fishRod = new DraggableImage(levelNumber, "fish-rod.png", 400, 82, this);
		slingshot = new Sprite(levelNumber, "slingshot.png", 160, 50, this);
		
		shark = new Sprite(levelNumber, "shark.png", 480, 0, this);
		
		rod = new FishRod();
		rod.d(177, 128);
		b(rod);
		
		initActions();
	}

	@Override
	public void onSuccess() {
		stool.W();
		bucket.W();
		
		// 44 and 268 are the starting positions given in create, so both slide back to where they
		// began.
		stool.a(Actions.b(44, stool.F(), .5f, Interpolation.q));
		bucket.a(Actions.b(268, bucket.F(), .5f, Interpolation.q));
		
		slingshot.a(Actions.b(Actions.a(0, -500, 1f, Interpolation.p), Actions.a()));
		rod.a(Actions.b(Actions.a(0, -500, 1f, Interpolation.p), Actions.a()));
		
		// The one-second delay matches the one-second slide-out of the slingshot and rod.
		a(Actions.a(1f, Actions.a(new Runnable() { public void run() { frame.open(); }})));
	}
	
	@Override
	public boolean hasCustomSuccess() { return true; }
	
	/*----FUNCTIONS---------------------------------------------------*/
	
	public final void initActions() {
		key.T();
		key.W();
		shark.W();
		
		lock.h(100, 100);
		
		
		// Legs last 5, 4, 7 and 6 seconds, so passes in each direction run at different speeds.
		shark.a(Actions.a(
			Actions.a(
					Actions.e(1, 1),
					Actions.b(-shark.D(), 0, 5, Interpolation.l),
					Actions.e(-1, 1),
					Actions.b(D()+shark.D(), 0, 4, Interpolation.l),
					Actions.e(1, 1),
					Actions.b(-shark.D(), 0, 7, Interpolation.l),
					Actions.e(-1, 1),
					Actions.b(D()+shark.D(), 0, 6, Interpolation.l)
		)));
		
		DragListener dragStool = new DragListener() {
			// Bounds are captured once, when initActions builds the listener; the stool can only
			// move right, up to 50 past its start.
			public float minX = stool.E(); 
			public float maxX = stool.E() + 50;
			
			@Override
			public boolean a (InputEvent event, float x, float y, int pointer, int button) {
	        	AudioManager.getInstance().playClick();
	        	return super.a(event, x, y, pointer, button);
	        }
	        
	        @Override
	        public void b (InputEvent event, float x, float y, int pointer, int button) {
	        	AudioManager.getInstance().playClick();
	        	super.b(event, x, y, pointer, button);
	        }
			
			public void c (InputEvent event, float x, float y, int pointer) {
                float position = stool.E() + (x - e());
                position = MathUtils.a(position, minX, maxX);
                stool.j(position);
			}
		};
		dragStool.a(1f);
		stool.b(dragStool);
		
		DragListener dragBucket = new DragListener() {
			// Mirror of the stool: the bucket can only move left, up to 50 from its start.
			public float minX = bucket.E() - 50; 
			public float maxX = bucket.E();
			
			@Override
			public boolean a (InputEvent event, float x, float y, int pointer, int button) {
	        	AudioManager.getInstance().playClick();
	        	return super.a(event, x, y, pointer, button);
	        }
	        
	        @Override
	        public void b (InputEvent event, float x, float y, int pointer, int button) {
	        	AudioManager.getInstance().playClick();
	        	super.b(event, x, y, pointer, button);
	        }
			
			public void c (InputEvent event, float x, float y, int pointer) {
                float position = bucket.E() + (x - e());
                position = MathUtils.a(position, minX, maxX);
                bucket.j(position);
			}
		};
		dragBucket.a(1f);
		bucket.b(dragBucket);
		
		lock.b(new DropListener(key) {
			public void e() {
				AudioManager.getInstance().playUnlock();
				// Touchable.disabled on the lock keeps a second key drop from replaying the
				// unlock.
				lock.a(Touchable.disabled);
				lock.a(Actions.b(
						Actions.a(
								Actions.b(lock.E()-50, 110, .7f, Interpolation.p),
								Actions.c(-60, .7f, Interpolation.p)
						),
						Actions.a(new Runnable() { public void run() {
							AudioManager.getInstance().playComplete();
							Haptics.getInstance().vibrate();
							// success runs only after the 0.7 s lock animation has finished.
							Level073.this.success();
						}}))
				);
			}
		});
	}
	
	/*----CLASS------------------------------------------------------*/
	
	public class FishRod extends Group {
		public Sprite rodSprite, magnetSprite, ropeSprite;
		public Button handle;
		
		{
			rodSprite = new Sprite(levelNumber, "fish-rod.png", 0, 0, this);
			magnetSprite = new Sprite(levelNumber, "magnet.png", 169, 117, this);
			ropeSprite = new Sprite(levelNumber, "rope.png", 192, 158, this);
		}
		
		private FishRod() {
			rodSprite.W();
			magnetSprite.W();
			ropeSprite.W();
			
			rodSprite.T();
			magnetSprite.T();
			ropeSprite.T();
			
			c(rodSprite.D() / 2, 0);
			ropeSprite.g(.5f, 1);
			
			handle = new Button(-30, 0, 150, 150);
			b(handle);
			handle.b(new ClickListener() {
				@Override
				public void b(InputEvent event, float x, float y) {
					// Parts go on strictly in the order rod, rope, magnet; the else-if chain lets
					// one click attach at most one part.
					if (inventory.c(fishRod)) {
						inventory.e();
						AudioManager.getInstance().playClick();
						rodSprite.V();
					}
					
					else if (rodSprite.J() && inventory.c(rope)) {
						inventory.e();
						AudioManager.getInstance().playClick();
						ropeSprite.V();
					}
					
					else if (ropeSprite.J() && inventory.c(magnet)) {
						inventory.e();
						AudioManager.getInstance().playClick();
						magnetSprite.V();
						// With the magnet on, the handle's area grows from 150x150 to 250x200.
						handle.d(-80, 0);
						handle.f(250, 200);
					}
					
					else if (magnetSprite.J()) {
						// After assembly, a click either starts the sweep or drops the magnet,
						// never both.
						if (FishRod.this.m().b == 0) {
							AudioManager.getInstance().playClick();
							startMoving();
						}
						
						else if (ropeSprite.m().b == 0) {
							AudioManager.getInstance().playClick();
							dropMagnet();
						}
					}
					
					super.b(event, x, y);
				}
			});
		}
		
		public final void startMoving() {
			// Time of the first leg is (480 - D() - F()) / 480 * 2.5 s; for example 240 left of
			// 480 gives 1.25 s.
			a(Actions.a(
					Actions.b(
							Actions.e(1, 1),
							Actions.b(480, F(), (480 - D() - F()) / 480*2.5f, Interpolation.l),
							Actions.e(-1, 1),
							Actions.b(-100, F(), 2, Interpolation.l)
			)));
		}
		
		public final void dropMagnet() {
			Progress.getInstance().log(Float.valueOf(E()));
			m().clear();
			
			// Rope and magnet each take 0.5 s out and 0.5 s back; the magnet drops 230 and rises
			// the same 230.
			ropeSprite.a(Actions.b(
					Actions.d(1, 2.5f, .5f, Interpolation.l),
					Actions.d(1, 1, .5f, Interpolation.l)
			));
			magnetSprite.a(Actions.b(
					Actions.a(0, -230, .5f, Interpolation.l),
					Actions.a(0, 230, .5f, Interpolation.l)
			));
			
			// The key is caught only when the rod stops right above it
			if (E() > 85+(x() == 1 ? -190 : 0) && E() < 120+(x() == 1 ? -190 : 0)) {
				// Catch window is 85 to 120 exclusive, shifted by -190 to -105..-70 when x() is 1.
				handle.L();
				// The 0.5 s delay lets the magnet finish its 0.5 s drop before the key appears.
				a(Actions.a(0.5f, Actions.a(new Runnable() { public void run() {
					AudioManager.getInstance().playSuccess();
					keyWater.T();
					key.V();
					// The key rises 230 in 0.5 s, in step with the magnet's return, and only then
					// goes to inventory.
					key.a(Actions.b(
							Actions.a(0, 230, .5f, Interpolation.l),
							Actions.a(new Runnable() { public void run() {
								inventory.d(key);
							}})
					));
				}})));
			}
		}
	}
}
