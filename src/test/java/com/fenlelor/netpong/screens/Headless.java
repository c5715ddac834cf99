package com.fenlelor.netpong.screens;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.IntSet;
import com.fenlelor.netpong.NetPong;

/**
 * Runs the real game without a window: libGDX's headless backend, a GL that draws nothing but
 * lets shaders compile, an 800x480 screen at 60 frames a second, and keys that a test holds.
 */
public class Headless {
	public static final IntSet keys = new IntSet();
	private static HeadlessApplication app;

	public static void start() {
		if (app != null) return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// no loop of its own: the tests step the frames
		config.updatesPerSecond = -1;
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, (proxy, method, args) -> {
			if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) ((IntBuffer) args[2]).put(0, 1);
			Class<?> type = method.getReturnType();
			return type == int.class ? 1 : type == float.class ? 0f : type == boolean.class ? false : type == String.class ? "" : null;
		});
		Gdx.graphics = new MockGraphics() {
			public int getWidth() {
				return 800;
			}

			public int getHeight() {
				return 480;
			}

			public float getDeltaTime() {
				return 1 / 60f;
			}
		};
		Gdx.input = new MockInput() {
			public boolean isKeyPressed(int key) {
				return keys.contains(key);
			}
		};
	}

	public static NetPong newGame() {
		start();
		NetPong game = new NetPong();
		game.create();
		return game;
	}

	/** Runs frames as the game loop does: what the network handed over, then a render. */
	public static void step(NetPong game, int frames) {
		for (int i = 0; i < frames; i++) {
			app.executeRunnables();
			game.render();
		}
	}

	/** Runs frames in real time, for a server that keeps its own, until done or the time is up. */
	public static boolean playUntil(NetPong game, long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			step(game, 1);
			Thread.sleep(16);
		}
		return done.getAsBoolean();
	}

	/** The label, button or text field on the current screen that shows this text, or null. */
	public static Actor find(NetPong game, String text) {
		return find(((AbstractScreen) game.getScreen()).stage.getRoot(), text);
	}

	private static Actor find(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) return actor;
			if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return actor;
			if (actor instanceof TextField && ((TextField) actor).getText().equals(text)) return actor;
			if (actor instanceof Group) {
				Actor found = find((Group) actor, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Lays the screen out with a frame, then presses and releases the mouse on the button. */
	public static void click(NetPong game, String text) {
		step(game, 1);
		Actor button = find(game, text);
		Stage stage = ((AbstractScreen) game.getScreen()).stage;
		Vector2 point = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
		stage.touchDown((int) point.x, (int) point.y, 0, Buttons.LEFT);
		stage.touchUp((int) point.x, (int) point.y, 0, Buttons.LEFT);
	}
}
