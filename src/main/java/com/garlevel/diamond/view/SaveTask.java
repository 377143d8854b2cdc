package com.garlevel.diamond.view;

import java.io.ByteArrayOutputStream;

import common.KeyState;
import serial.Serializer;

/**
 * Writes every level's SaveState to the record store, on a thread of its own.
 */
final class SaveTask implements Runnable {
    SaveTask(DiamondGameView view) {
    }

    public void run() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Serializer.write(ViewResources.records, out);
            KeyState.writeRecord(ViewResources.playedRecordName, out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
