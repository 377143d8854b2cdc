/*
 * Does the slow work for whatever canvas state is current when it starts, then moves the canvas
 * on: logo to splash, loading to select, and loaded or error to game. GameCanvas.setState creates
 * and starts each instance, and each instance runs once. Any exception ends it with nothing
 * reported and leaves the state unchanged.
 */
package com.garlevel.diamond.view;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import common.KeyState;
import level.LevelLoader;
import serial.Serializer;
import serial.SerializerOptions;
import util.Timing;

final class LoadTask implements Runnable {

	private final GameCanvas canvas;

	LoadTask(final GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		try {
			// The state is read once, at start, so later state changes do not alter this run.
			final int state = GameCanvas.getState();

			switch (state) {
			case GameCanvas.STATE_LOGO:
				// Keeps the logo on screen for at least one second before layout and loading
				// begin.
				Timing.sleep(1000);
				GameCanvas.layoutScreen(canvas);
				
				LevelLoader.loadStartByte();
				final byte[] saveData = KeyState.readRecord(ViewResources.playedRecordName);

				if (saveData != null) {
					ViewResources.records = (Vector) Serializer.read(new ByteArrayInputStream(saveData),
							SerializerOptions.create());
				} else {
					// With no saved record, the list starts as one fresh SaveState per level.
					ViewResources.records = new Vector(ViewResources.levelCount);

					for (int i = 0; i < ViewResources.levelCount; i++) {
						ViewResources.records.addElement(new SaveState());
					}
				}

				final byte[] unlocked = KeyState.readRecord(ViewResources.levelRecordName);

				if (unlocked != null) {
					// The unlocked-level record holds a decimal number as text.
					ViewResources.totalLevels = Integer.parseInt(new String(unlocked));
				}
				
				GameCanvas.setState(GameCanvas.STATE_SPLASH);
				break;

			case GameCanvas.STATE_LOADING:
				ViewResources.splashImage.reset();
			    
				GameCanvas.initObjects();
				canvas.createScreens();

				GameCanvas.setState(GameCanvas.STATE_SELECT);
				
				break;

			case GameCanvas.STATE_LOADED:
				GameCanvas.loadLevelData();
				GameCanvas.resetObjects();
				GameCanvas.createGameData();

				GameCanvas.getGameView(canvas).loadResources();
				GameCanvas.getGameView(canvas).resetLevel();

				GameCanvas.setState(GameCanvas.STATE_GAME);
				break;

			case GameCanvas.STATE_ERROR:
				// Moves to the next level. If the index is still below totalLevels it only
				// increments; otherwise it also unlocks one more level and saves it. For example,
				// with totalLevels 3 and levelIndex 3, both become 4 and "4" is written.
				if ((ViewResources.totalLevels <= ViewResources.levelCount)) {
					if (ViewResources.totalLevels > ViewResources.levelIndex) {
						ViewResources.levelIndex++;
					} else {
						ViewResources.totalLevels++;
						ViewResources.levelIndex++;

						KeyState.writeRecord(ViewResources.levelRecordName, ("" + ViewResources.totalLevels).getBytes());
					}
				}

				// This path reloads level data but does not call resetObjects or createGameData.
				GameCanvas.loadLevelData();
				GameCanvas.getGameView(canvas).loadResources();
				GameCanvas.getGameView(canvas).resetLevel();

				GameCanvas.setState(GameCanvas.STATE_GAME);

				break;
			}
		} catch (final Exception e) {
		}
	}
}
