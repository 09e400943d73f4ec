/*
 * Private-key parameter object that hands true and the KemParams2 singleton to its superclass. It
 * passes six byte arrays through ByteArrays.checkNotNull and keeps only the sixth as encodedKey.
 */
package app.crypto.kyber;

import app.util.ByteArrays;

public final class KemPrivateKeyParams extends CheckersGame {
    public final byte[] encodedKey;

    public KemPrivateKeyParams(byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4, byte[] bArr5, byte[] bArr6) {
        super(true, KemParams2.INSTANCE);
        ByteArrays.checkNotNull(bArr);
        ByteArrays.checkNotNull(bArr2);
        ByteArrays.checkNotNull(bArr3);
        ByteArrays.checkNotNull(bArr4);
        ByteArrays.checkNotNull(bArr5);
        this.encodedKey = ByteArrays.checkNotNull(bArr6);
    }
}
