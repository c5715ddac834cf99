/*
 * Drives PongGame's physics directly, with no screens or network: a test places the ball with a
 * position and velocity, runs one update of a chosen length, and checks the velocity, position,
 * score or state that result. Every test starts from a running game on a field from y 48 to 432,
 * with 20 by 100 paddles and a 20 by 20 ball, so each expected number can be traced by hand.
 */
package com.fenlelor.netpong;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.fenlelor.netpong.screens.Headless;

public class PongGameTest {
	private PongGame pGame;

	@BeforeClass
	public static void gdx() {
		// PongGame logs through Gdx.app
		Headless.start();
	}

	@Before
	public void setUp() {
		Player player1 = new Player(new TextureRegion(), 1);
		Player player2 = new Player(new TextureRegion(), 2);
		Ball ball = new Ball(new TextureRegion());
		player1.setSize(20, 100);
		player2.setSize(20, 100);
		ball.setSize(20, 20);
		// paddles at x 50 and 750, y 190 to 290
		pGame = new PongGame(new Rectangle(0, 48, 800, 384), player1, player2, ball);
		pGame.gameState = PongGame.GAME_RUNNING;
	}

	private void ball(float x, float y, float velocityX, float velocityY) {
		pGame.ball.setPosition(x, y);
		pGame.ball.velocity.set(velocityX, velocityY);
	}

	@Test
	public void paddleFacesBounceTheBallAtAnAngleAndSpeedItUp() {
		// center hit on the left paddle: straight back, 10% faster
		ball(69, 230, -200, 0);
		// The tiny step keeps the ball against the paddle face, so only the bounce changes the
		// velocity.
		pGame.update(0.001f);
		// 200 × 1.1 = 220.
		assertEquals(220, pGame.ball.velocity.x, 0.01);
		assertEquals(0, pGame.ball.velocity.y, 0.01);

		// 25 above center: 15 degrees up, away from either paddle
		ball(69, 255, -200, 0);
		pGame.update(0.001f);
		// The ball's centre, 255 + 10 = 265, sits 25 above the paddle's centre at 240, and the
		// test expects that to become 15 degrees.
		assertEquals(15, pGame.ball.velocity.angleDeg(), 0.01);
		ball(731, 255, 200, 0);
		pGame.update(0.001f);
		// The right paddle mirrors it: 180 − 15 = 165 degrees.
		assertEquals(165, pGame.ball.velocity.angleDeg(), 0.01);
		assertEquals(220, pGame.ball.velocity.len(), 0.01);

		// a ball already leaving the paddle is not turned back, nor sped up again
		ball(69, 230, 200, 0);
		pGame.update(0.001f);
		assertEquals(200, pGame.ball.velocity.x, 0.01);
		ball(731, 230, -200, 0);
		pGame.update(0.001f);
		assertEquals(-200, pGame.ball.velocity.x, 0.01);
	}

	@Test
	public void aBallThatSkipsOverAPaddleInOneFrameStillBounces() {
		// from x 75 to 15 at one step, clean over the paddle at x 50 to 70
		ball(75, 230, -300, 0);
		// 75 − 300 × 0.2 = 15, so the ball starts right of the paddle and would end left of it;
		// the test expects it set back to 51, moving right at 330.
		pGame.update(0.2f);
		assertEquals(330, pGame.ball.velocity.x, 0.01);
		assertEquals(51, pGame.ball.getX(), 0.01);
		assertEquals(230, pGame.ball.getY(), 0.01);
	}

	@Test
	public void theSpeedIsClampedOnTheLeftPaddle() {
		// Ten percent more than 480 is 528; the test expects the length cut to MAX_SPEED while the
		// 15 degree angle stays.
		ball(69, 255, -480, 0);
		pGame.update(0.001f);
		assertEquals(PongGame.MAX_SPEED, pGame.ball.velocity.len(), 0.01);
		assertEquals(15, pGame.ball.velocity.angleDeg(), 0.01);
	}

