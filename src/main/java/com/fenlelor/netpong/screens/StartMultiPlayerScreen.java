package com.fenlelor.netpong.screens;

import com.fenlelor.netpong.NetPong;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.IOException;
import java.net.InetAddress;

public class StartMultiPlayerScreen extends AbstractScreen {
	protected TextField nameField;
	protected TextField address;

	public StartMultiPlayerScreen(NetPong netpong) {
		super(netpong);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Builds a new table on every resize, in place of the one from an earlier showing.
		stage.clear();
		Table table = new Table(getSkin());
		table.setFillParent(true);
		stage.addActor(table);
		table.add("Multiplayer Setup").spaceBottom(50).colspan(2);
		table.row();
		Label nameLabel = new Label("Player name:", getSkin());
		table.add(nameLabel).spaceBottom(10).uniform().fill();
		nameField = new TextField("Player", getSkin());
		table.add(nameField).uniform().fill().spaceBottom(10);
		table.row();
		table.add("Server Address:").uniform().fill().spaceBottom(10);
		address = new TextField("localhost", getSkin());
		table.add(address).uniform().fill().spaceBottom(10);
		table.row();

		// look for a server on the local network
		new Thread() {
			public void run() {
				// Searches on port 54557 for up to 5000 ms. It runs on its own thread so the UI
				// keeps drawing while it blocks.
				final InetAddress iAddress = game.client.discoverHost(54557, 5000);
				if (iAddress != null) {
					// Fills in the address only when a host answered. Otherwise "localhost" or the
					// user's entry stays. The field is set on the render thread, which draws it.
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							if (StartMultiPlayerScreen.this.address != null) StartMultiPlayerScreen.this.address.setText(iAddress.getHostAddress());
						}
					});
				}
			}
		}.start();

		final TextButton btn = new TextButton("Connect", getSkin());
		table.add(btn).uniform().fill().colspan(2).spaceBottom(10);
		table.row();
		final Label status = new Label("", getSkin());
		table.add(status).uniform().fill().colspan(2);
		btn.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// lets the listener take the next click too, after a failed connection
				super.touchUp(event, x, y, pointer, button);
				Gdx.app.log(NetPong.LOG, "connect button clicked");
				status.setText("Attempting connection to " + address.getText());
				try {
					game.playerName = nameField.getText();
					game.host = address.getText();
					// Blocks up to 5000 ms on port 54556. The screen changes only if this returns
					// without an exception.
					game.client.connect(5000, game.host, 54556);
					game.setScreen(game.getGameScreen(GameScreen.GAME_MULTIPLAYER));
				} catch (IOException e) {
					e.printStackTrace();
					status.setText("Connection Failed: " + e.getMessage());
				}
			}
		});
	}

}
