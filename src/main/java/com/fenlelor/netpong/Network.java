package com.fenlelor.netpong;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryonet.EndPoint;

/**
 * The messages between the game and its server. Both ends register the same classes in the same
 * order.
 */
public class Network {

	public static void register(EndPoint endPoint) {
		Kryo kryo = endPoint.getKryo();
		kryo.register(ClientName.class);
		kryo.register(ControlID.class);
		kryo.register(PlayerNames.class);
		kryo.register(PlayerState.class);
		kryo.register(GameState.class);
		kryo.register(Replay.class);
		kryo.register(Result.class);
	}

	/** Client to server: the player's name. */
	public static class ClientName {
		public String name;
	}

	/** Server to client: the paddle this client controls, 1 left or 2 right. */
	public static class ControlID {
		public int id;
	}

	/** Server to clients: both players' names. */
	public static class PlayerNames {
		public String player1, player2;
	}

	/** A paddle's height and vertical velocity: the client's own, or one of both in GameState. */
	public static class PlayerState {
		public float y, velocityY;

		public PlayerState() {
		}

		public PlayerState(Player player) {
			y = player.getY();
			velocityY = player.velocity.y;
		}

		public void applyTo(Player player) {
			player.setY(y);
			player.velocity.y = velocityY;
		}
	}

	/** Server to clients: the game after each step. */
	public static class GameState {
		public float ballX, ballY, ballVelocityX, ballVelocityY;
		public PlayerState player1, player2;
		public int score1, score2, gameState, millisDelay;
	}

	/** Client to server: play again. */
	public static class Replay {
	}

	/** Server to clients, or the single-player screen to itself: who won. */
	public static class Result {
		public int victorID;

		public Result() {
		}

		public Result(int victorID) {
			this.victorID = victorID;
		}
	}
}
