package com.zalvotro.doors.seasons.game.levels;

import app.game.engine.core.config.Settings;
import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.logic.level.base.BaseLevel;
import app.game.engine.core.logic.managers.AudioManager;
import app.game.engine.core.ui.widgets.Background;
import app.game.engine.core.ui.widgets.Button;
import app.game.engine.core.ui.widgets.Frame;
import app.game.engine.core.ui.widgets.Sprite;
import c.e.a.a0.a.Actor;
import c.e.a.a0.a.Group;
import c.e.a.a0.a.InputEvent;
import c.e.a.a0.a.Touchable;
import c.e.a.a0.a.j.Actions;
import c.e.a.a0.a.l.DragListener;
import c.e.a.b0.Array;
import c.e.a.w.Interpolation;
import c.e.a.w.Vector2;

/**
 * Magic-square level: tiles 1 to 9 are swapped between cells until every row, column and diagonal
 * sums to 15.
 */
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
		
		b(new Background("gfx/game/stages/08/bg.jpg"));
		
		frame = new Frame(levelNumber, "gfx/game/stages/08/");
		frame.d(115, 130, 237, 130);
		b(frame);
		
		bg = new Sprite(levelNumber, "bg.png", 62, 10, this);
		
		grid = new Grid(3, 3, 160, 160);
		grid.d(0, 60);
		b(grid);
		
		items = new Array<Item>();
		for (int i = 1; i <= 9; i++)
			items.add(new Item(i));
		
		itemLayer = new Group();
		b(itemLayer);
		
		for (int i = 0; i < items.b; i++) {
			Item item = items.get(i);
			item.T();
			item.U();
			itemLayer.b(item);
		}
	}

	@Override
	public void start() {
		// Item at list position k has value k + 1, so by index the layout is 3,7,5 / 8,6,1 /
		// 9,2,4. Triples 0-1-2, 3-4-5 and 6-7-8 already sum to 15, but 0-3-6 gives 3+8+9 = 20, so
		// the puzzle starts unsolved.
		grid.place(0, items.get(2));
		grid.place(1, items.get(6));
		grid.place(2, items.get(4));
		grid.place(3, items.get(7));
		grid.place(4, items.get(5));
		grid.place(5, items.get(0));
		grid.place(6, items.get(8));
		grid.place(7, items.get(1));
		grid.place(8, items.get(3));
		
		for (Item i : items) {
			i.V();
			i.f(0f);
			i.a(Actions.d(1, 1, .5f, Interpolation.q));
		}
	}
	
	@Override
	public void onSuccess() {
		AudioManager.getInstance().playSuccess();
		
		grid.L();
		bg.a(Actions.b(Actions.b(1f), Actions.a(0, -500, 1f, Interpolation.p), Actions.a()));
		
		for (Item i : items)
			i.a(Actions.b(
					Actions.d(1.4f, 1.4f, .4f, Interpolation.f),
					Actions.d(.8f, .8f, .6f, Interpolation.g_3),
					Actions.a(0, p(), 1, Interpolation.p),
					Actions.a()
			));
		
		// The 2 s delay matches the item animation: 0.4 + 0.6 + 1 s.
		a(Actions.a(2f, Actions.a(new Runnable() { @Override public void run() { frame.open(); }})));
	}
	
	@Override
	public boolean hasCustomSuccess() { return true; }
	
	/*----CLASS------------------------------------------------------*/
	
	public class Grid extends Group {
		public Array<Cell> cells;
		
		private Grid(int cols, int rows, float w, float h) {
			cells = new Array<Cell>();
			
			// Cells are added column by column, so index = col * rows + row; on the 3x3 grid index
			// 4 is the centre.
			for (int col = 0; col < cols; col++)
				for (int row = 0; row < rows; row++) {
					Cell cell = new Cell();
					
					cell.d(col*w, row*h);
					cell.f(w, h);
					
					if (Settings.debug)
						cell.addOutline();
					
					cells.add(cell);
					b(cell);
				}
		}
		
		public final void place(int index, Item item) {
			Cell cell = cells.get(index);
			cell.setItem(item);
			
			Vector2 position = cell.centerPosition();
			item.d(position.a, position.b);
		}

		/**
		 * 1+2+...+9 = 45, spread over three lines gives 15 each. Triples 0-1-2 etc. are columns,
		 * 0-3-6 etc. rows, then both diagonals. Returns at the first failing line; on a full match
		 * it calls success itself.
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
			
			Level074.this.success();
			
			return true;
		}
		
		/**
		 * Every listed cell must hold an item; start fills all nine and swaps keep each cell
		 * filled.
		 */
		public final boolean hasSum(Array<Cell> cells, int sum, int... index) {
			boolean match = false;
			
			int s = 0;
			for (int i : index)
				s += cells.get(i).item().value();
			
			if (s == sum)
				match = true;
			
			return match;
		}
		
		public class Cell extends Group {
			public Item content;
			
			private Cell() {
				DragListener drag = new DragListener() {
					public boolean a (InputEvent event, float x, float y, int pointer, int button) {
						// Empty cells and a completed level refuse the drag.
						if (content != null && !isCompleted()) {
				        	AudioManager.getInstance().playClick();
				        	return super.a(event, x, y, pointer, button);
						}
						
						return false;
			        }
					
	                public void c (InputEvent event, float x, float y, int pointer) {
	                	content.a(c(), d());
	                }
	                
	                public void d (InputEvent event, float x, float y, int pointer) {
	                	content.d(100);
	                	// placed stays true while an item is dragged or animating, so it can't be
	                	// picked as a swap partner mid-move.
	                	content.placed = true;
	                }
	                
	                public void e (InputEvent event, float x, float y, int pointer) {
	                	AudioManager.getInstance().playClick();
	                	// Hit test at the dragged item's centre finds the Cell beneath it.
	                	Actor a = Level074.this.a(content.E() + content.D()/2, content.F() + content.p()/2, true);
	                	
	                	final Vector2 origin = centerPosition();
	                	
	                	if (a instanceof Cell) {
	                		Cell c = (Cell) a;
	                		final Item item = c.item();
	                		
	                		// Dropping onto its own cell finds the dragged item with placed set,
	                		// so it just slides back.
	                		if (item != null && !item.placed) {
	                			final Vector2 offset = c.centerPosition();
	                			c.item().placed = true;
	                			
	                			content.a(Actions.b(
	                					Actions.b(offset.a, offset.b, .3f, Interpolation.n),
	                					Actions.a(new Runnable() { public void run() {
	                						content.placed = false;
	                						// Target cell takes the dragged item first; the origin
	                						// gets the displaced item only after its slide, and
	                						// checkWin runs after both.
	                						c.setItem(content);

	                						item.a(Actions.b(
	                								Actions.b(origin.a, origin.b, .3f, Interpolation.n),
	                								Actions.a(new Runnable() { public void run() {
	                									setItem(item);
	                									item.placed = false;
	                									
	                									if (checkWin())
	                										grid.L();
	                								}})
	                						));
	                					}})
	                			));
	                			
	                			return;
	                		}
	                	}
	                	
	                	content.a(Actions.b(
	                			Actions.b(origin.a, origin.b, .3f, Interpolation.n),
	                			Actions.a(new Runnable() { public void run() {
	                				content.placed = false;
	                			}})
	                	));
	                }
				};
				
				drag.a(1f);
				b(drag);
			}
			
			public void addOutline() {
				Button outline = new Button(0, 0, D(), p());
				outline.a(Touchable.disabled);
				b(outline);
			}
			
			public Item item() { return content; }
			
			public Item setItem(Item i) {
				Item old = content;
				content = i;
				return old;
			}
			
			public Vector2 centerPosition() {
				Vector2 center = stagePosition();
				center.a(D() * 0, p() * 0);
				return center;
			}
			
			public Vector2 stagePosition() {
				Vector2 position = new Vector2();
				b(position);
				position.b -= 200;
				return position;
			}
		}
	}
	
	public class Item extends Sprite {
		public final int index;
		public boolean placed;
		
		public Item(int i) {
			super(levelNumber, i + ".png");
			
			index = i;
			placed = false;
			
			// Items take no touch, so drags are handled by the Cell under them.
			a(Touchable.disabled);
		}
		
		public int value() { return index; }
	}
}
