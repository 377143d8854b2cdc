/*
 * Encodes values as a one-byte type tag followed by the value, and decodes them again. write and
 * read recurse into Vector elements, so nested vectors round-trip in the same layout. A SaveState
 * travels as its toBytes array with a length prefix and is rebuilt through fromBytes. The tag
 * numbers below are the format itself, so both methods must agree on them.
 */
package serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import com.garlevel.diamond.view.SaveState;

/**
 * Writes and reads objects as a type byte followed by the value: Integer, String, Vector (count,
 * then each element) and SaveState (its toBytes data).
 */
public final class Serializer {
    private static final int NULL = 0, INTEGER = 1, STRING = 2, VECTOR = 3, SAVE_STATE = 4;

    public static void write(Object value, OutputStream stream) throws IOException {
        // A fresh wrapper is made for each call and flushed at the end, so the bytes of nested
        // writes reach the stream in order.
        DataOutputStream out = new DataOutputStream(stream);
        if (value instanceof Integer) {
            out.writeByte(INTEGER);
            out.writeInt(((Integer) value).intValue());
        } else if (value instanceof String) {
            out.writeByte(STRING);
            // writeUTF rejects a string longer than 65535 encoded bytes with
            // UTFDataFormatException.
            out.writeUTF((String) value);
        } else if (value instanceof Vector) {
            Vector vector = (Vector) value;
            out.writeByte(VECTOR);
            out.writeInt(vector.size());
            for (int i = 0; i < vector.size(); i++) {
                write(vector.elementAt(i), out);
            }
        } else if (value instanceof SaveState) {
            byte[] data = ((SaveState) value).toBytes();
            out.writeByte(SAVE_STATE);
            out.writeInt(data.length);
            out.write(data);
        } else if (value == null) {
            out.writeByte(NULL);
        } else {
            // For an unsupported element inside a Vector, this throws after the tag, the count and
            // the earlier elements have already been written.
            throw new IOException("cannot write " + value.getClass().getName());
        }
        out.flush();
    }

    public static Object read(InputStream stream, SerializerOptions options) throws IOException {
        // DataInputStream does not buffer, so each nested read consumes exactly the bytes of its
        // own record.
        DataInputStream in = new DataInputStream(stream);
        switch (in.readByte()) {
        case NULL:
            return null;
        case INTEGER:
            return new Integer(in.readInt());
        case STRING:
            return in.readUTF();
        case VECTOR:
            int size = in.readInt();
            Vector vector = new Vector(size);
            for (int i = 0; i < size; i++) {
                vector.addElement(read(in, options));
            }
            return vector;
        case SAVE_STATE:
            // Options must be non-null to read a SaveState record; plain values can be read with
            // null options.
            if (options == null) {
                throw new IOException("SaveState needs options");
            }
            // The length prefix comes from the stream, and readFully throws EOFException if fewer
            // bytes follow.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            SaveState state = new SaveState();
            state.fromBytes(data);
            return state;
        default:
            throw new IOException("unknown type");
        }
    }
}
