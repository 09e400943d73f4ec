/*
 * Holds a ciphertext as a body plus a 32-byte digest. It either splits one encoded array, whose
 * final 32 bytes form the digest, or copies two given arrays.
 */
package app.crypto.kyber;

import app.util.ByteArrays;

public final class KemCiphertext extends CheckersGame {
    public final byte[] body;
    public final byte[] digest;

    public KemCiphertext(KemParams2 params, byte[] encoded) {
        super(false, params);
        this.body = ByteArrays.copyRange(encoded, 0, encoded.length - 32);
        this.digest = ByteArrays.copyRange(encoded, encoded.length - 32, encoded.length);
    }

    public KemCiphertext(KemParams2 params, byte[] body2, byte[] digest2) {
        super(false, params);
        this.body = ByteArrays.copy(body2);
        this.digest = ByteArrays.copy(digest2);
    }
}
