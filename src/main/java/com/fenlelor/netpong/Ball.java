/*
 * A drawable ball image with a velocity that the game's physics, the tests and the server's state
 * messages set directly.
 */
package com.fenlelor.netpong;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Ball extends Image {
	public Vector2 velocity = new Vector2();

	public Ball(TextureRegion region) {
		super(region);
	}
}
