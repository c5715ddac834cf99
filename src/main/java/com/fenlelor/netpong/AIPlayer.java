package com.fenlelor.netpong;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The computer's paddle. It follows the ball's height, no faster than its difficulty allows.
 */
public class AIPlayer extends Player {
	/**
	 * Top paddle speed in units per second for Easy, Medium and Hard (0, 1, 2).
	 */
	public static final float[] SPEEDS = { 150f, 250f, 400f };

	private float speed;

	public AIPlayer(TextureRegion region, int difficulty, int id) {
		super(region, id);
		speed = SPEEDS[difficulty];
	}

	public void update(float delta, Ball ball) {
		float diff = ball.getY() + ball.getHeight() * 0.5f - (getY() + getHeight() * 0.5f);
		// slows down as it closes in, so the paddle settles instead of jittering about the ball
		velocity.y = Math.signum(diff) * Math.min(Math.abs(diff) * 10, speed);
	}
}
