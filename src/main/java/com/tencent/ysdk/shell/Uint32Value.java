/*
 * Wraps an unsigned 32-bit value in a long and serializes it as four little-endian bytes. Equality
 * compares the stored long, and hashCode keeps only its low 32 bits.
 */
package com.tencent.ysdk.shell;

public final class Uint32Value implements Cloneable {
    private long    value;

    public Uint32Value(long v) {
        value = v;
    }

    public byte[] toBytes() { // low endian
        int len = Integer.SIZE / Byte.SIZE;
        byte[] bytes = new byte[len];

        long mask = 1;
        // mask is 0xFFFFFFFF; shifting it right by 24, 16 and 8 gives 0xFF, 0xFFFF and 0xFFFFFF
        // for the lower bytes.
        mask = (mask << 32) - 1;


        // Example: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}; bits above 32 are dropped.
        bytes[0] = (byte)(value & (mask >> 24));
        bytes[1] = (byte)((value & (mask >> 16)) >> 8);
        bytes[2] = (byte)((value & (mask >> 8)) >> 16);
        bytes[3] = (byte)((value & (mask)) >> 24);

        return bytes;
    }

    public long getValue() {
        return value;
    }

    public boolean equals(Object anObject) {
        if (!(anObject instanceof Uint32Value)) {
            return false;
        } else {
            return this.value == ((Uint32Value)anObject).getValue();
        }
    }

    public int hashCode() {
        // Equal values yield equal hashes, keeping hashCode consistent with equals.
        return (int)value;
    }
}
