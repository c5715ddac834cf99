/*
 * Starts the game in an 800 by 480 desktop window titled NetPong, through libGDX's LWJGL3 backend.
 */
package com.fenlelor.netpong;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("NetPong");
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new NetPong(), config);
	}
}
