package com.fenlelor.netpong;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A paddle moved by this player's arrow keys under local control, or by the server otherwise.
 */
public class NetPlayer extends Player {
	/**
	 * Paddle speed in units per second while Up or Down is held.
	 */
	public static final float SPEED = 300f;

	public boolean localControl = false;
	private NetPong game;

	public NetPlayer(TextureRegion region, NetPong game, int id) {
		super(region, id);
		this.game = game;
	}

	@Override
	public void update(float delta) {
		if (!localControl) return;
		if (Gdx.input.isKeyPressed(Keys.UP)) velocity.y = SPEED;
		else if (Gdx.input.isKeyPressed(Keys.DOWN)) velocity.y = -SPEED;
		else velocity.y = 0;
		// tell the server where our paddle is
		if (game.client.isConnected()) game.client.sendTCP(new Network.PlayerState(this));
	}
}
