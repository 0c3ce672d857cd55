/*
 * Runs a 3 by 3 magic-square puzzle: tiles numbered 1 to 9 are dragged between cells and swapped
 * until every column, row and diagonal adds up to 15. create builds the grid and the tiles, start
 * lays the tiles out in a fixed shuffled order and pops them in, and each Cell's drag listener
 * swaps its tile with the one under the drop point. A tile's placed flag marks it as busy while it
 * is being dragged or is sliding, and the sums are checked again after each finished swap. When
 * they all match, checkWin calls checkSolved, and onSolved plays the exit animation.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class Level074 extends BaseLevel {
	
	/*----PROPERTIES----------------------------------------------------*/
	
	{
		levelNumber = 74;
		
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
	}
	
	/*--WIDGETS------------------------------------*/
	
	public Frame frame;
	public Sprite bg;
	public Group itemLayer;
	public Grid grid;
	public Array<Item> items;
	
	@Override
	public void create() {
		super.create();
		
		addActor(new Background("gfx/game/stages/08/bg.jpg"));
		
		frame = new Frame(levelNumber, "gfx/game/stages/08/");
		frame.setDoorPositions(115, 130, 237, 130);
		addActor(frame);
		
		bg = new Sprite(levelNumber, "bg.png", 62, 10, this);
		
		// Three columns of 160 by 160 cells, starting at y 60, make a 480 by 480 board.
		grid = new Grid(3, 3, 160, 160);
		grid.setPosition(0, 60);
		addActor(grid);
		
		items = new Array<Item>();
		// The items hold the values 1 to 9, so items.get(i) has the value i + 1.
		for (int i = 1; i <= 9; i++)
			items.add(new Item(i));
		
		// The tiles live in their own layer added after the grid, so they draw over the cells.
		// They are untouchable, which lets touches and the drop hit-test reach the Cell below.
		itemLayer = new Group();
		addActor(itemLayer);
		
		for (int i = 0; i < items.size; i++) {
			Item item = items.get(i);
			item.hide();
			// A centred origin makes the pop-in and the exit pulse scale each tile about its
			// middle.
			item.centerOrigin();
			itemLayer.addActor(item);
		}
	}

	@Override
	public void start() {
		// The starting values by cell are 3, 7, 5, 8, 6, 1, 9, 2, 4. Cells 0 to 2 already sum to
		// 15, but cells 0, 3 and 6 give 3 + 8 + 9 = 20, so the board begins unsolved.
		grid.place(0, items.get(2));
		grid.place(1, items.get(6));
		grid.place(2, items.get(4));
		grid.place(3, items.get(7));
		grid.place(4, items.get(5));
		grid.place(5, items.get(0));
		grid.place(6, items.get(8));
		grid.place(7, items.get(1));
		grid.place(8, items.get(3));
		
		for (Item item : items) {
			item.show();
			item.setScale(0f);
			item.addAction(Actions.scaleTo(1, 1, .5f, Interpolation.swingOut));
		}
	}
	
	@Override
	public void onSolved() {
		AudioManager.instance().playSuccess();
		
		// Removing the grid takes the cells, and with them their drag listeners, off the stage, so
		// the board stops taking input.
		grid.remove();
		bg.addAction(Actions.sequence(Actions.delay(1f), Actions.moveBy(0, -500, 1f, Interpolation.swingIn), Actions.hide()));
		
		// Each tile grows for 0.4 s, shrinks for 0.6 s and then rises by the level height in 1 s,
		// 2 s in all; this matches the door's 2 s delay and bg's 1 s wait plus its 1 s slide.
		for (Item item : items)
			item.addAction(Actions.sequence(
					Actions.scaleTo(1.4f, 1.4f, .4f, Interpolation.pow3),
					Actions.scaleTo(.8f, .8f, .6f, Interpolation.pow3In),
					Actions.moveBy(0, getHeight(), 1, Interpolation.swingIn),
					Actions.hide()
			));
		
		addAction(Actions.delay(2f, Actions.run(new Runnable() { @Override public void run() { frame.open(); }})));
	}
	
	/**
	 * Always returns true; checkWin is the only caller of checkSolved here, and it calls it only
	 * after all eight sums match.
	 */
	@Override
	public boolean isSolved() { return true; }
	
	/*----CLASS------------------------------------------------------*/
	
	public class Grid extends Group {
		public Array<Cell> cells;
		
		private Grid(int cols, int rows, float w, float h) {
			cells = new Array<Cell>();
			
			// Columns are the outer loop, so a cell's index is col * rows + row. For example,
			// index 5 is column 1, row 2, placed at (160, 320) within the grid.
			for (int col = 0; col < cols; col++)
				for (int row = 0; row < rows; row++) {
					Cell cell = new Cell();
					
					cell.setPosition(col*w, row*h);
					cell.setSize(w, h);
					
					// When Config.debug is set, each cell gets an outline whose touch is disabled,
					// so the cell itself stays the hit target.
					if (Config.debug)
						cell.addOutline();
					
					cells.add(cell);
					addActor(cell);
				}
		}
		
		/**
		 * Sets the item on the cell and moves it to the point that centerPosition reports. It does
		 * not change the item's previous cell; in this class only start calls it.
		 */
		public final void place(int index, Item item) {
			Cell cell = cells.get(index);
			cell.setItem(item);
			
			Vector2 position = cell.centerPosition();
			item.setPosition(position.x, position.y);
		}

		/**
		 * 1+2+...+9 = 45, spread over three lines gives 15 each. Triples 0-1-2 etc. are columns,
		 * 0-3-6 etc. rows, then both diagonals. Returns at the first failing line; on a full match
		 * it calls checkSolved itself.
		 */
		public boolean checkWin() {
			
			if (!hasSum(cells, 15, 0, 1, 2))
				return false;
			
			if (!hasSum(cells, 15, 3, 4, 5))
				return false;
			
			if (!hasSum(cells, 15, 6, 7, 8))
				return false;
			
			if (!hasSum(cells, 15, 0, 3, 6))
				return false;
			
			if (!hasSum(cells, 15, 1, 4, 7))
				return false;
			
			if (!hasSum(cells, 15, 2, 5, 8))
				return false;
			
			if (!hasSum(cells, 15, 0, 4, 8))
				return false;
			
			if (!hasSum(cells, 15, 2, 4, 6))
				return false;
			
			Level074.this.checkSolved();
			
			return true;
		}
		
		/**
		 * Every listed cell must hold an item; start fills all nine and a swap fills the cell it
		 * empties again before checkWin runs.
		 */
		public final boolean hasSum(Array<Cell> cells, int sum, int... index) {
			boolean match = false;
			
			int total = 0;
			for (int i : index)
				total += cells.get(i).item().value();
			
			if (total == sum)
				match = true;
			
			return match;
		}
		
		public class Cell extends Group {
			public Item content;
			
			private Cell() {
				DragListener drag = new DragListener() {
					public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
						// Empty cells, a tile still dragged or sliding and a completed level refuse the drag.
						if (content != null && !content.placed && !isCompleted()) {
				        	AudioManager.instance().playButtonClick();
				        	return super.touchDown(event, x, y, pointer, button);
						}
						
						return false;
			        }
					
	                public void drag (InputEvent event, float x, float y, int pointer) {
	                	// The cell never moves, so the listener's deltas equal the pointer's
	                	// movement and the tile follows the pointer.
	                	content.moveBy(getDeltaX(), getDeltaY());
	                }
	                
	                public void dragStart (InputEvent event, float x, float y, int pointer) {
	                	// Raising the z-index lifts the dragged tile above its siblings in
	                	// itemLayer.
	                	content.setZIndex(100);
	                	content.placed = true;
	                }
	                
	                public void dragStop (InputEvent event, float x, float y, int pointer) {
	                	AudioManager.instance().playButtonClick();
	                	// The hit-test at the tile's centre uses touchable-only mode, so it skips
	                	// the untouchable tiles and finds the cell underneath, if there is one.
	                	Actor target = Level074.this.hit(content.getX() + content.getWidth()/2, content.getY() + content.getHeight()/2, true);
	                	
	                	final Vector2 origin = centerPosition();
	                	
	                	if (target instanceof Cell) {
	                		Cell targetCell = (Cell) target;
	                		final Item item = targetCell.item();
	                		
	                		// A drop on the tile's own cell fails here, because dragStart already
	                		// set its placed flag.
	                		if (item != null && !item.placed) {
	                			final Vector2 targetCenter = targetCell.centerPosition();
	                			// Marking the target tile as busy stops it from being dragged or
	                			// targeted again while the swap runs.
	                			targetCell.item().placed = true;
	                			
	                			content.addAction(Actions.sequence(
	                					Actions.moveTo(targetCenter.x, targetCenter.y, .3f, Interpolation.sineOut),
	                					Actions.run(new Runnable() { public void run() {
	                						content.placed = false;
	                						// Target cell takes the dragged item from the origin
	                						// first; the origin stays empty until the displaced
	                						// item's slide ends, and checkWin runs after both.
	                						targetCell.setItem(setItem(null));

	                						item.addAction(Actions.sequence(
	                								Actions.moveTo(origin.x, origin.y, .3f, Interpolation.sineOut),
	                								Actions.run(new Runnable() { public void run() {
	                									setItem(item);
	                									item.placed = false;
	                									
	                									if (checkWin())
	                										grid.remove();
	                								}})
	                						));
	                					}})
	                			));
	                			
	                			return;
	                		}
	                	}
	                	
	                	// A drop off the board, on the tile's own cell, or on an empty or busy
	                	// cell slides the tile back to its origin in 0.3 s and clears its flag
	                	// there.
	                	content.addAction(Actions.sequence(
	                			Actions.moveTo(origin.x, origin.y, .3f, Interpolation.sineOut),
	                			Actions.run(new Runnable() { public void run() {
	                				content.placed = false;
	                			}})
	                	));
	                }
				};
				
				// A 1-unit tap square makes a drag start on almost any movement.
				drag.setTapSquareSize(1f);
				addListener(drag);
			}
			
			public void addOutline() {
				Button outline = new Button(0, 0, getWidth(), getHeight());
				outline.setTouchable(Touchable.disabled);
				addActor(outline);
			}
			
			public Item item() { return content; }
			
			public Item setItem(Item item) {
				Item old = content;
				content = item;
				return old;
			}
			
			public Vector2 centerPosition() {
				Vector2 center = stagePosition();
				center.add(getWidth() * 0, getHeight() * 0);
				return center;
			}
			
			public Vector2 stagePosition() {
				// A new vector is made on each call, so dragStop can keep origin and targetCenter
				// across its delayed runnables.
				Vector2 position = new Vector2();
				localToStageCoordinates(position);
				position.y -= BAR_HEIGHT;
				return position;
			}
		}
	}
	
	public class Item extends Sprite {
		public final int index;
		public boolean placed;
		
		public Item(int value) {
			super(levelNumber, value + ".png");
			
			index = value;
			placed = false;
			
			// Tiles never take touches themselves; the listener of the cell they sit in moves
			// them.
			setTouchable(Touchable.disabled);
		}
		
		/**
		 * The value is the number passed to the constructor, 1 to 9, which also names the tile's
		 * texture.
		 */
		public int value() { return index; }
	}
}
