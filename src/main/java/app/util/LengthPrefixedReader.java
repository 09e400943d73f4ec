/*
 * Reads one byte block preceded by its length as a big-endian unsigned 16-bit count, so at most
 * 65535 bytes.
 */
package app.util;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class LengthPrefixedReader {
    public static final byte[] readLengthPrefixedBytes(DataInputStream dataInputStream, int maxLength) throws IOException {
        int readUnsignedShort = dataInputStream.readUnsignedShort();
        // A length above maxLength throws IllegalArgumentException before any payload byte is
        // read.
        if (!(readUnsignedShort >= 0 && readUnsignedShort <= maxLength)) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        byte[] bArr = new byte[readUnsignedShort];
        dataInputStream.readFully(bArr);
        return bArr;
    }
}
