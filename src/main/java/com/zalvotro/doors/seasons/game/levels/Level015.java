/*
 * Runs a tilt puzzle: the phone's X and Y tilt slide a board around a U-shaped track and roll a
 * ball along it. The level is solved once the ball's centre passes 80% of the board's width. The
 * tilt listener passes each reading to both Board and Ball. Ball reads the board's position to
 * decide whether it rolls, rides or drops, and while it is attached the board's slides move it.
 * Input stops on completion, and onSolved parks the ball at its right resting spot.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.MathUtils;
import com.zalvotro.doors.seasons.engine.scenes.levels.BaseLevel;
import com.zalvotro.doors.seasons.objects.actors.Background;
import com.zalvotro.doors.seasons.objects.actors.Frame;
import com.zalvotro.doors.seasons.objects.actors.Sprite;
import com.zalvotro.doors.seasons.objects.actors.TiltListener;

public class Level015 extends BaseLevel {

    /**
     * Animate the back door.
     */
    public Frame door;

    /**
     * The tilt-traversable board in which the ball rolls.
     */
    public Board board;

    /**
     * The ball.
     */
    public Ball ball;

    /**
     * The tilt-traversable board in which the ball rolls.
     */
    public class Board extends Sprite {

        /**
         * Actor carried with the board, placed 6 units right and 5 up from its corner; null means
         * nothing rides.
         */
        public Actor attached;

        /**
         * The board slides horizontally only along maxY and vertically only at minX or maxX, so it
         * travels a U-shaped path that starts at the bottom left.
         */
        public float minX = 30;
        public float maxX = 348;
        public float minY = 128;
        public float maxY = 447;

        public Board() {
            super(levelNumber, "board.png");
        }

        public void setAttached(Actor attached) {
            this.attached = attached;
        }

        /**
         * Clamp returns the bound itself, so the edge equality checks can match: X 347 with delta
         * 2 becomes 348, and vertical sliding on the right side can begin.
         */
        public void slideHorizontal(float delta) {
            if (getY() == maxY) {
                this.setX(MathUtils.clamp(getX() + delta, minX, maxX));

                if (attached != null) {
                    attached.setPosition(getX() + 6, getY() + 5);
                }
            }
        }

        public void slideVertical(float delta) {
            if (getX() == minX || getX() == maxX) {
                this.setY(MathUtils.clamp(getY() + delta, minY, maxY));

                if (attached != null) {
                    attached.setPosition(getX() + 6, getY() + 5);
                }
            }
        }

    }

    /**
     * The ball.
     */
    public class Ball extends Sprite {

        /**
         * Ball X ranges for the left and right zones, used while the board sits at minX or maxX.
         */
        public float leftMin = -15;
        public float leftMax = 35;
        public float rightMin = 355;
        public float rightMax = 405;

        /**
         * Board Y window in which the ball can roll or be released; outside it, tilt leaves the
         * ball alone.
         */
        public float zoneMinY = 285;
        public float zoneMaxY = 300;

        public float restY = 300;

        public Ball() {
            super(levelNumber, "ball.png");
        }

        public void moveAlongBoard(float delta) {
            if (board.getY() >= zoneMinY && board.getY() <= zoneMaxY) {
                if (board.getX() == board.minX) {
                    ball.setX(MathUtils.clamp(getX() + delta, leftMin, leftMax));
                } else if (board.getX() == board.maxX) {
                    ball.setX(MathUtils.clamp(getX() + delta, rightMin, rightMax));

                    checkSolved();
                }
            }
        }

        /**
         * On the left, the ball boards once its centre passes 30% of the board width, otherwise it
         * falls to (leftMin, restY). On the right, it rides until its centre passes 80%, then
         * drops at (rightMax, restY) and triggers the solve check.
         */
        public void releaseBall(float delta) {
            if (board.getY() >= zoneMinY && board.getY() <= zoneMaxY) {
                if (board.getX() == board.minX) {
                    if (ball.getX() + ball.getWidth() / 2 > board.getX() + board.getWidth() * 0.3F) {
                        board.setAttached(ball);
                    } else {
                        board.setAttached(null);
                        ball.setPosition(leftMin, restY);
                    }

                } else if (board.getX() == board.maxX) {
                    if (ball.getX() + ball.getWidth() / 2 < board.getX() + board.getWidth() * 0.8F) {
                        board.setAttached(ball);
                    } else {
                        board.setAttached(null);
                        ball.setPosition(rightMax, restY);
                        checkSolved();
                    }
                }

            }
        }

    }

    /**
     * Create the level.
     */
    public Level015() {
        super();
        this.levelNumber = 15;
    }

    @Override
    public boolean isSolved() {
        // Uses the same 80% boundary as the right-side drop in releaseBall.
        return !(ball.getX() + ball.getWidth() / 2 <= board.getX() + board.getWidth() * 0.8F);
    }

    /**
     * Build the actors and behaviours of the level.
     */
    @Override
    public void create() {
        super.create();

        // Background
        Background background = new Background(levelNumber);

        // Back door animation
        door = new Frame(levelNumber);
        door.setDoorPositions(125, 131, 240, 131);

        // The tilt-traversable board
        board = new Board();
        board.setPosition(30, 128);

        // Tilting moves the board and the ball
        TiltListener tiltListener = new TiltListener(true, true,false) {
            @Override
            public void onTiltX(float tilt) {
                if (isCompleted()) return;
                // With tilt 4, the board moves 2 units and the ball moves 0.8.
                float delta = 0.5F * tilt;
                board.slideHorizontal(delta);
                ball.moveAlongBoard(tilt * 0.2F);
            }

            @Override
            public void onTiltY(float tilt) {
                if (isCompleted()) return;
                float delta = 0.5F * tilt;
                board.slideVertical(delta);
                ball.releaseBall(tilt * 0.2F);
            }
        };
        tiltListener.setSensitivity(1F);

        // The ball
        ball = new Ball();
        // Starts at leftMin and restY, at rest in the left zone.
        ball.setPosition(-15, 300);

        addActor(background);
        addActor(door);
        addActor(board);
        addActor(ball);
        addActor(tiltListener);

    }

    @Override
    public void onSolved() {

        // Detach the ball and put it at its final place.
        board.setAttached(null);
        // Detaching keeps board slides from moving the ball off this final spot.
        ball.setPosition(ball.rightMax, ball.restY);

        door.open();
    }

}