	@Test
	public void wallsTurnOnlyABallHeadingOut() {
		// y 47 is one below the floor at 48, so a falling ball flips up and a rising one is left
		// alone; at 413, the ball's top at 433 is past the ceiling at 432.
		ball(400, 47, 0, -100);
		pGame.update(0.001f);
		assertEquals(100, pGame.ball.velocity.y, 0.01);
		ball(400, 47, 0, 100);
		pGame.update(0.001f);
		assertEquals(100, pGame.ball.velocity.y, 0.01);
		ball(400, 413, 0, 100);
		pGame.update(0.001f);
		assertEquals(-100, pGame.ball.velocity.y, 0.01);
	}

	@Test
	public void aMissScoresForTheOtherSideAndPausesPlay() {
		pGame.player1.setY(48);
		// One step of −2 takes the ball past the left edge, which scores for player 2.
		ball(1, 100, -200, 0);
		pGame.update(0.01f);
		assertEquals(0, pGame.player1.score);
		assertEquals(1, pGame.player2.score);
		// 400 − 10 and 240 − 10 recentre the ball, and the paddle moved to 48 returns to its
		// middle height, 190.
		assertEquals(390, pGame.ball.getX(), 0.01);
		assertEquals(230, pGame.ball.getY(), 0.01);
		assertEquals(190, pGame.player1.getY(), 0.01);
		assertEquals(PongGame.GAME_PAUSED, pGame.gameState);

		pGame.gameState = PongGame.GAME_RUNNING;
		ball(779, 100, 200, 0);
		pGame.update(0.01f);
		assertEquals(1, pGame.player1.score);
	}

	@Test
	public void thePauseCountsDownUnlessIndefinite() {
		pGame.reset();
		// After reset the pause lasts between 2.9 and 3.1 seconds: 2.9 keeps it, and the next 0.2
		// ends it with millisDelay at 0.
		pGame.update(2.9f);
		assertEquals(PongGame.GAME_PAUSED, pGame.gameState);
		pGame.update(0.2f);
		assertEquals(PongGame.GAME_RUNNING, pGame.gameState);
		assertEquals(0, pGame.millisDelay);

		// pauseGame sets a pause with no countdown, so even 10 seconds leave it paused.
		pGame.pauseGame();
		pGame.update(10);
		assertEquals(PongGame.GAME_PAUSED, pGame.gameState);
	}

	@Test
	public void paddlesStayInTheField() {
		pGame.player1.velocity.y = 1000;
		pGame.player2.velocity.y = -1000;
		pGame.update(1);
		// The ceiling 432 minus the paddle's height of 100 gives 332, and the other paddle stops
		// on the floor at 48.
		assertEquals(332, pGame.player1.getY(), 0.01);
		assertEquals(48, pGame.player2.getY(), 0.01);
	}

	@Test
	public void theComputerFollowsTheBallFasterAtHarderLevels() {
		float last = 0;
		// Each difficulty must move up faster than the one before, move down at the same speed,
		// and slow down near the ball.
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			AIPlayer ai = new AIPlayer(new TextureRegion(), difficulty, 2);
			ai.setSize(20, 100);
			ai.setY(190);
			ball(400, 400, 0, 0);
			ai.update(1 / 60f, pGame.ball);
			assertTrue(ai.velocity.y > last);
			last = ai.velocity.y;
			ball(400, 0, 0, 0);
			ai.update(1 / 60f, pGame.ball);
			assertEquals(-last, ai.velocity.y, 0.01);
			// close to the ball it slows down instead of overshooting
			ball(400, 232, 0, 0);
			ai.update(1 / 60f, pGame.ball);
			// Ball centre 242 minus paddle centre 240 is 2, and 2 × 10 = 20 is below every top
			// speed, so the distance term decides the speed.
			assertEquals(20, ai.velocity.y, 0.01);
		}
	}
}
