package com.fenlelor.netpong;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A paddle. PongGame moves it by its velocity and keeps it in the field.
 */
public class Player extends Image {
	public String name;
	public int score = 0;
	public Vector2 velocity = new Vector2();

	public Player(TextureRegion region, int id) {
		super(region);
		name = "Player " + id;
	}

	public void score(int points) {
		score += points;
	}

	/**
	 * Sets the velocity for this frame. A plain paddle keeps the one it was given.
	 */
	public void update(float delta) {
	}
}
