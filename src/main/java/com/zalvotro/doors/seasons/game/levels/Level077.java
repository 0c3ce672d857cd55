/*
 * Builds a scene with a bobbing boat, pulsing smoke and a door, plus a hidden rotate-the-pieces
 * puzzle that appears when the smoke is tapped. The nested Game group owns a 4-by-6 Grid of Cell
 * groups. Each cell keeps four open or closed sides and four neighbour references in matching
 * order. Tapping a cell rotates its sides and calls Game.update, which turns every cell off,
 * floods power depth-first from the source cell, and calls checkSolved only when every column-0
 * cell is lit. onSolved then hides the puzzle, sends the boat away and opens the door on a timer.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;

import java.util.Arrays;

public class Level077 extends BaseLevel {
	public Frame door;
	public Sprite boat;
	public Sprite smoke;

	public Game game;

	public Level077() {
		levelNumber = 77;

		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		assets.add(AssetType.TEXTURE, "gfx/game/stages/08/water.png");

		assets.add(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
	}

	@Override
	public void create() {
		super.create();

		addActor(new Background("gfx/game/stages/08/bg.jpg"));

		door = new Frame(levelNumber, "gfx/game/stages/08/");
		door.setDoorPositions(115, 130, 237, 130);
		addActor(door);

		new Sprite("gfx/game/stages/08/water.png", 0, 0, this);

		boat = new Sprite(levelNumber, "boat.png", 0, 0, this);

		smoke = new Sprite(levelNumber, "smoke.png", 270, 81, this);

		// Cells reach update through this field, so it must be set before any cell can be tapped.
		game = new Game();
		addActor(game);

		// The boat moves 1 px left and 3 px down over 1.5 s and back, a 3 s loop; the smoke swings
		// between scale 1.0 and 1.2 on a 4 s loop.
		boat.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-1, -3, 1.5f, Interpolation.sine), Actions.moveBy(1, 3, 1.5f, Interpolation.sine))));
		smoke.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 2.0f, Interpolation.sine), Actions.scaleTo(1.0f, 1.0f, 2.0f, Interpolation.sine))));

		smoke.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The visibility check keeps a second tap from restarting the opening tween while
				// the puzzle is shown.
				if (!game.isVisible()) {
					AudioManager.instance().playButtonClick();
					game.setVisible(true);

					game.addAction(Actions.parallel(Actions.moveTo(0, 0, 1, Interpolation.swingOut),
							Actions.scaleTo(1, 1, 1, Interpolation.sineOut)));
				}

				super.clicked(event, x, y);
			}
		});

		// This is the hidden pose: off-screen at (150, -180) and scale 0. The smoke tap tweens
		// from it to (0, 0) at scale 1, and onSolved tweens back to it.
		game.setPosition(150f, -180f);
		// getWidth and getHeight belong to the level here, not to the game.
		game.setOrigin(getWidth() / 2f, getHeight() / 2f);
		game.setScale(0.0f);
		game.setVisible(false);

		// Two turns move each column-0 cell's only open side from index 0 to 2, which faces the
		// missing column -1, so two more taps are needed to connect it. These turns follow the
		// constructor's update, so lit states are recomputed only on the next cell tap.
		for (int i = 0; i < game.rows; i++) {
			game.grid.cells[i][0].rotate();
			game.grid.cells[i][0].rotate();
		}
	}

	// Hides the puzzle, drives the boat away and then opens the door.
	@Override
	public void onSolved() {
		AudioManager.instance().playSuccess();

		// Disabling touch stops taps during the exit from rotating cells. The puzzle shrinks from
		// 0.5 s to 1.5 s, the boat leaves at 1.5 s, and the door opens at 3.5 s, one second before
		// the boat's 3 s move ends.
		game.setTouchable(Touchable.disabled);
		game.addAction(Actions.sequence(Actions.delay(0.5f),
				Actions.parallel(Actions.moveTo(150f, -180f, 1f, Interpolation.swingIn),
						Actions.scaleTo(0, 0, 1, Interpolation.sineIn)), Actions.hide()));

		addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
			public void run() {
				// Clearing actions stops the endless scale pulse before the fade starts.
				smoke.clearActions();
				smoke.fadeOut(1.0f);

				AudioManager.instance().play("sfx/levels/car_engine_starting_idle.mp3");

				boat.addAction(Actions.sequence(
						Actions.moveBy(-480, 0, 3, Interpolation.sineIn), Actions.hide()));

				addAction(Actions.delay(2.0f, Actions.run(new Runnable() {
					public void run() {
						door.open();
					}
				})));
			}
		})));
	}

	// Puzzle board: power spreads from the selected cell and every cell of the first column has to light up.
	public class Game extends Group {
		/**
		 * Cells are indexed cells[row][column]. segments is the side count and the length of each
		 * connections, neighbors and visited array.
		 */
		public int rows = 4, columns = 6;
		public float cellWidth = 90f, cellHeight = 90f;

		public int segments = 4;

		public Sprite background;

		/**
		 * Indices 0 to 2 are the piece images. Indices 3 and 4 are the on and off images used only
		 * for piece 3.
		 */
		public TextureRegionDrawable[] itemImages = {getDrawable("item-0.png"),
				getDrawable("item-1.png"), getDrawable("item-2.png"),
				getDrawable("button_on.png"), getDrawable("button_off.png")};

		/**
		 * Piece codes by [row][column]: 0 opens sides 1 and 3, 1 opens 0 and 3, 2 opens 0, 1 and
		 * 3, and 3 opens only side 0.
		 */
		public int[][] layout = new int[][] {
				{ 3, 2, 1, 1, 2, 1 },
				{ 3, 1, 0, 2, 1, 0 },
				{ 3, 2, 1, 0, 1, 2 },
				{ 3, 2, 0, 1, 1, 2 }};

		/**
		 * Holds the power source as (row, column). (3, 5) is the last cell of the last row.
		 */
		public GridPoint2 selection;

		public Grid grid;

		public Sprite energy;

		public class Cell extends Group {
			// Open sides, in the same order as the neighbours.
			public boolean[] connections;
			public Cell[] neighbors;

			public Sprite onImage, offImage;
			public boolean lit;

			/**
			 * Sides already handled in the current propagate; cleared each time the cell lights.
			 */
			public boolean[] visited;

			/**
			 * offDrawable is null for pieces 0 to 2, which show the off state by tinting instead.
			 */
			private Cell(TextureRegionDrawable onDrawable, TextureRegionDrawable offDrawable) {
				onImage = new Sprite(onDrawable);
				onImage.setPosition((cellWidth - onImage.getWidth()) / 2,
						(cellHeight - onImage.getHeight()) / 2);
				addActor(onImage);

				if (offDrawable != null) {
					offImage = new Sprite(offDrawable);
					offImage.setPosition((cellWidth - offImage.getWidth()) / 2,
							(cellHeight - offImage.getHeight()) / 2);
					addActor(offImage);
				}

				visited = new boolean[] { false, false, false, false };

				turnOff();

				addListener(new ClickListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y,
									  int pointer, int button) {
						Cell.this.addAction(Actions.scaleTo(0.8f, 0.8f, 0.2f, Interpolation.swingOut));

						return super.touchDown(event, x, y, pointer, button);
					}

					@Override
					public void touchUp(InputEvent event, float x, float y,
									   int pointer, int button) {
						Cell.this.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.swingOut));

						super.touchUp(event, x, y, pointer, button);
					}

					@Override
					public void clicked(InputEvent event, float x, float y) {
						AudioManager.instance().playButtonClick();

						rotate();
						game.update();

						super.clicked(event, x, y);
					}
				});
			}

			public void turnOff() {
				lit = false;

				if (offImage != null) {
					onImage.hide();
					offImage.show();
				} else {
					// With no off image, the group is tinted reddish at 60% opacity; turnOn resets
					// it to white.
					setColor(1, 0.5f, 0.5f, 0.6f);
				}
			}

			public final void turnOn() {
				lit = true;

				if (offImage != null) {
					offImage.hide();
					onImage.show();
				} else {
					setColor(1, 1, 1, 1);
				}
			}

			public final void clearVisited() {
				for (int i = 0; i < segments; i++) {
					visited[i] = false;
				}
			}

			// Shifts the open sides by one step and turns the cell by 90 degrees.
			public void rotate() {
				LogManager.instance().log(Arrays.toString(connections));

				// Rotates the array right by one, so side i moves to i + 1 and the last side wraps
				// to 0. For example, {true,false,false,false} becomes {false,true,false,false},
				// and four calls restore it.
				boolean tmp = connections[connections.length - 1];
				System.arraycopy(connections, 0, connections, 1,
						connections.length - 1);
				connections[0] = tmp;

				LogManager.instance().log(Arrays.toString(connections));

				addAction(Actions.rotateBy(-90, 0.3f, Interpolation.sine));
			}

			// Side of the neighbour that faces side i.
			public final int getOppositeIndex(int i) {
				// Adds 2 modulo segments, so 0 and 2 swap and 1 and 3 swap. Power leaving through
				// side 0 toward column + 1 enters that neighbour through its side 2.
				return i + 2 >= segments ? i + 2 - segments : i + 2;
			}

			// Lights this cell when power enters through an open side and passes it on to connected neighbours.
			public void propagate(int origin) {
				// Skipping lit cells ends the recursion on loops. This depends on update turning
				// every cell off first.
				if (lit) return;

				// Power enters only through an open side; a cell with its entry side closed stays
				// off even if a neighbour points at it.
				if (connections[origin]) {
					clearVisited();

					turnOn();

					visited[origin] = true;

					// Each open side other than the entry passes power on. Edge sides have null
					// neighbours and stop there.
					for (int i = 0; i < segments; i++) {
						if (visited[i]) continue;

						if (connections[i]) {
							Cell otherCell = neighbors[i];

							if (otherCell != null) {
								otherCell.propagate(getOppositeIndex(i));
							}
						}

						visited[i] = true;
					}
				}
			}

			void setConnections(boolean[] connections) {
				this.connections = connections;
			}

			void setNeighbors(Cell[] neighbors) {
				this.neighbors = neighbors;
			}
		}

		public class Grid extends Group {
			public Cell[][] cells;

			private Grid() {
				cells = new Cell[rows][columns];
				for (int y = 0; y < rows; y++) {
					for (int x = 0; x < columns; x++) {
						int piece = layout[y][x];

						// Piece 3 gets the on/off pair; the other codes share one image each.
						TextureRegionDrawable onDrawable = piece < 3 ? itemImages[piece] : itemImages[3];
						TextureRegionDrawable offDrawable = piece < 3 ? null : new TextureRegionDrawable(
								itemImages[4]);

						Cell cell = new Cell(new TextureRegionDrawable(onDrawable), offDrawable);
						// The row index sets x and the column index sets y, so side 0 (column + 1)
						// points up on screen. cellWidth serves both axes and equals cellHeight.
						cell.setPosition(y * cellWidth, x * cellWidth);
						cell.setSize(cellWidth, cellWidth);
						cell.setOrigin(cellWidth / 2, cellWidth / 2);

						addActor(cell);

						cell.setConnections(new boolean[] {
								piece == 1 || piece == 2 || piece == 3,
								piece == 0 || piece == 2,
								false,
								piece == 0 || piece == 1 || piece == 2
						});

						cells[y][x] = cell;
					}
				}

				// This is a second pass because all neighbours must exist first; sides facing out
				// of the grid get null.
				for (int y = 0; y < rows; y++) {
					for (int x = 0; x < columns; x++) {
						// Neighbours in the same order as the connections.
						Cell[] neighbors = new Cell[] {
								x < columns - 1 ? cells[y][x + 1] : null,
								y < rows - 1 ? cells[y + 1][x] : null,
								x > 0 ? cells[y][x - 1] : null,
								y > 0 ? cells[y - 1][x] : null
						};
						cells[y][x].setNeighbors(neighbors);
					}
				}
			}
		}

		private Game() {
			selection = new GridPoint2(3, 5);
			background = new Sprite(levelNumber, "bg.png", 0, 0, this);

			grid = new Grid();
			addActor(grid);

			energy = new Sprite(levelNumber, "energy.png", 352, 547, this);
			{
				energy.disableTouch();
				// Ignores touches and pulses between scale 0.8 and 1.1 about a point at 60% width
				// and 23% height.
				energy.setRelativeOrigin(0.6f, 0.23f);
				energy.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.6f, Interpolation.swingOut),
						Actions.scaleTo(0.8f, 0.8f, 0.6f, Interpolation.swingOut))));
			}

			background.setPosition(240 - background.getWidth() / 2,
					300 - background.getHeight() / 2);
			grid.setPosition(58, 27);

			update();
		}

		/**
		 * Each call rebuilds lighting from scratch: it turns all cells off, floods once from the
		 * source, and returns early at the first unlit column-0 cell.
		 */
		public void update() {
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					grid.cells[i][j].turnOff();
				}
			}

			// selection.x is the row and selection.y the column. Side 0 of (3, 5) faces past the
			// last column.
			grid.cells[selection.x][selection.y].propagate(0);

			for (int i = 0; i < rows; i++) {
				if (!grid.cells[i][0].lit) return;
			}

			checkSolved();
		}
	}

	@Override
	public boolean isSolved() {
		return true;
	}
}
