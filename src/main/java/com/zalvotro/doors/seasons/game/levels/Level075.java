/*
 * Level 75 hides a path puzzle behind the bomb: clicking the bomb pops the Game panel up, and the
 * player walks a pulsing bomb marker from the start cell one orthogonal step per click, trying to
 * cover every free cell and end on the goal. Game holds the start, goal, position and previous
 * points that its nested Grid and Cell classes read directly. Each Cell click extends the path,
 * and reaching the goal runs Game.checkSolved, which either resets the path or passes to the
 * level's own checkSolved. onSolved clears the panel and bomb away and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level075 extends BaseLevel {
	public Game game;
	public Frame door;
	public Sprite bomb;
	
	public Level075() {
		levelNumber = 75;
		
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/water.png");
	}
			
	@Override
	public void create() {
		super.create();
		
		// Bg
		addActor(new Background("gfx/game/stages/08/bg.jpg"));
		
		// Door
		door = new Frame(levelNumber, "gfx/game/stages/08/");
		door.setDoorPositions(115, 130, 237, 130);
		addActor(door);
		
		// Overwater
		new Sprite("gfx/game/stages/08/water.png", 0, 0, this);

		// Bomb
		bomb = new Sprite(levelNumber, "bomb_scene.png", 92, -60, this);

		// Game
		game = new Game();
		game.setPosition(20, -2);
		game.setOrigin(getWidth() / 2, getHeight() / 2);
		game.setVisible(false); // Shown when the bomb is clicked
		addActor(game);
						
		//
		// BOMB LISTENERS
		//
		bomb.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioManager.instance().playSuccess();
				// The move target is read before the lines below push the panel off-screen, and
				// the actions only begin on the next frame, so the panel swings up from there back
				// to where create placed it.
				game.addAction(Actions.parallel(
						Actions.moveTo(game.getX(), game.getY(), 1, Interpolation.swingOut),
						Actions.scaleTo(1, 1, 1, Interpolation.sineIn)
				));
				
				game.setScale(0);
				game.setY(-Level075.this.getHeight() - 10);
				game.setVisible(true);
				super.clicked(event, x, y);
			}
		});
	}

	@Override
	public void onSolved() {
		AudioManager.instance().playSuccess();

		// Input is switched off first so no click can change the grid during the exit animation.
		bomb.disableTouch();
		game.setTouchable(Touchable.disabled);

		game.addAction(Actions.sequence(Actions.delay(0.2f), Actions.parallel(
				Actions.moveBy(0, -600, 1, Interpolation.swingIn),
				Actions.scaleTo(0, 0, 1, Interpolation.sine)
		), Actions.hide()));

		// Timings chain: the panel leaves from 0.2 s to 1.2 s, the bomb slides 200 right from 1.2
		// s to 2.2 s, and the door opens at 2.2 s.
		bomb.addAction(Actions.delay(1.2f, Actions.moveBy(200, 0, 1, Interpolation.sine)));

		addAction(Actions.delay(2.2f, Actions.run(new Runnable() {
			@Override
			public void run() {
				door.open();
			}
		})));
	}

	@Override
	public boolean isSolved() {
		return true;
	}

	// Inner class
	public class Game extends Group {
		/**
		 * Grid places cell [row][column] at x = row * 66 and y = column * 66, so rows run
		 * horizontally and columns vertically.
		 */
		public int rows = 6;
		public int columns = 9;

		public Grid grid;
		
		/**
		 * Start (0, 5) lies in the blocked first row, so its cell can never be clicked or
		 * unmarked.
		 */
		public GridPoint2 start;
		public GridPoint2 goal;
		
		public GridPoint2 position;
		public GridPoint2 previous;
		
		public TextureRegionDrawable bombImage;
		
		
		/**
		 * The goal click only wins when no free cell is left empty; the goal itself is filled just
		 * before this runs.
		 */
		public final void checkSolved() {
			boolean unsolved = false;
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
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
				AudioManager.instance().playError();
				reset();
			}
			else {
				Level075.this.checkSolved();
			}
		}
		
		private Game() {			
			// Bg
			new Sprite(levelNumber, "bg.png", 0, 0, this);
			
			bombImage = Level075.this.getDrawable("bomb.png");
			
			grid = new Grid(rows, columns, 66, 66);
			grid.setPosition(19, 5);
			addActor(grid);
			
			// Blocked cells
			for (int i = 0; i < columns; i++) {
				// Rows 0 and rows - 1 are the left and right borders, blocked over all nine
				// columns.
				grid.cells[0][i].blocked = true;
				grid.cells[rows - 1][i].blocked = true;
			}
			
			grid.cells[1][2].blocked = true;
			grid.cells[1][8].blocked = true;
			
			grid.cells[3][1].blocked = true;
			grid.cells[3][5].blocked = true;
			
			// Un-block goal
			grid.cells[5][5].blocked = false;
			
			start = new GridPoint2(0, 5);
			goal = new GridPoint2(5, 5);
			
			previous = new GridPoint2();
			position = new GridPoint2();
			
			reset();
		}
				
		/**
		 * Blocked cells keep their marker, so the start stays filled; free cells are hidden and
		 * made clickable again.
		 */
		public void reset() {			
			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					if (!grid.cells[row][column].blocked)
						grid.cells[row][column].unmark();
				}
			}
		
			position.set(start);
			previous.set(start);
			grid.cells[start.x][start.y].markFilled();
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
						cell.setPosition(row * cellWidth, column * cellHeight);
						cells[row][column] = cell;
						addActor(cell);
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
				
				
				/**
				 * filled is what checkSolved counts; the endless 0.2 s pulse marks the cell the
				 * marker stands on.
				 */
				public void markFilled() {				
					filled = true;
					image.show();
					image.addAction(Actions.forever(
							Actions.sequence(
									Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
									Actions.scaleTo(1, 1, 0.2f, Interpolation.sine)
							)
					));
				}
				
				public void unmark() {
					// A click that fills a cell disables its touch so the path cannot revisit it;
					// reset needs touch back.
					setTouchable(Touchable.enabled);
					filled = false;
					image.hide();
				}
							
				private Cell(final int row, final int column, TextureRegionDrawable bombTexture, float cellWidth, float cellHeight) {					
					this.row = row;
					this.column = column;
					
					image = new Sprite(bombTexture);
					
					setSize(cellWidth, cellHeight);
					
					if (Config.debug)
						addActor(new Button(0, 0, cellWidth, cellHeight));	
					
					image.setPosition((cellWidth / 2) - (image.getWidth() / 2), (cellHeight / 2) - (image.getHeight() / 2));
					image.setRelativeOrigin(0.75f, 0.18f);
					// The image ignores touch so clicks reach the Cell's listener.
					image.setTouchable(Touchable.disabled);
					image.hide();
					addActor(image);
					
					addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							if (blocked) return;
							
							// Check goal or near cells
							// Can only move to adjacent cells
							if (goal.x == row && goal.y == column
									|| Math.abs(position.x - row) + Math.abs(position.y - column) == 1) {
								AudioManager.instance().playButtonClick();
								
								Cell.this.setTouchable(Touchable.disabled);
								markFilled();
								
								// Stop the pulse of the cell being left
								Actor prevImage = grid.cells[previous.x][previous.y].image;
								prevImage.getActions().clear();
								prevImage.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.sine));
								
								// Update current position
								previous = position;
								position.set(row, column);
								
								// Reached the goal
								if (position.x == goal.x && position.y == goal.y) {
									checkSolved();
								}
								
								super.clicked(event, x, y);
							}
						}
					});
				}
			}
		}
	}
}
