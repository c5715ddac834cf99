package com.fenlelor.netpong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PongGame {
	public static final int GAME_NONE = 0;
	public static final int GAME_RUNNING = 1;
	public static final int GAME_PAUSED = 2;
	public static final int GAME_OVER = 3;
	/**
	 * Pause length in milliseconds after each point, before play resumes on its own.
	 */
	public static final int SCORE_DELAY = 3000;
	public static final int WIN_SCORE = 5;
	public static final int MAX_SPEED = 500;
	/**
	 * MAX_SPEED squared (500 * 500 = 250000), so speed can be checked without a square root.
	 */
	public static final int MAX_SPEED_SQ = 250000;
	
	public Player player1, player2;
	public Rectangle fieldBounds;
	public boolean isLandscape = true;
	public Ball ball;
	public int gameState = GAME_NONE;
	public int millisSinceStart = 0;
	public int millisDelay = 0;

	public PongGame(Rectangle bounds, Player _player1, Player _player2, Ball _ball) {
		fieldBounds = bounds;
		player1 = _player1;
		player2 = _player2;
		ball = _ball;
		resetBall();
	}
	
	public void resetBall() {
		// Centers the ball in the field. For example, x 0, width 800 and a ball 20 wide give x =
		// 390.
		ball.setX(fieldBounds.getX() + (fieldBounds.getWidth() - ball.getWidth()) * 0.5f);
		ball.setY(fieldBounds.getY() + (fieldBounds.getHeight() - ball.getHeight()) * 0.5f);
		// Serves flat at 200 units/s toward a random side, with no vertical component.
		ball.velocity.set(200f * (Math.random() > 0.5 ? 1 : -1), 0);
		
		// Both offsets set the paddle's left edge, so player1's edge is 50 in from the left and
		// player2's is 50 in from the right.
		player1.setPosition(fieldBounds.getX() + 50, fieldBounds.getY() + (fieldBounds.getHeight() - player1.getHeight()) * 0.5f);
		player1.velocity.set(0,0);
		player2.setPosition(fieldBounds.getX() + fieldBounds.getWidth() - 50, fieldBounds.getY() + (fieldBounds.getHeight() - player2.getHeight()) * 0.5f);
		player2.velocity.set(0, 0);
		
		// Every reset leaves the game paused with a SCORE_DELAY countdown, including the first one
		// from the constructor.
		gameState = GAME_PAUSED;
		millisDelay = SCORE_DELAY;
	}
	
	/**
	 * A ball beyond a paddle's end only has its vertical direction flipped. A face hit reverses x
	 * and angles the ball by how far off-center it struck.
	 */
	public void ballCollide(Player player) {
		// determine where on the paddle the ball hit
		if (ball.getY() + ball.getHeight() < player.getY() || ball.getY() > player.getY() + player.getHeight()) {
			// hit top or bottom of player
			if (ball.getY() < player.getY() && ball.velocity.y > 0) {
				ball.velocity.y *= -1;	
			} else {
				if (ball.getY() + ball.getHeight() > player.getY() + player.getHeight() && ball.velocity.y < 0) {
					ball.velocity.y *= -1;
				}
			}
		} else {	
			// where did the ball bounce off the player?
			double diff =  ball.getY() + ball.getHeight() * 0.5 - (player.getY() + player.getHeight() * 0.5);
			
			// translate to rotation degrees
			int rot = (int) (30 * diff / (player.getHeight() * 0.5));
			
			// is the ball coming in or moving away
			if ((ball.getX() + ball.getWidth() * 0.5f <= (player.getX() + player.getWidth() * 0.5f) && ball.velocity.x > 0) ||
				(ball.getX() + ball.getWidth() * 0.5f >= (player.getX() + player.getWidth() * 0.5f) && ball.velocity.x < 0)) {
				// only reverse if the ball is coming in
				ball.velocity.x *= -1;
				// Paddle height 100 with the ball center 25 above paddle center gives diff 25 and
				// rot = 30 * 25 / 50 = 15 degrees. An edge hit gives 30. The sign mirrors the
				// deflection between left and right paddles.
				ball.velocity.rotate(rot * (ball.getX() < player.getX() ? -1 : 1));
			}
		}
	}

	public void updatePlayerNames(String n1, String n2) {
		player1.name = n1;
		player2.name = n2;
	}
	
	public void update(float deltaTime) {
		switch (gameState) {
		case GAME_RUNNING:
			// Truncated per frame: a delta of 0.0166 adds 16 ms, so this trails real time.
			millisSinceStart += (int) (deltaTime * 1000);

			// lock player movement to game boundaries
			// player1
			player1.setY(player1.getY() + player1.velocity.y * deltaTime);
			// Bottom is clamped before top. If a paddle were taller than the field, the top clamp
			// would win.
			if (player1.getY() < fieldBounds.getY()) player1.setY(fieldBounds.getY());
			if (player1.getY() + player1.getHeight() > fieldBounds.getY() + fieldBounds.getHeight())
				player1.setY(fieldBounds.getY() + fieldBounds.getHeight() - player1.getHeight());

			// player2
			player2.setY(player2.getY() + player2.velocity.y * deltaTime);
			if (player2.getY() < fieldBounds.getY()) player2.setY(fieldBounds.getY());
			if (player2.getY() + player2.getHeight() > fieldBounds.getY() + fieldBounds.getHeight())
				player2.setY(fieldBounds.getY() + fieldBounds.getHeight() - player2.getHeight());

			// update the ball
			ball.setPosition(ball.getX() + ball.velocity.x * deltaTime, ball.getY() + ball.velocity.y * deltaTime);
			// score a point
			if (ball.getX() < fieldBounds.getX()) { // ball < left side
				player2.score(1);
				resetBall();
			} else if (ball.getX() + ball.getWidth() > fieldBounds.getX() + fieldBounds.getWidth()) { // ball > right side
				player1.score(1);
				resetBall();
			} else { // keep the ball inside the field
				if (ball.getY() < fieldBounds.getY()) { // ball < bottom
					// Flips only while heading outward, so a ball still overlapping the wall next
					// frame is not turned back into it.
					if (ball.velocity.y < 0) ball.velocity.y *= -1;
				} else if (ball.getY() + ball.getHeight() > fieldBounds.getY() + fieldBounds.getHeight()) { // ball > top
					if (ball.velocity.y > 0) ball.velocity.y *= -1;
				}
			}
			
			if (imageCollide(ball, player1) || ghostCollide(ball, player1, deltaTime)) {
				Gdx.app.log(NetPong.LOG, "ball x player1");
				Vector2 before = ball.velocity.cpy();
				ballCollide(player1);
				// Each hit adds 10%: 200, 220, 242 and so on. Frames in which the ball still overlaps
				// the paddle after its bounce add nothing.
				if (!ball.velocity.equals(before)) ball.velocity.scl(1.1f);
				if (ball.velocity.x * ball.velocity.x + ball.velocity.y * ball.velocity.y > MAX_SPEED_SQ) {
					// keep the angle, clamp the speed
					float angle = ball.velocity.angle();
					ball.velocity = new Vector2(MAX_SPEED, 0);
					ball.velocity.setAngle(angle);
				}
			} else if (imageCollide(ball, player2) || ghostCollide(ball, player2, deltaTime)) {
				Gdx.app.log(NetPong.LOG, "ball x player2");
				Vector2 before = ball.velocity.cpy();
				ballCollide(player2);				
				if (!ball.velocity.equals(before)) ball.velocity.scl(1.1f);
				// keep the angle, clamp the speed
				ball.velocity.limit(MAX_SPEED);
			}
			break;
		case GAME_PAUSED:
			// -1 marks an indefinite pause from pauseGame(). Only a positive countdown resumes
			// play.
			if (millisDelay != -1) {
				millisDelay -= deltaTime * 1000;
				if (millisDelay <= 0) {
					millisDelay = 0;
					gameState = GAME_RUNNING;
				}
			}
			break;
		}
	}
	
	/**
	 * Catches a ball that skipped clean over a paddle in one frame. It follows the line between
	 * old and new positions to the paddle's center x. On a hit it places the ball one unit back
	 * along its travel.
	 */
	private boolean ghostCollide(Ball ball, Player player, float deltaTime) {
		Vector2 prevBallPos = new Vector2(ball.getX() - ball.velocity.x * deltaTime, ball.getY() - ball.velocity.y * deltaTime);
		
		if ((ball.getX() > player.getX() + player.getWidth() && prevBallPos.x < player.getX()) ||
			(ball.getX() < player.getX() && prevBallPos.x > player.getX() + player.getWidth())) {
		
			// the ball passed the paddle between frames; follow the line between old and new position
			// slope of line between old and new position
			float m = (ball.getY() - prevBallPos.y) / (ball.getX() - prevBallPos.x);
			// Uses the ball's center, so y below is the center's height at the paddle.
			float b = ball.getY() + ball.getHeight() * 0.5f - (ball.getX() + ball.getWidth() * 0.5f) * m;
			// so where is the ball when it reaches the middle of the paddle
			float x = player.getX() + player.getWidth() * 0.5f;
			float y = m * x + b;
			if (y - ball.getHeight() * 0.5f >= player.getY() && y + ball.getHeight() * 0.5f <= player.getY() + player.getHeight()) {
				// set the ball right up against the paddle
				ball.setPosition(x - ball.getWidth() * 0.5f - ball.velocity.x / Math.abs(ball.velocity.x), y - ball.getHeight() * 0.5f - Math.signum(ball.velocity.y));
				return true;
			}
		}
		return false;
	}
	
	// use scene2d x,y,width,height collision method
	public boolean imageCollide(Image f1, Image f2) {
		// colliding unless separated on some side
		return !(f1.getX() > f2.getX() + f2.getWidth() ||
				 f1.getX() + f1.getWidth() < f2.getX() ||
				 f1.getY() > f2.getY() + f2.getHeight() ||
				 f1.getY() + f1.getHeight() < f2.getY());
	}

	public void pauseGame() {
		gameState = GAME_PAUSED;
		// -1 stops update() from ever resuming on its own.
		millisDelay = -1;	
	}
	
	public void setToControl(int controlID) {
		// Only NetPlayer paddles can be taken under local control. Other IDs and types are
		// ignored.
		if (controlID == 1 && player1 instanceof NetPlayer) ((NetPlayer)player1).localControl = true;
		else if (controlID == 2 && player2 instanceof NetPlayer) ((NetPlayer)player2).localControl = true;
	}
		
	/**
	 * Clears scores and elapsed time. resetBall() then re-centers everything and starts the
	 * SCORE_DELAY pause.
	 */
	public void reset() {
		player1.score = 0;
		player2.score = 0;
		gameState = GAME_PAUSED;
		millisSinceStart = 0;
		millisDelay = SCORE_DELAY;
		resetBall();
	}
}
