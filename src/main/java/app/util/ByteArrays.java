package app.util;

import java.util.Arrays;

/** Byte-array helpers of the key code: copies and null checks. */
public final class ByteArrays {

    private ByteArrays() {
    }

    /** The bytes from index from up to, but not including, index to. */
    public static byte[] copyRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    /** A copy of data, or null for null. */
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    /** Returns data, throwing NullPointerException when it is null. */
    public static byte[] checkNotNull(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data must not be null");
        }
        return data;
    }
}
