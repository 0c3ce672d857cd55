/*
 * A sliding-block puzzle simulated with Box2D: the button fades the puzzle in, and a tap on the
 * background fades it out. PuzzleWorld builds a zero-gravity world holding a walled board and
 * dynamic blocks. Each block is held to one axis by a prismatic joint to the left wall, and a
 * touched block is dragged with a mouse joint. Every frame while not paused, act steps the world
 * and moves each block sprite onto its body. When a contact involves the edge at the end of the
 * exit corridor, checkSolved runs; onSolved drops the puzzle off screen and opens the frame, and
 * clear disposes the native world.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Button;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;

public class Level037 extends BaseLevel {
  private Frame frame;
  private Button button;
  /**
   * Starts hidden at alpha 0; its visibility decides which of the button and background handlers
   * reacts and whether dragging starts.
   */
  private Puzzle puzzle;

  public Level037() {
    levelNumber = 37;
    // PuzzleWorld fetches this same sound name from ResManager, so the two names must match.
    assets.add(
        AssetType.SOUND,
        "sfx/levels/wood_hit.mp3"
    );
  }

  @Override
  public void create() {
    super.create();

    Background background = new Background(levelNumber);
    background.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Background and button act on opposite results of puzzle.isVisible(), so only one of them reacts
        // at a time.
        if (puzzle.isVisible()) {
          AudioManager.instance().playButtonClick();
          // The puzzle counts as visible until hide runs at the end of the 0.3 s fade, so blocks
          // can still be grabbed during it.
          puzzle.addAction(Actions.sequence(Actions.fadeOut(0.3f, Interpolation.sineIn), Actions.hide()));
        }
      }
    });
    frame = new Frame(levelNumber);
    frame.setDoorPositions(120f, 128f, 236f, 128f);
    button = new Button(0f, 0f, 150f, 200f);
    button.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (!puzzle.isVisible()) {
          AudioManager.instance().playButtonClick();
          // show comes first because a hidden actor would fade in without being drawn.
          puzzle.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f, Interpolation.sineOut)));
        }
      }
    });
    puzzle = new Puzzle();
    puzzle.setVisible(false);
    puzzle.getColor().a = 0f;

    addActor(background);
    addActor(frame);
    addActor(button);
    addActor(puzzle);
  }

  @Override
  public void onSolved() {
    AudioManager.instance().playSuccess();
    VibrateManager.instance().vibrate();
    // Removing the button means nothing can show the puzzle again after the final hide.
    button.remove();
    // After a 1 s pause the board drops 600 below its place and is hidden, and only then does the
    // frame open.
    puzzle.addAction(Actions.sequence(
        Actions.delay(1f),
        Actions.moveBy(0f, -600f, 0.7f, Interpolation.swingIn),
        Actions.hide(),
        Actions.run(new Runnable() {
          @Override
          public void run() {
            frame.open();
          }
        })
    ));
  }

  /** Leaving the level frees the puzzle's native physics world and its debug renderer. */
  @Override
  public void clear() {
    super.clear();
    puzzle.debugRenderer.dispose();
    puzzle.puzzleWorld.physicsWorld.dispose();
  }

  /**
   * Always true because checkSolved is called here only from the contact listener when exitEnd is
   * touched, so reaching that edge is the win.
   */
  @Override
  public boolean isSolved() {
    return true;
  }

  /**
   * Holds the board image, the block sprites in group and the invisible PuzzleWorld; group must
   * exist before PuzzleWorld is built, because addBlock adds each sprite to it.
   */
  private class Puzzle extends Group {
    Box2DDebugRenderer debugRenderer;
    Sprite background;
    Group group;
    PuzzleWorld puzzleWorld;

    private Puzzle() {
      background    = new Sprite(levelNumber, "puzzle_bg.png");           background.setPosition(3, 0);
      group         = new Group();
      puzzleWorld   = new PuzzleWorld();
      addActor(background);
      addActor(group);
      // Child order sets drawing: the board image sits under the block sprites, and PuzzleWorld
      // draws nothing.
      addActor(puzzleWorld);
    }

    /**
     * Owns the physics world; draw is empty, so blocks are seen only through their sprites, which
     * act moves.
     */
    private class PuzzleWorld extends Actor {
      private World physicsWorld;
      /**
       * Buffer that getBodies refills every frame.
       */
      private Array<Body> bodies;
      /**
       * bottom doubles as ground, the anchor of drag joints, and left anchors every block's
       * prismatic joint, so createWalls must run before the first addBlock.
       */
      private Body bottom, left, ground;
      /**
       * Reused by every addBody call, which sets position and box size each time.
       */
      private BodyDef bodyDef;
      private PolygonShape shape;
      private final float originX, originY, boardWidth, boardHeight, blockWidth, blockHeight, spacingX, spacingY;

      private final GridPoint2 mainCell;
      /**
       * Scratch vector set to (1, 0) or (0, 1) for each block before addBody.
       */
      private Vector2 axis;

      private Sound hitSound;

      private PuzzleWorld() {
        Game.instance().getScreen().setDefaultInputProcessor();
        debugRenderer = new Box2DDebugRenderer(true, true, true, true, true, true);

        Vector2 gravity       = new Vector2(0f, 0f);

        // Zero gravity means blocks move only when dragged or pushed; the true flag lets resting
        // bodies sleep.
        physicsWorld          = new World(gravity, true);
        bodies                = new Array<Body>();

        originX               = 60f;
        originY               = 265f;
        boardWidth            = 360f;
        boardHeight           = 360f;
        // The walls get 5 more than the 360 board, which is exactly six 60-wide cells.
        createWalls(originX, originY, boardWidth + 5f, boardHeight + 5f);

       // A cell is 56 plus 2 of spacing on each side, a pitch of 60.
       blockWidth            = 56f;
       blockHeight           = 56f;
       spacingX              = 2f;
       spacingY              = 2f;

       bodyDef               = new BodyDef();
       // Dynamic so blocks respond to drag joints and collisions; walls use the default static
       // type.
       bodyDef.type = BodyDef.BodyType.DynamicBody;
       shape                 = new PolygonShape();

       axis                  = new Vector2();

       // Only chooses the sprite for the block at this cell; the contact check does not test which
       // block reaches exitEnd.
       mainCell              = new GridPoint2(2, 3);

       // Arguments are column, row, length in cells and orientation; (2, 3, 2, false) is the
       // two-cell horizontal block in the exit row that gets block_main.png.
       addBlock(0, 0, 2, false);
       addBlock(0, 4, 2, false);
       addBlock(0, 5, 2, false);
       addBlock(1, 1, 3, true);
       addBlock(2, 0, 2, false);
       addBlock(2, 1, 3, false);
       addBlock(2, 2, 3, false);
       addBlock(2, 3, 2, false);
       addBlock(2, 4, 2, true);
       addBlock(4, 3, 2, true);
       addBlock(4, 5, 2, false);
       addBlock(5, 2, 3, true);
       // The shared shape is disposed only after the last addBlock, since each addBody sets it up
       // again.
       shape.dispose();

       setSize(800f, 480f);

        addInputListener();

        // Assigned after createWalls installs the listener that plays it, which works because
        // contacts only arise during step, after construction.
        hitSound = ResManager.instance().get("sfx/levels/wood_hit.mp3");
      }

      // Drags the touched block with a mouse joint.
      private void addInputListener() {
        // Registered on the level itself; touch points are converted to stage coordinates and used
        // directly as world coordinates.
        Level037.this.addListener(new DragListener() {
          // joint is non-null only while a block is held; touchDragged and touchUp act only then.
          MouseJoint joint = null;
          Body hitBody = null;
          Vector2 cursor = new Vector2();
          // Stops the query at the first fixture that really contains the point, since the AABB
          // overlap that reported it is looser than testPoint.
          QueryCallback queryCallback = new QueryCallback() {
            @Override public boolean reportFixture(Fixture fixture) {
              if (fixture.testPoint(cursor.x, cursor.y)) {
                hitBody = fixture.getBody();
                return false;
              } else return true;
            }
          };
          Vector2 dragTarget = new Vector2();

          @Override
          public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // Moves the joint target to the finger; the block follows only along its axis, because
            // the prismatic joint holds it there.
            if (joint != null) {
              cursor.set(x, y);
              event.getListenerActor().localToStageCoordinates(cursor);
              dragTarget.set(cursor.x, cursor.y);
              joint.setTarget(dragTarget);
            }
            super.touchDragged(event, x, y, pointer);
          }

          @Override
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Only the first pointer starts a drag, and only when not paused and puzzle.isVisible() holds.
            // Otherwise the method returns true without calling super.
            if (!Level037.this.isPaused() && pointer <= 0 && puzzle.isVisible()) {
              cursor.set(x, y);
              event.getListenerActor().localToStageCoordinates(cursor);
              hitBody = null;
              // A 0.0002-wide box around the cursor finds candidate fixtures; hitBody is reset
              // first so a miss leaves it null.
              physicsWorld.QueryAABB(queryCallback, cursor.x - 0.0001f, cursor.y - 0.0001f, cursor.x + 0.0001f, cursor.y + 0.0001f);
              // The bottom wall is the joint anchor, so it is never picked as the body to drag.
              if (hitBody == ground) hitBody = null;
              if (hitBody != null) {
                AudioManager.instance().playButtonClick();
                MouseJointDef jointDef = new MouseJointDef();
                Game.instance().resolver().logEvent("hitBody");
                jointDef.bodyA                = ground;
                jointDef.bodyB                = hitBody;
                // collideConnected keeps the held block colliding with the bottom wall even though
                // the joint links them.
                jointDef.collideConnected     = true;
                jointDef.target.set(cursor.x, cursor.y);
                jointDef.maxForce             = 1000f * hitBody.getMass();
                joint = (MouseJoint) physicsWorld.createJoint(jointDef);
                // Wakes a block that fell asleep at rest so it follows the joint at once.
                hitBody.setAwake(true);
              }
            } else return true;

            return super.touchDown(event, x, y, pointer, button);
          }

          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Releasing destroys the joint and nulls it, so drags do nothing until touchDown hits
            // a block again.
            if (joint != null) {
              AudioManager.instance().playButtonClick();
              physicsWorld.destroyJoint(joint);
              joint = null;
            }
            super.touchUp(event, x, y, pointer, button);
          }
        });
      }


      /**
       * Places a block of size cells at column x and row y. With a pitch of 60, addBlock(2, 3, 2,
       * false) gives width 112, height 56, cx 60 + 120 + 2 + 56 = 238 and cy 265 + 180 + 2 + 28 =
       * 475.
       */
      private void addBlock(int x, int y, int size, boolean vertical) {
        float width   = blockWidth * (vertical ? 1 : size);
        float height  = blockHeight * (vertical ? size : 1);
        float cx      = originX + x * (blockWidth + spacingX * 2f) + spacingX + width / 2f;
        float cy      = originY + y * (blockHeight + spacingY * 2f) + spacingY + height / 2f;

        axis.set(vertical ? 0f : 1f, vertical ? 1f : 0f);
        Body body = this.addBody(cx, cy, width, height, axis);
        String fileName = "block_" + size + ".png";
        if (mainCell.x == x && mainCell.y == y) fileName = "block_main.png";
        Sprite sprite = new Sprite(levelNumber, fileName);
        // Vertical blocks are drawn from the same image turned 90 degrees about its centre, so the
        // centring in act still lines them up with their bodies.
        if (vertical) {
          sprite.centerOrigin();
          sprite.setRotation(90f);
        }
        group.addActor(sprite);
        // act finds block bodies through this user data; wall bodies have none and are skipped.
        body.setUserData(sprite);
      }

      // Each block is jointed to the left wall along its axis.
      private Body addBody(float cx, float cy, float width, float height, Vector2 axis) {
        bodyDef.position.set(cx, cy);
        shape.setAsBox(width / 2f, height / 2f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        Body body = physicsWorld.createBody(bodyDef);
        body.createFixture(fixtureDef);

        // The joint to the static left wall lets the block slide only along axis through its
        // centre and keeps it from turning.
        com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef axisJointDef = new com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef();
        axisJointDef.initialize(left, body, body.getWorldCenter(), axis);
        // Joined bodies skip collision unless collideConnected is set, so without it blocks would
        // pass through the left edge.
        axisJointDef.collideConnected = true;
        physicsWorld.createJoint(axisJointDef);
        return body;
      }

      // Board outline with an exit gap in the right wall; touching the far edge of the gap solves the level.
      private void createWalls(float ix, float iy, float width, float height) {
        // Every wall body shares one centre, (242.5, 447.5) for this board, and the default static
        // type; each edge below is offset from it by half of the 365 size, 182.5.
        BodyDef boxDef = new BodyDef();
        boxDef.position.set(ix + width / 2f, iy + height / 2f);
        Body top = physicsWorld.createBody(boxDef);
        bottom = physicsWorld.createBody(boxDef);
        left = physicsWorld.createBody(boxDef);
        Body wallBelowExit = physicsWorld.createBody(boxDef);
        Body wallAboveExit = physicsWorld.createBody(boxDef);
        Body exitFloor = physicsWorld.createBody(boxDef);
        Body exitCeiling = physicsWorld.createBody(boxDef);
        // exitEnd stays local; the contact listener below captures it to detect the win.
        Body exitEnd = physicsWorld.createBody(boxDef);

        EdgeShape boxShape = new EdgeShape();

        boxShape.set(-width / 2f, height / 2f, width / 2f, height / 2f);
        top.createFixture(boxShape, 0f);
        boxShape.set(-width / 2f, -height / 2f, width / 2f, -height / 2f);
        bottom.createFixture(boxShape, 0f);
        boxShape.set(-width / 2f, -height / 2f, -width / 2f, height / 2f);
        left.createFixture(boxShape, 0f);
        // The right wall leaves a gap from -0.02h to 0.18h around the centre. With h = 365 and
        // centre y 447.5, that is y 440.2 to 513.2, which clears the 56-high block at cy 475 (447
        // to 503). exitFloor and exitCeiling line a corridor 0.1w (36.5) long that ends at exitEnd.
        boxShape.set(width / 2f, -height / 2f, width / 2f, -height * 0.02f);
        wallBelowExit.createFixture(boxShape, 0f);
        boxShape.set(width / 2f, height * 0.18f, width / 2f, height * 0.5f);
        wallAboveExit.createFixture(boxShape, 0f);
        boxShape.set(width / 2f, -height * 0.02f, width / 2f + width * 0.1f, -height * 0.02f);
        exitFloor.createFixture(boxShape, 0f);
        boxShape.set(width / 2f, height * 0.18f, width / 2f + width * 0.1f, height * 0.18f);
        exitCeiling.createFixture(boxShape, 0f);
        boxShape.set(width / 2f + width * 0.1f, -height * 0.02f, width / 2f + width * 0.1f, height * 0.18f);
        exitEnd.createFixture(boxShape, 0f);
        boxShape.dispose();

        physicsWorld.setContactListener(new ContactListener() {
          @Override
          public void beginContact(Contact contact) {
            // The hit sound plays on every call of this callback, including wall contacts. The
            // level is checked when either side of the contact refers to exitEnd.
            hitSound.play((AudioManager.instance().getSoundVolume()));
            if (contact.getFixtureA().getBody().equals(exitEnd) || contact.getFixtureB().getBody().equals(exitEnd))
              Level037.this.checkSolved();
          }

          @Override
          public void endContact(Contact contact) {
          }

          @Override
          public void preSolve(Contact contact, Manifold oldManifold) {
          }

          @Override
          public void postSolve(Contact contact, ContactImpulse impulse) {
          }
        });

        // The bottom wall is reused as the static anchor for drag joints.
        ground = bottom;
      }

      @Override
      public void draw(Batch batch, float parentAlpha) {
      }

      @Override
      public void act(float delta) {
        if (!Level037.this.isPaused()) {
          // Advances a fixed 1/60 s per frame whatever delta is, with 6 velocity and 2 position
          // iterations; beginContact, and with it checkSolved, runs inside this call.
          physicsWorld.step(1f / 60f, 6, 2);
          physicsWorld.getBodies(bodies);
          // Keep every block sprite on its body.
          for (Body body : bodies) {
            Sprite sprite = (Sprite) body.getUserData();
            if (sprite != null) {
              Vector2 position = body.getPosition();
              // Subtracting half of the unrotated size still centres rotated sprites, because they
              // turn about their centre origin.
              position.x -= sprite.getWidth() / 2;
              // The sprite's y is the body's y minus half of sprite.getHeight() and a further 200, so
              // drawing sits 200 below the physics coordinates.
              position.y -= sprite.getHeight() / 2 + 200f;
              sprite.setPosition(position.x, position.y);
            }
          }
        }
      }
    }
  }
}
