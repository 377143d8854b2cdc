/*
 * Holds a medal value and a best score, and turns them into a byte array and back through
 * serial.Serializer, writing each value as an Integer object.
 */
package com.garlevel.diamond.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SaveState {
    private int medal = 0;
    private int bestScore = 0;

    public final int getMedal() {
        return this.medal;
    }

    public final void setMedal(int value) {
        this.medal = value;
    }

    public final void setBestScore(int value) {
        this.bestScore = value;
    }

    public final int getBestScore() {
        return this.bestScore;
    }

    public final byte[] toBytes() throws IOException {
        // medal is written before bestScore, and fromBytes reads them back in that order, so both
        // methods must change together.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        serial.Serializer.write(new Integer(this.medal), byteArrayOutputStream);
        serial.Serializer.write(new Integer(this.bestScore), byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public final void fromBytes(byte[] data) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        // The cast throws ClassCastException if the stored object is not an Integer. medal is
        // already overwritten if reading bestScore then fails.
        this.medal = ((Integer) serial.Serializer.read(byteArrayInputStream, null)).intValue();
        this.bestScore = ((Integer) serial.Serializer.read(byteArrayInputStream, null)).intValue();
    }
}
