/*
 * Builds the main menu each time it is shown: a title above two equal buttons, which switch to the
 * single-player or multiplayer setup screen taken from the game's cached getters.
 */
package com.fenlelor.netpong.screens;

import com.fenlelor.netpong.NetPong;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MenuScreen extends AbstractScreen {

	public MenuScreen(final NetPong game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		// a fresh table on every showing, in place of the earlier one
		stage.clear();

		final Table table = new Table(getSkin());
		table.setFillParent(true);

		stage.addActor(table);

		table.add("NetPong").spaceBottom(50f);
		table.row();

		final TextButton sButton = new TextButton("Single Player", getSkin());
		sButton.addListener(new ClickListener() {
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log(NetPong.LOG, "sButton clicked");
				game.setScreen(game.getStartSinglePlayerScreen());
			}
		});
		// uniform gives both buttons the same cell, and fill stretches each button over its 300 by
		// 60 cell.
		table.add(sButton).size(300, 60).uniform().fill().spaceBottom(10);
		table.row();

		final TextButton mButton = new TextButton("Multiplayer", getSkin());
		mButton.addListener(new ClickListener() {
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log(NetPong.LOG, "mButton clicked");
				game.setScreen(game.getStartMultiPlayerScreen());
			}
		});
		table.add(mButton).size(300, 60).uniform().fill().spaceBottom(10);
		table.row();
	}
}
