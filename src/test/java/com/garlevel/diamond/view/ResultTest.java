/*
 * Drives level 0 to its end through the Emu reflection helpers, then checks the medal and the
 * saved records. endWith marks every diamond in the view as delivered, writes the given score into
 * the resource object and calls checkLevelEnd. It then expects play state 28 and returns the
 * medal. record reads a named store entry through KeyState.readRecord.
 */
package com.garlevel.diamond.view;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

public class ResultTest {
    // Ends level 0 (4 diamonds, 2 trolleys: 4400 points at most) with every diamond delivered.
    static int endWith(int score) throws Exception {
        Vector diamonds = (Vector) Emu.field(Emu.view, "diamonds");
        for (int i = 0; i < diamonds.size(); i++) {
            Emu.call(diamonds.elementAt(i), "setDelivered", new Class[] {boolean.class}, new Object[] {Boolean.TRUE});
        }
        // The score is written straight into the field, so each call tests exactly the value given
        // rather than one earned in play.
        Emu.set(PlayTest.RES, "score", new Integer(score));
        Emu.call(Emu.view, "checkLevelEnd", new Class[0], new Object[0]);
        assertEquals(28, Emu.playState());
        return Emu.getInt(PlayTest.RES, "medal");
    }

    static Object record(String name) throws Exception {
        return Emu.call(Emu.cls("common.KeyState"), "readRecord", new Class[] {String.class}, new Object[] {name});
    }

    @Test
    public void medalsByThirdsOfTheMaximum() throws Exception {
        PlayTest.toPlay(0);
        // The thresholds are thirds of 4400 cut to the whole number 1466: 1465 falls below the
        // first, while 1466, 2932 and 4398 are exactly one, two and three times it.
        assertEquals(0, endWith(1465));
        assertEquals(1, endWith(1466));
        assertEquals(2, endWith(2932));
        assertEquals(3, endWith(4398));
    }

    // A better score is saved by SaveTask and read back as LoadTask reads it at start; Next then
    // unlocks and starts level 1.
    @Test
    public void bestScoreSavedAndPassUnlocksNextLevel() throws Exception {
        PlayTest.toPlay(0);
        assertEquals(3, endWith(4400));
        // The pause gives the save time to finish before its record is read back.
        Thread.sleep(500);
        Vector saved = (Vector) Emu.call(Emu.cls("serial.Serializer"), "read",
                new Class[] {java.io.InputStream.class, Emu.cls("serial.SerializerOptions")},
                new Object[] {new ByteArrayInputStream((byte[]) record("rmstotalplayed1")),
                        Emu.call(Emu.cls("serial.SerializerOptions"), "create", new Class[0], new Object[0])});
        assertEquals(3, ((Integer) Emu.call(saved.elementAt(0), "getMedal", new Class[0], new Object[0])).intValue());
        assertEquals(4400, ((Integer) Emu.call(saved.elementAt(0), "getBestScore", new Class[0], new Object[0])).intValue());
        Emu.press(0, Emu.RIGHT_SOFT);
        Emu.waitState(7);
        assertEquals(1, Emu.getInt(PlayTest.RES, "levelIndex"));
        assertEquals(1, Emu.getInt(PlayTest.RES, "totalLevels"));
        assertEquals("1", new String((byte[]) record("rmstotallevel")));
    }
}
