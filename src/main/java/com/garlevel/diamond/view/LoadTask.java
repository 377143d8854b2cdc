package com.garlevel.diamond.view;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import device.KeyState;
import level.LevelLoader;
import serial.Serializer;
import serial.SerializerOptions;
import util.Timing;

/**
 * A one-shot loader, run on its own thread for each loading state. It ends by setting the next
 * state, which may start another LoadTask. Exceptions are swallowed, so a failure leaves the
 * current state in place.
 */
final class LoadTask implements Runnable {

	private final GameCanvas canvas;

	LoadTask(final GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		try {
			final int state = GameCanvas.getState();

			switch (state) {
			case GameCanvas.STATE_LOGO:
				// Keeps the logo on screen for at least one second.
				Timing.sleep(1000);
				GameCanvas.layoutScreen(canvas);
				
				LevelLoader.loadStartByte();
				final byte[] saveData = KeyState.readRecord(GameData.saveKey);

				// With no save record, each level gets a fresh SaveState.
				if (saveData != null) {
					GameData.saveStates = (Vector) Serializer.read(new ByteArrayInputStream(saveData),
							SerializerOptions.create());
				} else {
					GameData.saveStates = new Vector(GameData.levelCount);

					for (int i = 0; i < GameData.levelCount; i++) {
						GameData.saveStates.addElement(new SaveState());
					}
				}

				final byte[] unlocked = KeyState.readRecord(GameData.unlockedKey);

				if (unlocked != null) {
					// Stored as decimal text, as written in the error case below.
					GameData.unlockedLevels = Integer.parseInt(new String(unlocked));
				}
				
				GameCanvas.setState(GameCanvas.STATE_SPLASH);
				break;

			case GameCanvas.STATE_LOADING:
				GameData.backgroundScreen.reset();
			    
				GameCanvas.initObjects();
				canvas.createScreens();

				GameCanvas.setState(GameCanvas.STATE_SELECT);
				
				break;

			case GameCanvas.STATE_LOADED:
				GameCanvas.loadLevelData();
				GameCanvas.resetObjects();
				GameCanvas.createGameData();

				GameCanvas.getMenu(canvas).load();
				GameCanvas.getMenu(canvas).initLevel();

				GameCanvas.setState(GameCanvas.STATE_GAME);
				break;

			case GameCanvas.STATE_ERROR:
				// Moves to the next level. If that level is not yet unlocked, unlock it and save
				// the count. For example, unlocked 3 and current 3 both become 4, and "4" is
				// written.
				if ((GameData.unlockedLevels <= GameData.levelCount)) {
					if (GameData.unlockedLevels > GameData.currentLevel) {
						GameData.currentLevel++;
					} else {
						GameData.unlockedLevels++;
						GameData.currentLevel++;

						KeyState.writeRecord(GameData.unlockedKey, ("" + GameData.unlockedLevels).getBytes());
					}
				}

				// Unlike STATE_LOADED, this path skips resetObjects() and createGameData().
				GameCanvas.loadLevelData();
				GameCanvas.getMenu(canvas).load();
				GameCanvas.getMenu(canvas).initLevel();

				GameCanvas.setState(GameCanvas.STATE_GAME);

				break;
			}
		} catch (final Exception e) {
		}
	}
}
