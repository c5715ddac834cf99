package com.fenlelor.netpong;

import static com.fenlelor.netpong.screens.Headless.click;
import static com.fenlelor.netpong.screens.Headless.find;
import static com.fenlelor.netpong.screens.Headless.playUntil;
import static org.junit.Assert.*;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.fenlelor.netpong.screens.GameScreen;
import com.fenlelor.netpong.screens.Headless;

/**
 * Runs inside a network namespace that holds only loopback, as every test does here. The first
 * test connects before the server stand-in runs, so the order is fixed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MultiplayerTest {
	private static PongServer server;
	private NetPong game;
	private Client other;

	@After
	public void tearDown() {
		Headless.keys.clear();
		if (game != null) game.client.stop();
		if (other != null) other.stop();
	}

	private static void startServer() throws IOException {
		if (server == null) server = new PongServer();
	}

	@Test
	public void connectFailsWithoutAServerThenTriesAgain() throws Exception {
		game = Headless.newGame();
		click(game, "Multiplayer");
		click(game, "Connect");
		assertNotNull(find(game, "Connection Failed: Unable to connect to: localhost/127.0.0.1:54556"));
		assertSame(game.getStartMultiPlayerScreen(), game.getScreen());

		// the same button tries again once the server runs
		startServer();
		((TextField) find(game, "Player")).setText("Alice");
		click(game, "Connect");
		assertTrue(game.getScreen() instanceof GameScreen);
		assertEquals("Alice", game.playerName);
		assertTrue(playUntil(game, 2000, () -> game.controlID != 0));
	}

	@Test
	public void twoPlayersPlayAMatch() throws Exception {
		startServer();
		// the other player is a bare client that speaks the game's messages
		final List<Object> received = new CopyOnWriteArrayList<>();
		other = new Client();
		Network.register(other);
		other.addListener(new Listener() {
			public void received(Connection connection, Object object) {
				received.add(object);
			}
		});
		other.start();
		other.connect(5000, "127.0.0.1", PongServer.TCP_PORT);
		Network.ClientName name = new Network.ClientName();
		name.name = "Bob";
		other.sendTCP(name);

		game = Headless.newGame();
		click(game, "Multiplayer");
		// LAN discovery finds the stand-in and fills in its address
		assertTrue(playUntil(game, 6000, () -> find(game, "127.0.0.1") != null));
		((TextField) find(game, "Player")).setText("Alice");
		click(game, "Connect");
		final PongGame pGame = ((GameScreen) game.getScreen()).getPongGame();
		assertTrue(playUntil(game, 2000, () -> game.controlID != 0 && !pGame.player2.name.equals("Player 2")));
		int bob = 3 - game.controlID;
		Player alice = game.controlID == 1 ? pGame.player1 : pGame.player2;
		assertEquals("Alice", alice.name);
		assertEquals("Bob", (bob == 1 ? pGame.player1 : pGame.player2).name);
		assertEquals(Color.YELLOW, find(game, "Alice").getColor());
		assertEquals(Color.WHITE, find(game, "Bob").getColor());
		Network.PlayerNames names = last(received, Network.PlayerNames.class);
		assertEquals("Alice", game.controlID == 1 ? names.player1 : names.player2);

		// Alice's paddle moves up on the server too, and both see the same ball
		raise(alice, pGame);
		playUntil(game, 300, () -> false);
		Network.GameState state = last(received, Network.GameState.class);
		assertEquals(alice.getY(), (game.controlID == 1 ? state.player1 : state.player2).y, 0.01);
		assertEquals(state.ballX, pGame.ball.getX(), 30);

		// one point from five: the flat serve passes Alice's raised paddle, so Bob wins on both
		setScores(4);
		assertTrue(playUntil(game, 8000, () -> pGame.gameState == PongGame.GAME_OVER));
		assertNotNull(find(game, bob == 1 ? "<--- Bob wins!" : "Bob wins! --->"));
		assertEquals(5, (bob == 1 ? pGame.player1 : pGame.player2).score);
		assertEquals(bob, last(received, Network.Result.class).victorID);

		// Play Again on both starts a new game
		click(game, "Play Again");
		other.sendTCP(new Network.Replay());
		assertTrue(playUntil(game, 5000, () -> pGame.gameState == PongGame.GAME_RUNNING));
		assertEquals(0, pGame.player1.score + pGame.player2.score);

		// Back at the end of the next game returns to the setup screen
		raise(alice, pGame);
		setScores(4);
		assertTrue(playUntil(game, 8000, () -> find(game, "Back") != null));
		click(game, "Back");
		assertSame(game.getStartMultiPlayerScreen(), game.getScreen());
		assertNull(find(game, "Attempting connection to 127.0.0.1"));
	}

	private void raise(Player alice, PongGame pGame) throws InterruptedException {
		Headless.keys.add(Keys.UP);
		assertTrue(playUntil(game, 5000, () -> pGame.gameState == PongGame.GAME_RUNNING && alice.getY() > 300));
		Headless.keys.clear();
	}

	private static void setScores(int score) {
		synchronized (server) {
			server.pGame.player1.score = score;
			server.pGame.player2.score = score;
		}
	}

	private static <T> T last(List<Object> received, Class<T> type) {
		for (int i = received.size() - 1; i >= 0; i--) {
			if (type.isInstance(received.get(i))) return type.cast(received.get(i));
		}
		return null;
	}
}
