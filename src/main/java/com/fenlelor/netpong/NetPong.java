/*
 * Holds the screens and one KryoNet client that all of them share. Messages arrive on the client's
 * own thread and are reposted to the render thread, where receive copies each one into the
 * PongGame that a game screen has registered through setGame. Until that happens, only ControlID
 * is kept and every other message is dropped. controlID marks the locally driven paddle so that
 * server state leaves it alone, and it drops back to 0 on disconnect. The setup screens are built
 * on first request and reused, but each request for a game screen builds a new one.
 */
package com.fenlelor.netpong;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.fenlelor.netpong.screens.GameScreen;
import com.fenlelor.netpong.screens.MenuScreen;
import com.fenlelor.netpong.screens.StartMultiPlayerScreen;
import com.fenlelor.netpong.screens.StartSinglePlayerScreen;

/**
 * The game: its screens, and the client that connects it to the game's server.
 */
public class NetPong extends Game {
	public static final String LOG = "NetPong";

	public Client client;
	public String playerName;
	public String host;
	/**
	 * The paddle the server gave this client: 1 left, 2 right, 0 none.
	 */
	public int controlID = 0;

	private MenuScreen menuScreen;
	private StartSinglePlayerScreen startSinglePlayerScreen;
	private StartMultiPlayerScreen startMultiPlayerScreen;
	private GameScreen gameScreen;
	private PongGame pGame;

	@Override
	public void create() {
		client = new Client();
		// Registration comes before any connect, so the first ControlID the server sends can
		// already be deserialized.
		Network.register(client);
		// connect needs the client's update thread
		client.start();
		client.addListener(new Listener() {
			@Override
			public void received(Connection connection, final Object object) {
				// apply on the render thread, where the screens read the game
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						receive(object);
					}
				});
			}

			@Override
			public void disconnected(Connection connection) {
				// Runs on the client thread; with 0, receive lets server state drive both paddles
				// again.
				controlID = 0;
			}
		});
		setScreen(getMenuScreen());
	}

	private void receive(Object object) {
		if (object instanceof Network.ControlID) {
			controlID = ((Network.ControlID) object).id;
		} else if (pGame == null) {
			// Names, state and results that come before a game is set are discarded, not queued.
			return;
		} else if (object instanceof Network.PlayerNames) {
			Network.PlayerNames names = (Network.PlayerNames) object;
			pGame.updatePlayerNames(names.player1, names.player2);
		} else if (object instanceof Network.GameState) {
			Network.GameState state = (Network.GameState) object;
			pGame.ball.setPosition(state.ballX, state.ballY);
			pGame.ball.velocity.set(state.ballVelocityX, state.ballVelocityY);
			// the paddle this client controls follows the local keys, not the server
			if (controlID != 1) state.player1.applyTo(pGame.player1);
			if (controlID != 2) state.player2.applyTo(pGame.player2);
			pGame.player1.score = state.score1;
			pGame.player2.score = state.score2;
			pGame.gameState = state.gameState;
			pGame.millisDelay = state.millisDelay;
		} else if (object instanceof Network.Result) {
			gameScreen.setResult((Network.Result) object);
		}
	}

	public MenuScreen getMenuScreen() {
		if (menuScreen == null) menuScreen = new MenuScreen(this);
		return menuScreen;
	}

	public StartSinglePlayerScreen getStartSinglePlayerScreen() {
		if (startSinglePlayerScreen == null) startSinglePlayerScreen = new StartSinglePlayerScreen(this);
		return startSinglePlayerScreen;
	}

	public StartMultiPlayerScreen getStartMultiPlayerScreen() {
		if (startMultiPlayerScreen == null) startMultiPlayerScreen = new StartMultiPlayerScreen(this);
		return startMultiPlayerScreen;
	}

	public GameScreen getGameScreen(int type) {
		// Passes difficulty 0 when the caller gives none.
		return getGameScreen(type, 0);
	}

	public GameScreen getGameScreen(int type, int aiDifficulty) {
		// the earlier game's screen is never shown again
		if (gameScreen != null) gameScreen.dispose();
		gameScreen = new GameScreen(this, type, aiDifficulty);
		return gameScreen;
	}

	public void setGame(PongGame pGame) {
		this.pGame = pGame;
	}

	public void sendClientName() {
		Network.ClientName message = new Network.ClientName();
		message.name = playerName;
		client.sendTCP(message);
	}

	public void sendReplay() {
		client.sendTCP(new Network.Replay());
	}
}
