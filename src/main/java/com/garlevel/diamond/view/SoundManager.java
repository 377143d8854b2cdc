/*
 * Plays the game's MIDI clips through the media API on a single worker thread, as a singleton.
 * play records the clip index and wakes the worker with notifyAll on the shared lock; the worker,
 * started on the first accepted play, builds a Player for that SoundEntry, starts it and waits
 * again. Priorities decide whether a request may interrupt. playerUpdate keeps the playing flag in
 * step with player events, and toggleSound flips the mute flag and copies it into the select
 * menu's toggle state.
 */
package com.garlevel.diamond.view;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import ui.menu.HandleMenu;

public final class SoundManager implements Runnable, PlayerListener {

	/**
	 * Index into sounds; written by play and read by the worker.
	 */
	private int currentSound;

	private boolean soundOff = false;

	private Player player = null;
	private boolean playing = false;

	private static SoundManager instance = null;
	/**
	 * Set to -1 on creation so that the 500 ms check in the first play passes.
	 */
	private static long lastPlayTime = 0;

	private boolean threadStarted = false;

	/**
	 * Shared by play and the worker; the worker holds it at all times except inside wait.
	 */
	private static Object lock = new Object();

	private Vector sounds = new Vector();

	private SoundManager() {
		instance = this;
	}

	/**
	 * Reads selectScreen, so createScreens must have run. toggleStates[1] becomes 0 when sound is
	 * on and 1 when it is off, and muting stops the current player.
	 */
	public final void toggleSound() {

		soundOff = !isSoundOff();
		System.out
				.println("    Souns is " + soundOff);

		HandleMenu tempMenu = GameCanvas.getInstance().selectScreen;
		boolean val = !isSoundOff();
		System.out.println("Value========== " + val);
		if (val) {
			tempMenu.toggleStates[1] = 0;
			System.out.println("@@@@@@@@@@@true=" + tempMenu.toggleStates[1]);
		} else {
			tempMenu.toggleStates[1] = 1;
			System.out.println("@@@@@@@@@@@false=" + tempMenu.toggleStates[1]);
		}

		if (isSoundOff()) {
			stopPlayer();
		}
	}

	/**
	 * After each wake the worker plays sounds[currentSound], skipping entries whose isReady is
	 * false. lock.wait releases the lock so that play can enter.
	 */
	public final void run() {
		synchronized (lock) {
			while (true) {
				if (sounds.size() != 0) {
					SoundEntry entry = (SoundEntry) sounds
							.elementAt(currentSound);

					if (entry.isReady()) {
						InputStream is = null;
						try {
							// The previous player is stopped and closed before the new one is
							// built.
							stopPlayer();
							if (entry.isEmbedded()) {
								is = new ByteArrayInputStream(entry.getData());
							} else {
								is = getClass().getResourceAsStream("/" + entry.fileName);
							}

							// The MIME type is chosen from the file extension; every clip listed
							// in loadSounds ends in .mid.
							if (entry.fileName.endsWith("wav")) {
								player = Manager.createPlayer(is, "audio/x-wav");
							} else {
								player = Manager.createPlayer(is, "audio/x-midi");
							}

							player.addPlayerListener(this);

							if (SoundEntry.isLooping(entry)) {
								// A loop count of -1 repeats the clip until it is stopped.
								player.setLoopCount(-1);
							}
                          
							player.prefetch();
							player.start();
						} catch (Exception e) {
							try {
								player.deallocate();
							} catch (Exception ex1) {
							}
						} catch (Error e) {
							try {
								player.deallocate();
							} catch (Exception ex1) {
							}

							System.gc();
						} finally {
							try {
								is.close();
							} catch (Exception e) {
							}
						}
					}
				}

				try {
					lock.wait();
				} catch (Exception ex) {
				}
			}
		}
	}

	public final void loadSounds() {
		try {
			
			// The position in this list is the clip number used by play and setPriority, so the
			// order must not change.
			sounds.addElement(new SoundEntry(this, "DiamondPickMIDI.mid", false));
	        sounds.addElement(new SoundEntry(this, "DiamondAppear.mid", false));
			sounds.addElement(new SoundEntry(this, "DropDiamonds.mid", false));
			 
			sounds.addElement(new SoundEntry(this, "ThowDiamond.mid", false));
			sounds.addElement(new SoundEntry(this, "Shoot.mid", false));
			sounds.addElement(new SoundEntry(this, "100.mid", false));
			
			sounds.addElement(new SoundEntry(this, "200.mid", false));
			sounds.addElement(new SoundEntry(this, "500.mid", false));
			
			sounds.addElement(new SoundEntry(this, "LevelCleared.mid", false));
			sounds.addElement(new SoundEntry(this, "LevelFailed.mid", false));
			

			((SoundEntry) sounds.elementAt(0)).setReady(true);

			// Higher numbers win; clips 0 and 9 share the top value, 8.
			setPriority(0, 8);
			setPriority(1, 5);
			setPriority(2, 6);
			setPriority(3, 2);
			setPriority(4, 2);
			setPriority(5, 3);
			setPriority(6, 3);
			setPriority(7, 5);
			setPriority(8, 7);
			setPriority(9, 8);
       
			for (int i = 0; i < sounds.size(); i++) {
				((SoundEntry) sounds.elementAt(i)).load();
			}
		} catch (Exception e) {
		}
	}

	private void setPriority(int type, int priority) {
		((SoundEntry) sounds.elementAt(type)).priority = priority;
	}

	private int getPriority(int type) {
		return ((SoundEntry) sounds.elementAt(type)).priority;
	}

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
			lastPlayTime = -1;
		}

		return instance;
	}

	public final boolean isSoundOff() {
		System.out.println("state of soundOff="+soundOff);
		return soundOff;
	}

	public final void stopPlayer() {

		if (player != null && player.getState() != Player.CLOSED) {
			try {
				player.stop();
				player.close();
			} catch (Exception err) {
			} finally {
				playing = false;
			}
		}
	}

	/**
	 * A request is dropped when the current clip's priority is equal or higher and either the last
	 * request was under 500 ms ago or a clip is playing. For example, clip 3 (priority 2) asked
	 * for 200 ms after clip 0 (priority 8) is dropped, while clip 1 (priority 5) after clip 3
	 * proceeds.
	 */
	public final void play(int sound) {
		if (System.currentTimeMillis() - lastPlayTime < 500
				&& getPriority(currentSound) >= getPriority(sound)) {
			return;
		}

		// The time is recorded before the mute check, so even muted requests restart the 500 ms
		// window.
		lastPlayTime = System.currentTimeMillis();

		synchronized (lock) {
			if (isSoundOff()) {
				return;
			}

			if (playing && getPriority(currentSound) >= getPriority(sound)) {
				return;
			}

			this.currentSound = sound;

			lock.notifyAll();

			// The worker starts on the first accepted request; the notifyAll above has no waiter
			// then, but the worker plays currentSound on its first pass before it waits.
			if (!threadStarted) {
				threadStarted = true;

				new Thread(SoundManager.instance).start();
			}
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		// Events are compared by identity with the PlayerListener constants.
		if (event == PlayerListener.STARTED) {
			playing = true;
		}

		if (event == PlayerListener.STOPPED || event == PlayerListener.END_OF_MEDIA || event == PlayerListener.ERROR) {
			playing = false;
		}
	}
}
