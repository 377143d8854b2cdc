package com.garlevel.diamond.view;

import java.io.InputStream;

/**
 * One sound of SoundManager: a resource name, its priority and whether it can be played. An
 * embedded sound keeps its bytes in memory; the others are read from the resource when played.
 */
final class SoundEntry {
    final String fileName;
    int priority;
    private final SoundManager manager;
    private final boolean embedded;
    private boolean ready;
    private byte[] data;

    SoundEntry(SoundManager manager, String fileName, boolean embedded) {
        this.manager = manager;
        this.fileName = fileName;
        this.embedded = embedded;
    }

    // The game's theme is the one sound that repeats.
    static boolean isLooping(SoundEntry entry) {
        return entry.fileName.endsWith("MIDI.mid");
    }

    // A sound is ready once its resource is found; an embedded one keeps the bytes it read.
    void load() throws java.io.IOException {
        if (embedded) {
            data = gfx.ResourceLoader.load("/" + fileName);
            ready = data != null;
            return;
        }
        InputStream in = manager.getClass().getResourceAsStream("/" + fileName);
        if (in != null) {
            in.close();
            ready = true;
        }
    }

    boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    boolean isEmbedded() {
        return embedded;
    }

    byte[] getData() {
        return data;
    }
}
