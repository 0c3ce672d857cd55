package com.zalvotro.doors.seasons.game.levels;

import c.app.core.base.logic.assets.AssetType;
import c.app.core.base.logic.game.levels.BaseLevel;
import c.app.core.base.logic.managers.AudioManager;
import c.app.core.base.logic.managers.DebugLogger;
import c.app.core.base.ui.actors.Background;
import c.app.core.base.ui.actors.Door;
import c.app.core.base.ui.actors.ImageActor;
import c.e.a.a0.a.e_2;
import c.e.a.a0.a.i;
import c.e.a.a0.a.j.a_2;
import c.e.a.a0.a.l.d_2;
import c.e.a.a0.a.l.n;
import c.e.a.w.f;

import java.util.Arrays;

public class Level077 extends BaseLevel {
	public Door door;
	public ImageActor boat;
	public ImageActor smoke;

	public Game game;

	public Level077() {
		levelNumber = 77;

		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		resources.add(AssetType.TEXTURE, "gfx/game/stages/08/water.png");

		resources.add(AssetType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
	}

	@Override
	public void create() {
		super.create();

		b(new Background("gfx/game/stages/08/bg.jpg"));

		door = new Door(levelNumber, "gfx/game/stages/08/");
		door.d(115, 130, 237, 130);
		b(door);

		new ImageActor("gfx/game/stages/08/water.png", 0, 0, this);

		boat = new ImageActor(levelNumber, "boat.png", 0, 0, this);

		smoke = new ImageActor(levelNumber, "smoke.png", 270, 81, this);

		game = new Game();
		b(game);

		boat.a(a_2.a(a_2.b(a_2.a(-1, -3, 1.5f, f.l), a_2.a(1, 3, 1.5f, f.l))));
		smoke.a(a_2.a(a_2.b(a_2.d(1.2f, 1.2f, 2.0f, f.l), a_2.d(1.0f, 1.0f, 2.0f, f.l))));

		smoke.b(new d_2() {
			@Override
			public void b(c.e.a.a0.a.f event, float x, float y) {
				if (!game.J()) {
					AudioManager.getInstance().playClick();
					game.b(true);

					game.a(a_2.a(a_2.b(0, 0, 1, f.q),
							a_2.d(1, 1, 1, f.n)));
				}

				super.b(event, x, y);
			}
		});

		game.d(150f, -180f);
		game.c(D() / 2f, p() / 2f);
		game.f(0.0f);
		game.b(false);

		// Each turn shifts the open sides by one, so two turns move a button's only open side from
		// 0 to 2. Side 2 faces column x-1, which is empty for column 0, so these cells cannot
		// light until the player turns them back.
		for (int i = 0; i < game.rows; i++) {
			game.grid.cells[i][0].rotate();
			game.grid.cells[i][0].rotate();
		}
	}

	// Hides the puzzle, drives the boat away and then opens the door.
	@Override
	public void onComplete() {
		AudioManager.getInstance().playSuccess();

		game.a(i.disabled);
		game.a(a_2.b(a_2.b(0.5f),
				a_2.a(a_2.b(150f, -180f, 1f, f.p),
						a_2.d(0, 0, 1, f.m)), a_2.a()));

		a(a_2.a(1.5f, a_2.a(new Runnable() {
			public void run() {
				smoke.j();
				smoke.l(1.0f);

				AudioManager.getInstance().playSound("sfx/levels/car_engine_starting_idle.mp3");

				boat.a(a_2.b(
						a_2.a(-480, 0, 3, f.m), a_2.a()));

				a(a_2.a(2.0f, a_2.a(new Runnable() {
					public void run() {
						door.open();
					}
				})));
			}
		})));
	}

	// Puzzle board: power spreads from the selected cell and every cell of the first column has to light up.
	public class Game extends e_2 {
		public int rows = 4, columns = 6;
		public float cellWidth = 90f, cellHeight = 90f;

		public int segments = 4;

		public ImageActor background;

		public n[] itemImages = {getDrawable("item-0.png"),
				getDrawable("item-1.png"), getDrawable("item-2.png"),
				getDrawable("button_on.png"), getDrawable("button_off.png")};

		public int[][] layout = new int[][] {
				{ 3, 2, 1, 1, 2, 1 },
				{ 3, 1, 0, 2, 1, 0 },
				{ 3, 2, 1, 0, 1, 2 },
				{ 3, 2, 0, 1, 1, 2 }};

		public c.e.a.w.e_2 selection;

		public Grid grid;

		public ImageActor energy;

		public class Cell extends e_2 {
			// Open sides, in the same order as the neighbours.
			public boolean[] connections;
			public Cell[] neighbors;

			public ImageActor onImage, offImage;
			public boolean lit;

			public boolean[] visited;

			private Cell(n on, n off) {
				onImage = new ImageActor(on);
				onImage.d((cellWidth - onImage.D()) / 2,
						(cellHeight - onImage.p()) / 2);
				b(onImage);

				if (off != null) {
					offImage = new ImageActor(off);
					offImage.d((cellWidth - offImage.D()) / 2,
							(cellHeight - offImage.p()) / 2);
					b(offImage);
				}

				// Holds one flag per side, so its length must match segments and the size of the
				// connections array.
				visited = new boolean[] { false, false, false, false };

				turnOff();

				b(new d_2() {
					@Override
					public boolean a(c.e.a.a0.a.f event, float x, float y,
									  int pointer, int button) {
						Cell.this.a(a_2.d(0.8f, 0.8f, 0.2f, f.q));

						return super.a(event, x, y, pointer, button);
					}

					@Override
					public void b(c.e.a.a0.a.f event, float x, float y,
									   int pointer, int button) {
						Cell.this.a(a_2.d(1.0f, 1.0f, 0.2f, f.q));

						super.b(event, x, y, pointer, button);
					}

					@Override
					public void b(c.e.a.a0.a.f event, float x, float y) {
						AudioManager.getInstance().playClick();

						rotate();
						game.update();

						super.b(event, x, y);
					}
				});
			}

			public void turnOff() {
				lit = false;

				// Only piece 3 cells have an off image. The others are marked through the cell
				// itself instead.
				if (offImage != null) {
					onImage.T();
					offImage.V();
				} else {
					c(1, 0.5f, 0.5f, 0.6f);
				}
			}

			public final void turnOn() {
				lit = true;

				if (offImage != null) {
					offImage.T();
					onImage.V();
				} else {
					c(1, 1, 1, 1);
				}
			}

			public final void clearVisited() {
				for (int i = 0; i < segments; i++) {
					visited[i] = false;
				}
			}

			// Shifts the open sides by one step and turns the cell by 90 degrees.
			public void rotate() {
				DebugLogger.getInstance().log(Arrays.toString(connections));

				// Rotates the array right by one. For example, {T,F,F,F} becomes {F,T,F,F}.
				boolean tmp = connections[connections.length - 1];
				System.arraycopy(connections, 0, connections, 1,
						connections.length - 1);
				connections[0] = tmp;

				DebugLogger.getInstance().log(Arrays.toString(connections));

				a(a_2.b(-90, 0.3f, f.l));
			}

			// Side of the neighbour that faces side i.
			public final int getOppositeIndex(int i) {
				// Adds 2 and wraps at segments. For example, 1 gives 3 and 3 gives 1.
				return i + 2 >= segments ? i + 2 - segments : i + 2;
			}

			// Lights this cell when power enters through an open side and passes it on to connected neighbours.
			public void propagate(int origin) {
				// Stops the recursion on loops, because a lit cell is never entered twice. This
				// also means every cell must be turned off before propagating again.
				if (lit) return;

				if (connections[origin]) {
					clearVisited();

					turnOn();

					// Keeps power from being sent back out through the side it came in.
					visited[origin] = true;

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

		public class Grid extends e_2 {
			public Cell[][] cells;

			private Grid() {
				cells = new Cell[rows][columns];
				for (int y = 0; y < rows; y++) {
					for (int x = 0; x < columns; x++) {
						int piece = layout[y][x];

						// Pieces 0 to 2 use their own image and have no off image. Every piece 3
						// shares the on and off images at indices 3 and 4.
						n ion = piece < 3 ? itemImages[piece] : itemImages[3];
						n ioff = piece < 3 ? null : new n(
								itemImages[4]);

						Cell cell = new Cell(new n(ion), ioff);
						// The row index sets the first coordinate and the column index the second,
						// so rows and columns are swapped against the x and y names.
						cell.d(y * cellWidth, x * cellWidth);
						cell.f(cellWidth, cellWidth);
						cell.c(cellWidth / 2, cellWidth / 2);

						b(cell);

						// Piece 0 is open on sides 1 and 3, piece 1 on 0 and 3, piece 2 on 0, 1
						// and 3, and piece 3 only on 0. Side 2 starts closed on every piece.
						cell.setConnections(new boolean[] {
								piece == 1 || piece == 2 || piece == 3,
								piece == 0 || piece == 2,
								false,
								piece == 0 || piece == 1 || piece == 2
						});

						cells[y][x] = cell;
					}
				}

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
			selection = new c.e.a.w.e_2(3, 5);
			background = new ImageActor(levelNumber, "bg.png", 0, 0, this);

			grid = new Grid();
			b(grid);

			energy = new ImageActor(levelNumber, "energy.png", 352, 547, this);
			{
				energy.W();
				energy.g(0.6f, 0.23f);
				energy.a(a_2.a(a_2.b(a_2.d(1.1f, 1.1f, 0.6f, f.q),
						a_2.d(0.8f, 0.8f, 0.6f, f.q))));
			}

			background.d(240 - background.D() / 2,
					300 - background.p() / 2);
			grid.d(58, 27);

			update();
		}

		public void update() {
			// Resets every cell first, since propagate skips cells that are already lit.
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					grid.cells[i][j].turnOff();
				}
			}

			// Treats power as entering the selected cell through side 0. If that cell is turned so
			// side 0 is closed, nothing lights.
			grid.cells[selection.a][selection.b].propagate(0);

			for (int i = 0; i < rows; i++) {
				// Every row's cell in column 0 must be lit. The first unlit one stops the check
				// without completing.
				if (!grid.cells[i][0].lit) return;
			}

			complete();
		}
	}

	@Override
	public boolean hasCustomCompletion() {
		return true;
	}
}
