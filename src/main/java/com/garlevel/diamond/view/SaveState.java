package com.garlevel.diamond.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SaveState {
    private int value1 = 0;
    private int value2 = 0;

    public final int getValue1() {
        return this.value1;
    }

    public final void setValue1(int value) {
        this.value1 = value;
    }

    public final void setValue2(int value) {
        this.value2 = value;
    }

    public final int getValue2() {
        return this.value2;
    }

    /**
     * Fields are written in a fixed order, and fromBytes reads them in that same order, so the two
     * methods must change together.
     */
    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        serial.Serializer.write(new Integer(this.value1), byteArrayOutputStream);
        serial.Serializer.write(new Integer(this.value2), byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public final void fromBytes(byte[] data) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        // The cast throws ClassCastException if the stored object is not an Integer. value1 is
        // already overwritten if reading value2 then fails.
        this.value1 = ((Integer) serial.Serializer.read(byteArrayInputStream, (serial.SerializerOptions) null)).intValue();
        this.value2 = ((Integer) serial.Serializer.read(byteArrayInputStream, (serial.SerializerOptions) null)).intValue();
    }
}
