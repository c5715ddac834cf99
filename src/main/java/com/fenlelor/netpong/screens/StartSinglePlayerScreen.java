/*
 * Shows a menu on a scene2d stage where the player picks the AI difficulty for a single-player
 * game or goes back to the main menu. The whole layout is rebuilt inside resize, and show calls
 * resize with the stage's size so the table exists when the screen first appears. Each difficulty
 * button passes a level index of 0, 1 or 2, along with the single-player mode, to the game's
 * game-screen factory and switches to the screen it returns.
 */
package com.fenlelor.netpong.screens;

import com.fenlelor.netpong.NetPong;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class StartSinglePlayerScreen extends AbstractScreen {

	/**
	 * The game is final so the click listeners built in resize can capture it and switch screens.
	 */
	public StartSinglePlayerScreen(final NetPong game) {
		super(game);
	}

	@Override
	public void show() {
		super.show();
		// The table is only created in resize, so without this call the screen would show nothing
		// until the window changed size.
		resize((int)stage.getWidth(), (int)stage.getHeight());
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Clear first, because resize adds a fresh table on every call and the table from an
		// earlier call would otherwise stay on the stage.
		stage.clear();
		
		//create the parent table
		final Table table = new Table(getSkin());
		// Makes the table span the whole stage, so its content stays centred at the new size.
		table.setFillParent(true);
		
		stage.addActor(table);
		
		table.add("Choose AI difficulty:").spaceBottom(50f);
		table.row();
		
		final TextButton eButton = new TextButton("Easy", getSkin());
		eButton.addListener(new ClickListener() {
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log(NetPong.LOG, "eButton clicked");
				// Easy maps to level 0; Medium and Hard below pass 1 and 2.
				game.setScreen(game.getGameScreen(GameScreen.GAME_SINGLEPLAYER, 0));
			}
		});
		// uniform gives every cell marked uniform the same size, so all four buttons stay alike.
		table.add(eButton).size(300, 60).uniform().fill().spaceBottom(10);
		table.row();
		
		final TextButton mButton = new TextButton("Medium", getSkin());
		mButton.addListener(new ClickListener() {
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log(NetPong.LOG, "mButton clicked");
				game.setScreen(game.getGameScreen(GameScreen.GAME_SINGLEPLAYER, 1));
			}
		});
		table.add(mButton).size(300, 60).uniform().fill().spaceBottom(10);
		table.row();
		
		final TextButton hButton = new TextButton("Hard", getSkin());
		hButton.addListener(new ClickListener() {
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log(NetPong.LOG, "hButton clicked");
				game.setScreen(game.getGameScreen(GameScreen.GAME_SINGLEPLAYER, 2));
			}
		});
		table.add(hButton).size(300, 60).uniform().fill().spaceBottom(10);
		table.row();
		
		final TextButton bButton = new TextButton("Back to Main Menu", getSkin());
		bButton.addListener(new ClickListener() {
			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				Gdx.app.log(NetPong.LOG, "bButton clicked");
				game.setScreen(game.getMenuScreen());
			}
		});
		table.add(bButton).size(300, 60).uniform().fill().spaceBottom(10);
		table.row();

	}
	

	@Override
	public void dispose() {
		Gdx.app.log(NetPong.LOG, "StartSinglePlayerScreen dispose");
		super.dispose();
	}
	
}
