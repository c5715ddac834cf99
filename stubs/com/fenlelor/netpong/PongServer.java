/*
 * Stands in for the game's server, which is not part of this project: a plain KryoNet server that
 * lets two copies of the game play each other. It runs the project's own PongGame, gives out the
 * paddles, sends the game to both players and answers LAN discovery.
 */
package com.fenlelor.netpong;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

public class PongServer {
	public static final int TCP_PORT = 54556;
	public static final int UDP_PORT = 54557;
	/**
	 * KryoNet closes TCP-only connections on a server with a UDP port, so discovery is answered by
	 * a second server, whose own TCP port is unused.
	 */
	public static final int DISCOVERY_TCP_PORT = 54555;
	public static final float STEP = 1 / 60f;

	PongGame pGame;
	// by control id: 1 left, 2 right
	private Connection[] players = new Connection[3];
	private String[] names = new String[3];
	private boolean[] replay = new boolean[3];
	private Server server = new Server();

	public static void main(String[] args) throws IOException {
		// PongGame logs through Gdx.app
		new HeadlessApplication(new ApplicationAdapter() {
		});
		new PongServer();
	}

	public PongServer() throws IOException {
		// the field an 800x480 window gives GameScreen, and paddles and ball the size of their art
		pGame = new PongGame(new Rectangle(0, 48, 800, 384), sized(new Player(new TextureRegion(), 1), "paddle-basic.png"),
				sized(new Player(new TextureRegion(), 2), "paddle-basic.png"), sized(new Ball(new TextureRegion()), "ball-basic.png"));
		pGame.pauseGame();

		Network.register(server);
		server.addListener(new Listener() {
			@Override
			public void connected(Connection connection) {
				joined(connection);
			}

			@Override
			public void received(Connection connection, Object object) {
				receive(connection, object);
			}

			@Override
			public void disconnected(Connection connection) {
				left(connection);
			}
		});
		server.bind(TCP_PORT);
		server.start();

		Server discovery = new Server();
		discovery.bind(DISCOVERY_TCP_PORT, UDP_PORT);
		discovery.start();

		new Timer("PongServer step").scheduleAtFixedRate(new TimerTask() {
			public void run() {
				step();
			}
		}, 0, (long) (STEP * 1000));
	}

	private static <T extends Image> T sized(T image, String png) {
		Pixmap pixmap = new Pixmap(Gdx.files.internal(png));
		image.setSize(pixmap.getWidth(), pixmap.getHeight());
		pixmap.dispose();
		return image;
	}

	private synchronized void joined(Connection connection) {
		for (int id = 1; id <= 2; id++) {
			if (players[id] == null) {
				players[id] = connection;
				Network.ControlID message = new Network.ControlID();
				message.id = id;
				connection.sendTCP(message);
				return;
			}
		}
	}

	private synchronized void left(Connection connection) {
		int id = idOf(connection);
		if (id == 0) return;
		players[id] = null;
		names[id] = null;
		replay[id] = false;
		pGame.pauseGame();
	}

	private int idOf(Connection connection) {
		for (int id = 1; id <= 2; id++) {
			if (players[id] == connection) return id;
		}
		return 0;
	}

	private synchronized void receive(Connection connection, Object object) {
		int id = idOf(connection);
		if (id == 0) return;
		if (object instanceof Network.ClientName) {
			names[id] = ((Network.ClientName) object).name;
			if (names[1] != null && names[2] != null) {
				Network.PlayerNames message = new Network.PlayerNames();
				message.player1 = names[1];
				message.player2 = names[2];
				server.sendToAllTCP(message);
				pGame.updatePlayerNames(names[1], names[2]);
				pGame.reset();
			}
		} else if (object instanceof Network.PlayerState) {
			((Network.PlayerState) object).applyTo(id == 1 ? pGame.player1 : pGame.player2);
		} else if (object instanceof Network.Replay) {
			replay[id] = true;
			if (replay[1] && replay[2]) {
				replay[1] = replay[2] = false;
				pGame.reset();
			}
		}
	}

	private synchronized void step() {
		// a finished game stands still until both players ask to replay
		if (pGame.gameState == PongGame.GAME_OVER) return;
		pGame.update(STEP);
		if (pGame.player1.score >= PongGame.WIN_SCORE || pGame.player2.score >= PongGame.WIN_SCORE) {
			pGame.gameState = PongGame.GAME_OVER;
			server.sendToAllTCP(new Network.Result(pGame.player1.score >= PongGame.WIN_SCORE ? 1 : 2));
		}
		Network.GameState state = new Network.GameState();
		state.ballX = pGame.ball.getX();
		state.ballY = pGame.ball.getY();
		state.ballVelocityX = pGame.ball.velocity.x;
		state.ballVelocityY = pGame.ball.velocity.y;
		state.player1 = new Network.PlayerState(pGame.player1);
		state.player2 = new Network.PlayerState(pGame.player2);
		state.score1 = pGame.player1.score;
		state.score2 = pGame.player2.score;
		state.gameState = pGame.gameState;
		state.millisDelay = pGame.millisDelay;
		server.sendToAllTCP(state);
	}
}
