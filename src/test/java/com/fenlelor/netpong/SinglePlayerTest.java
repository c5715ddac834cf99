/*
 * Drives the whole game without a window, clicking buttons and stepping frames of 1/60 second. It
 * checks moves between screens, the computer's speed at each difficulty, keyboard control, points
 * that pause play, and the win, replay and back flow. Each test gets a fresh NetPong whose client
 * is stopped afterwards, and held keys are cleared so they do not carry into the next test.
 */
package com.fenlelor.netpong;

import static com.fenlelor.netpong.screens.Headless.click;
import static com.fenlelor.netpong.screens.Headless.find;
import static com.fenlelor.netpong.screens.Headless.step;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.fenlelor.netpong.screens.GameScreen;
import com.fenlelor.netpong.screens.Headless;
import com.fenlelor.netpong.screens.MenuScreen;

public class SinglePlayerTest {
	private NetPong game;

	@Before
	public void setUp() {
		game = Headless.newGame();
	}

	@After
	public void tearDown() {
		Headless.keys.clear();
		// create started the client's update thread, which would otherwise outlive the test.
		game.client.stop();
	}

	@Test
	public void menuLeadsToBothSetups() {
		assertTrue(game.getScreen() instanceof MenuScreen);
		click(game, "Single Player");
		assertSame(game.getStartSinglePlayerScreen(), game.getScreen());
		click(game, "Back to Main Menu");
		assertSame(game.getMenuScreen(), game.getScreen());
		click(game, "Multiplayer");
		assertSame(game.getStartMultiPlayerScreen(), game.getScreen());
	}

	@Test
	public void eachDifficultyOpensAGameAgainstTheComputer() {
		String[] buttons = { "Easy", "Medium", "Hard" };
		PongGame pGame = null;
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			game.setScreen(game.getStartSinglePlayerScreen());
			click(game, buttons[difficulty]);
			pGame = ((GameScreen) game.getScreen()).getPongGame();
			// the computer heads for a ball far above it at its difficulty's top speed
			pGame.ball.setY(pGame.player2.getY() + 200);
			step(game, 1);
			assertEquals(AIPlayer.SPEEDS[difficulty], pGame.player2.velocity.y, 0);
		}
		// Checked on the last game screen: the local player's name shows in yellow and the
		// computer's in white.
		assertEquals(Color.YELLOW, find(game, "Player 1").getColor());
		assertEquals(Color.WHITE, find(game, "Player 2").getColor());

		// Up and Down move the left paddle once the first pause is over
		float y = pGame.player1.getY();
		Headless.keys.add(Keys.UP);
		// 190 frames, about 3.2 seconds, outlast the opening pause, so the paddle moves while Up
		// is held.
		step(game, 190);
		assertTrue(pGame.player1.getY() > y);
		y = pGame.player1.getY();
		Headless.keys.clear();
		Headless.keys.add(Keys.DOWN);
		step(game, 5);
		assertTrue(pGame.player1.getY() < y);
	}

	@Test
	public void pointsPausePlayAndFiveWin() {
		click(game, "Single Player");
		click(game, "Easy");
		PongGame pGame = ((GameScreen) game.getScreen()).getPongGame();
		// 181 frames, just over 3 seconds, end the opening pause.
		step(game, 181);
		assertEquals(PongGame.GAME_RUNNING, pGame.gameState);
		assertFalse(find(game, "Game Paused").isVisible());

		missBy(pGame, pGame.player2);
		assertEquals(1, pGame.player1.score);
		assertNotNull(find(game, "1"));
		assertTrue(find(game, "Game Paused").isVisible());
		// 170 + 11 = 181 frames again: still paused after 170, running after 181.
		step(game, 170);
		assertEquals(PongGame.GAME_PAUSED, pGame.gameState);
		step(game, 11);
		assertEquals(PongGame.GAME_RUNNING, pGame.gameState);

		// Play Again works at every game over
		for (int round = 0; round < 2; round++) {
			// Four plus the point that missBy forces makes five, which ends the game.
			pGame.player1.score = 4;
			missBy(pGame, pGame.player2);
			assertNotNull(find(game, "<--- Player 1 wins!"));
			click(game, "Play Again");
			// One frame lets the screen act on the click before its labels are checked.
			step(game, 1);
			assertEquals(0, pGame.player1.score);
			assertNull(find(game, "Play Again"));
			assertNull(find(game, "Back"));
			assertNull(find(game, "<--- Player 1 wins!"));
			// Wait out the new game's opening pause before forcing the next point.
			step(game, 181);
		}

		pGame.player2.score = 4;
		missBy(pGame, pGame.player1);
		assertNotNull(find(game, "Player 2 wins! --->"));
		click(game, "Back");
		assertSame(game.getStartSinglePlayerScreen(), game.getScreen());
	}

	/** Sends the ball fast along the bottom at the loser's side, where its paddle can't reach. */
	private void missBy(PongGame pGame, Player loser) {
		// At 500 a second the ball covers the 390 to 410 units to either edge in about 50 frames,
		// so 60 are enough; the loop stops at the first point.
		Player winner = loser == pGame.player1 ? pGame.player2 : pGame.player1;
		int score = winner.score;
		pGame.ball.setPosition(390, pGame.fieldBounds.getY() + 2);
		pGame.ball.velocity.set(loser == pGame.player2 ? 500 : -500, 0);
		for (int i = 0; i < 60 && winner.score == score; i++)
			step(game, 1);
		// Fails if the loser's paddle reached the ball or no point came within 60 frames.
		assertEquals(score + 1, winner.score);
	}
}
