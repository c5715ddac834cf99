/*
 * Runs one Pong match on screen and turns the PongGame state into scene2d actors. show() loads the
 * textures, sets the field to the full width and the middle 80% of the screen height, and builds
 * the game: two NetPlayers for multiplayer, or a local NetPlayer against an AIPlayer for single
 * player. Each render() frame moves the players, then calls pGame.update(), checks for a
 * single-player winner and refreshes the labels. setResult() ends the match: it clears the stage
 * and re-adds every actor, plus the Back and Play Again buttons.
 */
package com.fenlelor.netpong.screens;

import com.fenlelor.netpong.AIPlayer;
import com.fenlelor.netpong.Ball;
import com.fenlelor.netpong.NetPlayer;
import com.fenlelor.netpong.NetPong;
import com.fenlelor.netpong.Network;
import com.fenlelor.netpong.PongGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class GameScreen extends AbstractScreen {
	public static final int GAME_SINGLEPLAYER = 0;
	public static final int GAME_MULTIPLAYER = 1;

	protected PongGame pGame;

	/**
	 * Read in show() to pick the players, and in the button listeners to pick the screen or replay
	 * path.
	 */
	private int gameType = GAME_SINGLEPLAYER; // 0 single, 1 multi
	/**
	 * Passed unchanged to the AIPlayer built for player 2; multiplayer ignores it.
	 */
	private int aiDifficulty = 0;
	private Texture borderTexture;
	private Texture midlineTexture;
	private Texture ballTexture;
	private Texture paddleTexture;
	private Label p1name;
	private Label p1score;
	private Label p2name;
	private Label p2score;
	private Label pauseLabel;
	private Label statusLabel;
	private TextButton backBtn;
	private TextButton replayBtn;
	private Image topBorder;
	private Image bottomBorder;
	private Image midLine;
	/**
	 * Running sum of frame times, set back to zero once it passes 0.05 s.
	 */
	public float accumTime = 0f;
	/**
	 * Cleared by setResult() and set by a replay click; while it is false at game over,
	 * addGraphics() adds the two buttons.
	 */
	private boolean playClicked;

	public GameScreen(NetPong game) {
		this(game, GAME_SINGLEPLAYER, 0);
	}

	public GameScreen(NetPong game, int gameType) {
		this(game, gameType, 0);
	}

	public GameScreen(NetPong game, int gameType, int aiDifficulty) {
		super(game);
		this.gameType = gameType;
		this.aiDifficulty = aiDifficulty;
	}

	/**
	 * Returns early before show() has built pGame. Text is set only when it changed, and
	 * invalidateHierarchy() makes the label's width fit the new text, since the positions below
	 * use getWidth().
	 */
	public void updateLabels() {
		if (pGame == null) return;

		if (!p1name.getText().equals(pGame.player1.name)) {
			p1name.setText(pGame.player1.name);
			p1name.invalidateHierarchy();
		}
		p1name.setPosition(0, topBorder.getY() + topBorder.getHeight());

		if (!p1score.getText().equals(Integer.toString(pGame.player1.score))) {
			p1score.setText(Integer.toString(pGame.player1.score));
			p1score.invalidateHierarchy();
		}
		// p1score ends half a midline width left of the midline and p2score starts 1.5 widths
		// right of it. With the midline at x=398 and width 4, p1score ends at 396 and p2score
		// starts at 404.
		p1score.setPosition(midLine.getX() - midLine.getWidth() * .5f - p1score.getWidth(), topBorder.getY() + topBorder.getHeight());

		if (!p2name.getText().equals(pGame.player2.name)) {
			p2name.setText(pGame.player2.name);
			p2name.invalidateHierarchy();
		}
		p2name.setPosition(topBorder.getX() + topBorder.getWidth() - p2name.getWidth(), topBorder.getY() + topBorder.getHeight());

		if (!p2score.getText().equals(Integer.toString(pGame.player2.score))) {
			p2score.setText(Integer.toString(pGame.player2.score));
			p2score.invalidateHierarchy();
		}
		p2score.setPosition(midLine.getX() + midLine.getWidth() * 1.5f, topBorder.getY() + topBorder.getHeight());

		// stand out the local player
		if (pGame.player1 instanceof NetPlayer) {
			if (((NetPlayer) pGame.player1).localControl) {
				p1name.setColor(1f, 1f, 0, 1f);
				p1score.setColor(1f, 1f, 0, 1f);
			}
		}
		if (pGame.player2 instanceof NetPlayer) {
			if (((NetPlayer) pGame.player2).localControl) {
				p2name.setColor(1f, 1f, 0, 1f);
				p2score.setColor(1f, 1f, 0, 1f);
			}
		}

		// Shown during any pause: the countdown after a point and the open-ended pause set by
		// pauseGame().
		pauseLabel.setVisible(pGame.gameState == PongGame.GAME_PAUSED);
		// The 0.75 factor puts the label in the upper part of the midline, above the buttons
		// placed around its centre.
		pauseLabel.setPosition(midLine.getX() + (midLine.getWidth() - pauseLabel.getWidth()) * 0.5f, midLine.getY() + (midLine.getHeight() - pauseLabel.getHeight()) * 0.75f);
		statusLabel.setPosition(bottomBorder.getX() + (bottomBorder.getWidth() - statusLabel.getWidth()) * 0.5f, bottomBorder.getY() - bottomBorder.getHeight() - statusLabel.getHeight());
	}

	/**
	 * Re-adds actors after stage.clear() in setResult. The back and replay buttons appear only at
	 * game over and only before replay is clicked.
	 */
	public void addGraphics() {
		// Actors draw in the order they are added, so the ball is drawn over the paddles and the
		// pause label over the ball.
		stage.addActor(midLine);
		stage.addActor(bottomBorder);
		stage.addActor(topBorder);
		stage.addActor(p1name);
		stage.addActor(p2name);
		stage.addActor(p1score);
		stage.addActor(p2score);
		stage.addActor(statusLabel);
		stage.addActor(pGame.player1);
		stage.addActor(pGame.player2);
		stage.addActor(pGame.ball);

		stage.addActor(pauseLabel);

		if (pGame != null && pGame.gameState == PongGame.GAME_OVER) {
			if (!playClicked) {
				stage.addActor(backBtn);
				stage.addActor(replayBtn);
			}
		}
	}

	@Override
	public void show() {
		super.show();

		// This screen owns these four textures, and dispose() frees them.
		paddleTexture = new Texture("paddle-basic.png");
		paddleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion paddleRegion = new TextureRegion(paddleTexture, 0, 0, paddleTexture.getWidth(), paddleTexture.getHeight());

		ballTexture = new Texture("ball-basic.png");
		ballTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion ballRegion = new TextureRegion(ballTexture, 0, 0, ballTexture.getWidth(), ballTexture.getHeight());

		borderTexture = new Texture("border.png");
		borderTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		midlineTexture = new Texture("midline.png");
		midlineTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion borderRegion = new TextureRegion(borderTexture, 0, 0, borderTexture.getWidth(), borderTexture.getHeight());
		topBorder = new Image(borderRegion);
		bottomBorder = new Image(borderRegion);
		TextureRegion midlineRegion = new TextureRegion(midlineTexture, 0, 0, midlineTexture.getWidth(), midlineTexture.getHeight());
		midLine = new Image(midlineRegion);

		// On an 800x480 screen the field starts at y=48 and is 384 high, so its top edge is at
		// y=432.
		Rectangle bounds = new Rectangle(0, Gdx.graphics.getHeight() * .1f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * .8f);

		// pauseGame() sets millisDelay to -1, so update() never counts down, and play waits until
		// something else changes gameState.
		if (gameType == GAME_MULTIPLAYER) {
			pGame = new PongGame(bounds, new NetPlayer(paddleRegion, game, 1), new NetPlayer(paddleRegion, game, 2), new Ball(ballRegion));
			// start paused
			pGame.pauseGame();
			game.setGame(pGame);
			// let the server know we're here and ready
			game.sendClientName();
		} else {
			// The PongGame constructor calls resetBall(), which pauses with a 3000 ms delay, so
			// single-player play starts after three seconds.
			pGame = new PongGame(bounds, new NetPlayer(paddleRegion, game, 1), new AIPlayer(paddleRegion, aiDifficulty, 2), new Ball(ballRegion));
			// we control player1
			pGame.setToControl(1);
			game.setGame(pGame);
		}

		p1name = new Label("Player 1", getSkin());
		stage.addActor(p1name);
		p1score = new Label("0", getSkin());
		stage.addActor(p1score);

		p2name = new Label("Player 2", getSkin());
		stage.addActor(p2name);
		p2score = new Label("0", getSkin());
		stage.addActor(p2score);

		pauseLabel = new Label("Game Paused", getSkin());
		stage.addActor(pauseLabel);

		// Empty until setResult() replaces it with a winner message.
		statusLabel = new Label("", getSkin());

		stage.addActor(statusLabel);
		stage.addActor(midLine);
		stage.addActor(topBorder);
		stage.addActor(bottomBorder);

		// Both borders sit just outside the field, so paddles clamped to the field never overlap
		// them.
		topBorder.setPosition(pGame.fieldBounds.getX(), pGame.fieldBounds.getY() + pGame.fieldBounds.getHeight());
		topBorder.setWidth(pGame.fieldBounds.getWidth());
		bottomBorder.setPosition(pGame.fieldBounds.getX(), pGame.fieldBounds.getY() - bottomBorder.getHeight());
		bottomBorder.setWidth(pGame.fieldBounds.getWidth());
		midLine.setPosition(pGame.fieldBounds.getX() + (pGame.fieldBounds.getWidth() - midLine.getWidth()) * .5f, pGame.fieldBounds.getY());
		// The midline runs from the field bottom up through the top border and one label height,
		// reaching the row of names and scores.
		midLine.setHeight(bounds.getHeight() + topBorder.getHeight() + p1name.getHeight());

		backBtn = new TextButton("Back", getSkin());
		backBtn.setWidth(300);
		backBtn.setHeight(60);
		// Back sits 5 px below the midline's centre and Play Again 5 px above it, so the two
		// buttons never overlap.
		backBtn.setPosition(midLine.getX() + (midLine.getWidth() - backBtn.getWidth()) * 0.5f, midLine.getY() + midLine.getHeight() * 0.5f - backBtn.getHeight() - 5);
		backBtn.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log(NetPong.LOG, "gamescreen back clicked");
				// Returns to the setup screen for the mode that was played.
				if (gameType == GAME_MULTIPLAYER) {
					game.setScreen(game.getStartMultiPlayerScreen());
				}
				if (gameType == GAME_SINGLEPLAYER) {
					game.setScreen(game.getStartSinglePlayerScreen());
				}
			}
		});
		replayBtn = new TextButton("Play Again", getSkin());
		replayBtn.setWidth(300);
		replayBtn.setHeight(60);
		replayBtn.setPosition(midLine.getX() + (midLine.getWidth() - replayBtn.getWidth()) * 0.5f, midLine.getY() + midLine.getHeight() * 0.5f + 5);
		replayBtn.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// lets the listener take the click at the next game over too
				super.touchUp(event, x, y, pointer, button);
				Gdx.app.log(NetPong.LOG, "gamescreen replay clicked");
				// Keeps addGraphics() from adding the buttons again.
				playClicked = true;
				backBtn.remove();
				replayBtn.remove();
				// reset() sets both scores to zero and restarts the three-second countdown.
				if (gameType == GAME_SINGLEPLAYER) {
					pGame.reset();
					statusLabel.setText("");
				}
				// After reset(), pauseGame() turns the countdown into an open-ended pause, and
				// sendReplay() sends the replay request over the network.
				if (gameType == GAME_MULTIPLAYER) {
					pGame.reset();
					pGame.pauseGame();
					game.sendReplay();
					statusLabel.setText("");
				}
			}
		});

		updateLabels();
	}

	@Override
	public void render(float deltaTime) {
		super.render(deltaTime);

		// take local control of the player the server assigned to us
		if ((game.controlID == 1 && !(((NetPlayer) pGame.player1).localControl)) ||
				(game.controlID == 2 && !((NetPlayer) pGame.player2).localControl))
			pGame.setToControl(game.controlID);

		// An AIPlayer needs the ball to steer, while the other players move by their own velocity.
		if (pGame.player1 instanceof AIPlayer) {
			((AIPlayer) pGame.player1).update(deltaTime, pGame.ball);
		} else {
			pGame.player1.update(deltaTime);
		}
		if (pGame.player2 instanceof AIPlayer) {
			((AIPlayer) pGame.player2).update(deltaTime, pGame.ball);
		} else {
			pGame.player2.update(deltaTime);
		}

		// The players update before the game, so this frame's paddle velocity is used in this
		// frame's move and collision checks.
		pGame.update(deltaTime);

		accumTime += deltaTime;
		if (accumTime > 0.05) {
			accumTime = 0;
		}

		// single player game over
		if (gameType == GAME_SINGLEPLAYER) {
			if (pGame.player1.score >= PongGame.WIN_SCORE) {
				setResult(new Network.Result(1));
			} else if (pGame.player2.score >= PongGame.WIN_SCORE) {
				setResult(new Network.Result(2));
			}
		}

		updateLabels();
	}

	@Override
	public void resize(int width, int height) {
		// Calls updateLabels() before addGraphics(), so the label positions are set before the
		// actors are added again.
		super.resize(width, height);
		updateLabels();
		addGraphics();
	}

	@Override
	public void dispose() {
		// Frees the textures created in show().
		paddleTexture.dispose();
		ballTexture.dispose();
		borderTexture.dispose();
		midlineTexture.dispose();
		super.dispose();
	}

	public PongGame getPongGame() {
		return pGame;
	}

	public void setResult(Network.Result result) {
		// show some graphical feedback
		pGame.gameState = PongGame.GAME_OVER;
		playClicked = false;
		// Player 1 plays on the left, 50 px in from the field edge, so its win message points
		// left.
		if (result.victorID == 1) {
			statusLabel = new Label("<--- " + pGame.player1.name + " wins!", getSkin());
		} else if (result.victorID == 2) {
			statusLabel = new Label(pGame.player2.name + " wins! --->", getSkin());
		} else {
			statusLabel = new Label("Game over?", getSkin());
		}
		// The old statusLabel is still on the stage, so clearing it and re-adding every actor puts
		// the new label in its place.
		stage.clear();
		updateLabels();
		addGraphics();
	}
}
