/*
 * Base for every screen. Each screen owns a Stage, makes it the input target when shown, clears to
 * black and then acts and draws the stage every frame, and disposes it with the screen. The skin
 * is built once on first use and kept in a static field, so every screen shares it, it outlives
 * any single screen, and nothing here disposes it.
 */
package com.fenlelor.netpong.screens;

import com.fenlelor.netpong.NetPong;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;

/**
 * A screen with its own stage, and the skin that all screens share.
 */
public abstract class AbstractScreen implements Screen {
	private static Skin skin;

	protected final NetPong game;
	protected final Stage stage;

	public AbstractScreen(NetPong game) {
		this.game = game;
		this.stage = new Stage();
	}

	/**
	 * Default styles for Label, TextButton and TextField, from libGDX's built-in font and a white
	 * pixel.
	 */
	protected Skin getSkin() {
		if (skin == null) {
			skin = new Skin();
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			skin.add("white", new Texture(pixmap));
			// The Texture already holds the pixels, so the Pixmap can be freed.
			pixmap.dispose();
			BitmapFont font = new BitmapFont();
			skin.add("default", font);
			skin.add("default", new LabelStyle(font, Color.WHITE));
			// Buttons are dark grey when up and grey while pressed; the checked state is left
			// null.
			skin.add("default", new TextButtonStyle(skin.newDrawable("white", Color.DARK_GRAY), skin.newDrawable("white", Color.GRAY), null, font));
			// Arguments in order: font, white text, white cursor, blue selection, dark grey
			// background.
			skin.add("default", new TextFieldStyle(font, Color.WHITE, skin.newDrawable("white", Color.WHITE), skin.newDrawable("white", Color.BLUE), skin.newDrawable("white", Color.DARK_GRAY)));
		}
		return skin;
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The true argument recentres the camera, so stage coordinates still start at the
		// bottom-left corner after a resize.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
