package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import app.game.engine.core.config.Config;
import app.game.engine.core.logic.scene.levels.BaseLevel;
import app.game.engine.core.logic.managers.AudioManager;
import app.game.engine.core.logic.assets.AssetType;
import app.game.engine.core.ui.actors.Background;
import app.game.engine.core.ui.actors.Button;
import app.game.engine.core.ui.actors.Frame;
import app.game.engine.core.ui.actors.Sprite;

/**
 * One puzzle: clicking the bomb brings up a grid, and a path of bomb cells must run from the start
 * cell to the goal, covering every free cell.
 */
public class Level075 extends BaseLevel {
	public Game game;
	public Frame scene;
	public Sprite bomb;
	
	public Level075() {
		levelId = 75;
		
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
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
		
		// Overwater
		new Sprite("gfx/game/stages/08/water.png", 0, 0, this);

		// Bomb
		bomb = new Sprite(levelId, "bomb_scene.png", 92, -60, this);

		// Game
		game = new Game();
		game.d(20, -2);
		game.c(D() / 2, p() / 2);
		game.b(false); // Shown when the bomb is clicked
		b(game);
						
		//
		// BOMB LISTENERS
		//
		bomb.b(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				AudioManager.getInstance().playSuccess();
				game.a(Actions.a(
						Actions.b(game.E(), game.F(), 1, Interpolation.q),
						Actions.d(1, 1, 1, Interpolation.m)
				));
				
				game.f(0);
				game.k(-Level075.this.p() - 10);
				game.b(true);
				super.b(event, x, y);
			}
		});
	}

	@Override
	public void playIntro() {
		AudioManager.getInstance().playSuccess();

		bomb.disableTouch();
		game.setTouchable(Touchable.disabled);

		game.a(Actions.b(Actions.b(0.2f), Actions.a(
				Actions.a(0, -600, 1, Interpolation.p),
				Actions.d(0, 0, 1, Interpolation.l)
		), Actions.a()));

		bomb.a(Actions.a(1.2f, Actions.a(200, 0, 1, Interpolation.l)));

		a(Actions.a(2.2f, Actions.run(new Runnable() {
			@Override
			public void run() {
				scene.open();
			}
		})));
	}

	@Override
	public boolean isReturnable() {
		return true;
	}

	// Inner class
	public class Game extends Group {
		public int rows = 6;
		public int columns = 9;

		public Grid grid;
		
		public GridPoint2 start;
		public GridPoint2 goal;
		
		public GridPoint2 position;
		public GridPoint2 previous;
		
		public c.e.a.a0.a.l.n bombImage;
		
		
		/**
		 * Solved only when every non-blocked cell is filled. With the layout built in the
		 * constructor that is 4 inner rows of 9 = 36 cells, minus 4 blocked, plus the goal = 33
		 * cells. The start cell lies in the blocked top row, so it never counts.
		 */
		public final void checkSolved() {
			boolean unsolved = false;
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					// The break only ends the inner loop; the outer loop keeps going but checks
					// nothing more once a gap is found.
					if (unsolved)
						break;
					if (! grid.cells[row][column].blocked
							&& ! grid.cells[row][column].filled) {
						unsolved = true;
					}
				}
			}

			// Some free cell is still empty: start over
			if (unsolved) {
				AudioManager.getInstance().playError();
				reset();
			}
			else {
				// Reached only when the path covers the board; any gap sends the player back to
				// the start instead.
				Level075.this.completeLevel();
			}
		}
		
		private Game() {			
			// Bg
			new Sprite(levelId, "bg.png", 0, 0, this);
			
			bombImage = Level075.this.getImage("bomb.png");
			
			grid = new Grid(rows, columns, 66, 66);
			grid.d(19, 5);
			b(grid);
			
			// Blocked cells
			for (int i = 0; i < columns; i++) {
				// The top and bottom rows are walls. The start (row 0) and the goal (row 5) both
				// sit in them.
				grid.cells[0][i].blocked = true;
				grid.cells[rows - 1][i].blocked = true;
			}
			
			grid.cells[1][2].blocked = true;
			grid.cells[1][8].blocked = true;
			
			grid.cells[3][1].blocked = true;
			grid.cells[3][5].blocked = true;
			
			// Un-block goal
			grid.cells[5][5].blocked = false;
			
			// The start is a blocked cell, so clicks on it are ignored and reset never unmarks it;
			// it is only filled again.
			start = new GridPoint2(0, 5);
			goal = new GridPoint2(5, 5);
			
			previous = new GridPoint2();
			position = new GridPoint2();
			
			reset();
		}
				
		/**
		 * Clears every free cell and turns its touch back on, then puts the path back on the start
		 * cell. Blocked cells keep their state.
		 */
		public void reset() {			
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					if (!grid.cells[row][column].blocked)
						grid.cells[row][column].unmark();
				}
			}
		
			position.a(start);
			previous.a(start);
			grid.cells[start.a][start.b].markFilled();
		}
		
		
		//////////////////
		// GRID CLASS
		//////////////////
		public class Grid extends Group {
			public Cell[][] cells;
			
			private Grid(int rows, int columns, float cellWidth, float cellHeight) {							
				cells = new Cell[rows][columns];
				
				for (int row = 0; row < rows; row++) {
					for (int column = 0; column < columns; column++) {						
						Cell cell = new Cell(row, column, bombImage, cellWidth, cellHeight);
						cell.d(row * cellWidth, column * cellHeight);
						cells[row][column] = cell;
						b(cell);
					}
				}
			}
			
			//////////////////
			// CELL CLASS
			//////////////////
			public class Cell extends Group {
				public final Sprite image;
				public final int row;
				public final int column;
				
				public boolean filled;
				public boolean blocked;
				
				
				public void markFilled() {				
					filled = true;
					image.show();
					image.a(Actions.a(
							Actions.b(
									Actions.d(1.2f, 1.2f, 0.2f, Interpolation.l),
									Actions.d(1, 1, 0.2f, Interpolation.l)
							)
					));
				}
				
				public void unmark() {
					setTouchable(Touchable.enabled);
					filled = false;
					image.hide();
				}
							
				private Cell(final int row, final int column, c.e.a.a0.a.l.n bombTexture, float cellWidth, float cellHeight) {					
					this.row = row;
					this.column = column;
					
					image = new Sprite(bombTexture);
					
					f(cellWidth, cellHeight);
					
					if (Config.DEBUG)
						b(new Button(0, 0, cellWidth, cellHeight));	
					
					image.d((cellWidth / 2) - (image.D() / 2), (cellHeight / 2) - (image.p() / 2));
					image.g(0.75f, 0.18f);
					image.setTouchable(Touchable.disabled);
					image.hide();
					b(image);
					
					b(new ClickListener() {
						@Override
						public void b(InputEvent event, float x, float y) {
							// Walls ignore clicks. The goal is accepted from any position. Any
							// other cell must be exactly one step away by row plus column
							// distance: from (1,5) only (2,5), (1,4) or (1,6), never a diagonal.
							if (blocked) return;
							
							// Check goal or near cells
							// Can only move to adjacent cells
							if (goal.a == row && goal.b == column
									|| Math.abs(position.a - row) + Math.abs(position.b - column) == 1) {
								AudioManager.getInstance().playClick();
								
								// A filled cell stops taking clicks until reset, so the path
								// cannot step onto itself again.
								Cell.this.setTouchable(Touchable.disabled);
								markFilled();
								
								// Stop the pulse of the cell being left
								Actor prevImage = grid.cells[previous.a][previous.b].image;
								prevImage.m().clear();
								prevImage.a(Actions.d(1, 1, 0.2f, Interpolation.l));
								
								// Update current position
								previous = position;
								position.a(row, column);
								
								// Reached the goal
								if (position.a == goal.a && position.b == goal.b) {
									// Reaching the goal always ends the attempt: the level
									// completes or the board resets.
									checkSolved();
								}
								
								super.b(event, x, y);
							}
						}
					});
				}
			}
		}
	}
}
