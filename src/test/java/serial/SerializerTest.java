/*
 * Round-trips values through Serializer using an in-memory stream. write collects the bytes that
 * Serializer.write produces, and read parses them back. A SaveState can only be read when
 * SerializerOptions are given.
 */
package serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

import com.garlevel.diamond.view.SaveState;

public class SerializerTest {
    static byte[] write(Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Serializer.write(value, out);
        return out.toByteArray();
    }

    // The save format: a vector of SaveStates comes back with the same values.
    @Test
    public void saveStatesRoundTrip() throws IOException {
        // A changed SaveState and a default one show that both the set values and the defaults
        // survive the round trip.
        Vector states = new Vector();
        SaveState state = new SaveState();
        state.setMedal(2);
        state.setBestScore(3100);
        states.addElement(state);
        states.addElement(new SaveState());
        Vector back = (Vector) Serializer.read(new ByteArrayInputStream(write(states)), SerializerOptions.create());
        assertEquals(2, back.size());
        assertEquals(2, ((SaveState) back.elementAt(0)).getMedal());
        assertEquals(3100, ((SaveState) back.elementAt(0)).getBestScore());
        // A fresh SaveState comes back with a best score of 0.
        assertEquals(0, ((SaveState) back.elementAt(1)).getBestScore());
    }

    // Without options, as SaveState reads its own values, a SaveState record is refused.
    @Test
    public void saveStateNeedsOptions() throws IOException {
        try {
            Serializer.read(new ByteArrayInputStream(write(new SaveState())), null);
            // fail throws an AssertionError rather than an IOException, so the catch below does
            // not swallow it and the test fails if read returns normally.
            fail();
        } catch (IOException expected) {
        }
    }
}
