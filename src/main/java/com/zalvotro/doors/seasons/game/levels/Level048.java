/*
 * Builds a level whose door opens once a 9x9 grid of toggle cells matches a fixed pattern. Tapping
 * openButton reveals the Puzzle group, which holds a dimmed backdrop, a content group with the
 * image and the Grid, and a help overlay. Each Cell click flips that cell's filled flag with a
 * scale animation and asks the Grid to compare every cell with the pattern. A full match calls the
 * level's checkSolved, and onSolved then disables the panel, hides it and opens the door on a
 * delay.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.engine.Config;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level048 extends BaseLevel {

	public Frame door;
	/**
	 * Also read by the backdrop's click listener inside Puzzle, which checks this field's actions.
	 */
	public Puzzle puzzle;
	public Button openButton;

	public Level048() {
		levelNumber = 48;
	}

	@Override
	public void create() {
		super.create();

		Background background = new Background(levelNumber);
		door = new Frame(levelNumber);
		// The puzzle panel slides in over the level, and solving it opens the door.
		door.setDoorPositions(113,130,231,130);

		puzzle = new Puzzle();
		openButton = new Button(378,267,100,100);

		addActor(background);
		addActor(door);
		addActor(openButton);
		addActor(puzzle);
		// Hidden right after being added; openButton's listener is the only caller of show.
		puzzle.setVisible(false);

		openButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Ignored while the panel is visible or the Puzzle group itself still runs an
				// action, such as the delayed hide queued in onSolved.
				if (!puzzle.isVisible() && puzzle.getActions().size == 0) {
					AudioManager.instance().playButtonClick();
					puzzle.show();
				}
			}
		});
	}

	@Override
	public void onSolved() {
		AudioManager.instance().playSuccess();
		// Removing openButton keeps the solved panel from being reopened.
		openButton.remove();
		// Blocks further cell clicks. Otherwise the puzzle's checkSolved could call the level's checkSolved again.
		puzzle.setTouchable(Touchable.disabled);
		puzzle.addAction(Actions.delay(1,Actions.run(new Runnable() {
			@Override
			public void run() {
				puzzle.hide();
			}
		})));
		// The puzzle hide starts at 1 s and its slide takes 0.4 s, ending at 1.4 s. The door then
		// opens at 1.5 s.
		addAction(Actions.delay(1.5f,Actions.run(new Runnable() {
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


	// Puzzle definition
	//------------------------------------------------------------------------------------------------------------------
	public class Puzzle extends Group {

		public Sprite background, puzzleImage;
		public Grid grid;
		public Group content;

		public void hide() {
			// Content and backdrop both take 0.4 s; the Puzzle is made invisible only when the
			// backdrop fade ends, so it keeps taking touches during the slide.
			content.addAction(Actions.sequence(Actions.moveTo(10,-500,0.4f, Interpolation.swingIn), Actions.hide()));
			background.addAction(Actions.sequence(Actions.fadeOut(0.4f,Interpolation.sineIn), Actions.run(new Runnable() {
				@Override
				public void run() {
					setVisible(false);
				}
			})));
		}

		/**
		 * Called from the constructor after background and content are added, so the help button
		 * and overlay draw and hit above them.
		 */
		public void buildHelp() {
			// Help window
			Actor shade = new Sprite(ResManager.instance().getTexture("point", "gfx/atlas/game_elements_basic.atlas"));
			shade.setColor(0,0,0,0.6f);
			shade.setSize(Level048.this.getWidth(),Level048.this.getHeight());
			Actor image = new Sprite(levelNumber,"help.png");
			// Centres the help image on the level, then lowers it by 39.
			image.setPosition(Level048.this.getWidth()/2-image.getWidth()/2, Level048.this.getHeight()/2-image.getHeight()/2-39);

			final Group helpGroup = new Group();
			helpGroup.setVisible(false);
			helpGroup.getColor().a = 0f;
			// Cancels the Puzzle's own position at build time so the overlay's children are laid
			// out in level coordinates.
			helpGroup.setPosition(-getX(),-getY());

			helpGroup.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					AudioManager.instance().playButtonClick();
					// Fading out only when no fade runs keeps a show and a hide from overlapping;
					// the closing Actions.hide makes the overlay invisible, so it stops taking
					// taps.
					if (helpGroup.getActions().size == 0) {
						helpGroup.addAction(Actions.sequence(Actions.fadeOut(0.3f,Interpolation.sineIn), Actions.hide()));
					}
				}
			});
			shade.setPosition(0,-20);
			helpGroup.addActor(shade);
			helpGroup.addActor(image);

			// Interaction buttons
			Button helpButton = new Button(0,390,90,130);
			helpButton.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					AudioManager.instance().playButtonClick();
					if (helpGroup.getActions().size == 0) {
						helpGroup.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f,Interpolation.sineOut)));
					}
				}
			});
			addActor(helpButton);
			addActor(helpGroup);
		}

		public void show() {
			setVisible(true);
			// Actions.show undoes the Actions.hide that hide() leaves on content, and the slide
			// from y=-500 to y=50 takes 0.4 s.
			content.addAction(Actions.sequence(Actions.show(), Actions.moveTo(10,50,0.4f,Interpolation.swingOut)));
			background.addAction(Actions.fadeIn(0.3f, Interpolation.sineOut));
		}

		private Puzzle() {
			// Build window and buttons
			background = new Sprite(ResManager.instance().getTexture("point", "gfx/atlas/main.atlas"));
			background.setSize(480f, 800f);
			background.setColor(0f,0f,0f,0.6f);
			background.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					// This checks the outer puzzle field's actions, so the slide and fade running
					// on content and background do not block it.
					if (puzzle.getActions().size == 0) {
						AudioManager.instance().playButtonClick();
						hide();
					}
				}
			});

			puzzleImage = new Sprite(levelNumber,"puzzle.png");
			// Nine cells of 42 px give a 378 px square grid, placed at x=82 inside content.
			grid = new Grid(9,9, 42,42);
			grid.setPosition(82,1);

			content = new Group();
			// Starts where hide() leaves it, below the screen, so the first show slides in the
			// same way as later ones.
			content.setPosition(10,-500);
			content.addActor(puzzleImage);
			content.addActor(grid);

			addActor(background);
			addActor(content);

			// HELP WINDOW:
			buildHelp();
		}


		// Grid Definition
		//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		public class Grid extends Group {

			public final int rows, columns;
			public final float cellWidth, cellHeight;
			/**
			 * After the constructor's reordering this is indexed [x][y] to line up with cells.
			 */
			public int[][] pattern;
			public Cell[][] cells;

			public final void checkSolved() {
				for(int i = 0; i < rows; i++) {
					for (int j = 0; j < columns; j++) {
						// Any single mismatch stops the check. Level048.this.checkSolved runs only when all 81
						// cells equal the pattern.
						if (pattern[i][j] != cells[i][j].getValue()) {
							return;
						}
					}
				}
				Level048.this.checkSolved();
			}


			/**
			 * Cells are indexed [x][y] from the grid's bottom-left, with x = i*cellWidth and y =
			 * j*cellHeight; cells[2][3] sits at (84,126). All cells share one mark drawable.
			 */
			public final void buildCells() {
				TextureRegionDrawable mark = getDrawable("mark.png");

				cells = new Cell[rows][columns];

				for (int i = 0; i < rows; i++) {
					for (int j = 0; j < columns; j++) {
						Cell cell = new Cell(mark);
						cell.setPosition(i * cellWidth, j * cellHeight);
						cell.setSize(cellWidth, cellHeight);

						addActor(cell);
						cells[i][j] = cell;

						// In debug mode each cell gets an untouchable outline, so its bounds show
						// without it taking the cell's clicks.
						if (Config.debug) {
							Actor outline = new Button(0, 0, cellWidth, cellHeight);
							outline.setTouchable(Touchable.disabled);
							cell.addActor(outline);
						}
					}
				}
			}

			private Grid(int rows, int cols, float cellWidth, float cellHeight) {
				this.rows = rows;
				this.columns = cols;
				this.cellWidth = cellWidth;
				this.cellHeight = cellHeight;

				pattern = new int[][] {
					{0, 1, 1, 0, 0, 0, 1, 1, 0},
					{1, 1, 1, 1, 0, 1, 1, 1, 1},
					{1, 1, 1, 1, 1, 1, 1, 1, 1},
					{1, 1, 1, 1, 1, 1, 1, 1, 1},
					{1, 1, 1, 1, 1, 1, 1, 1, 1},
					{0, 1, 1, 1, 1, 1, 1, 1, 0},
					{0, 0, 1, 1, 1, 1, 1, 0, 0},
					{0, 0, 0, 1, 1, 1, 0, 0, 0},
					{0, 0, 0, 0, 1, 0, 0, 0, 0},
				};
				// Reorder the pattern (written top row first) into [x][y] with y growing upwards
				int[][] temp = new int[cols][rows];
				for (int i = 0; i < rows; i++) {
					for (int j = 0; j < columns; j++) {
						// Flips rows so y counts from the bottom: temp[4][0] = pattern[8][4], the
						// single 1 in the last written row, and temp[0][8] = pattern[0][0].
						temp[j][i] = pattern[rows-i-1][j];
					}
				}
				pattern = temp;
				// Runs only after pattern is final; every cell starts unfilled.
				buildCells();
			}

			/**
			 * One mark sprite whose horizontal scale shows the state: 0 when unfilled, 1 when
			 * filled.
			 */
			public class Cell extends Group {

				public boolean filled;
				public Sprite cellImage;

				// Cell behaviours
				public int getValue() {
					return filled ? 1 : 0;
				}

				/**
				 * filled changes at once while the scale runs for 0.3 s, so getValue and the grid
				 * check see the new state straight away.
				 */
				public final void unfill() {
					cellImage.addAction(Actions.scaleTo(0,1,0.3f, Interpolation.swingIn));
					filled = false;
				}

				public final void fill() {
					cellImage.addAction(Actions.scaleTo(1,1,0.3f, Interpolation.swingOut));
					filled = true;
				}

				// Initiate cell
				private Cell(TextureRegionDrawable texture) {
					cellImage = new Sprite(texture);
					cellImage.setPosition(5,4);

					cellImage.centerOrigin();
					// Sets the starting state to unfilled, with the mark scaled to zero width.
					unfill();
					addActor(cellImage);

					// Cell player interaction
					addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							AudioManager.instance().playButtonClick();
							if (filled) {
								unfill();
							} else {
								fill();
							}
							// Resolves to Grid.checkSolved, so every toggle re-runs the full
							// comparison of all cells.
							checkSolved();
						}
					});
				}
			}
		}

	}
}
