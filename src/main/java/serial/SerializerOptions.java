package serial;

/**
 * Options for Serializer.read. With options, records of SaveState objects are rebuilt; without,
 * only plain values (integers, strings, vectors) are read.
 */
public final class SerializerOptions {
    public static SerializerOptions create() {
        return new SerializerOptions();
    }
}
