/*
 * Derives every CRYSTALS-Kyber size for rank 2, 3 or 4 and runs key generation. encapsulate hashes
 * a seed, expands the public matrix through the KemConfig built in the constructor, and samples
 * secret and error vectors. It returns the public key parts, the secret vector bytes, a public-key
 * hash and two more values. The KemMatrixState in hasher is shared with that KemConfig, so both
 * use the same hash buffers.
 */
package app.crypto.kyber;

import app.prefs.KemMatrixState;
import app.text.StringFormatter;
import app.util.ByteArrays;
import crypto.digest.KemBuffer;

import java.security.SecureRandom;

public final class KemParams {
    public final int ciphertextBytes;
    public final int eta1;
    public final int eta2;
    public final KemMatrixState hasher;
    public final KemConfig indcpa;
    public final int indcpaCiphertextBytes;
    public final int indcpaSecretKeyBytes;
    public final int polyBytes;
    public final int polyVecBytes;
    public SecureRandom rand;
    public final int rank;
    public final int secretKeyBytes;
    public final int secretKeyPrefixBytes;
    public final int symBytes;
    public final int publicKeyBytes;

    /**
     * For rank 3: polyVecBytes 960, polyBytes 1152, publicKeyBytes 1184, indcpaCiphertextBytes
     * 1088 and secretKeyBytes 1152 + 1184 + 64 = 2400. Any other rank throws
     * IllegalArgumentException.
     */
    public KemParams(int rank) {
        this.rank = rank;
        switch (rank) {
            case 2:
                this.eta1 = 3;
                // eta2 holds the compressed-polynomial byte count (128 or 160), and KemConfig uses
                // it as such.
                this.eta2 = 128;
                this.polyVecBytes = rank * 320;
                this.symBytes = 32;
                break;
            case 3:
                this.eta1 = 2;
                this.eta2 = 128;
                this.polyVecBytes = rank * 320;
                this.symBytes = 32;
                break;
            default:
                if (rank == 4) {
                    this.eta1 = 2;
                    this.eta2 = 160;
                    this.polyVecBytes = rank * 352;
                    this.symBytes = 32;
                    break;
                } else {
                    throw new IllegalArgumentException(StringFormatter.format(rank, "K: ", " is not supported for Crystals Kyber"));
                }
        }
        this.polyBytes = rank * 384;
        this.publicKeyBytes = this.polyBytes + 32;
        this.indcpaSecretKeyBytes = this.polyBytes;
        this.indcpaCiphertextBytes = this.polyVecBytes + this.eta2;
        this.secretKeyPrefixBytes = this.publicKeyBytes;
        this.secretKeyBytes = this.indcpaSecretKeyBytes + this.secretKeyPrefixBytes + 64;
        this.ciphertextBytes = this.indcpaCiphertextBytes;
        // hasher must be set before KemConfig is built, because that constructor reads it and
        // every size field from this object.
        this.hasher = new KemMatrixState(3);
        this.indcpa = new KemConfig(this);
    }

    /**
     * bArr is the key-generation seed; bArr2 is only passed through to the result and to kdf.
     */
    public final byte[][] encapsulate(byte[] bArr, byte[] bArr2) {
        KemConfig kemConfig = this.indcpa;
        KemParams kemParams = kemConfig.params;
        PolyVector polyVector = new PolyVector(kemParams, 1);
        PolyVector polyVector2 = new PolyVector(kemParams, 1);
        PolyVector polyVector3 = new PolyVector(kemParams, 1);
        byte[] bArr3 = new byte[64];
        int length = bArr.length;
        byte[] bArr4 = new byte[length + 1];
        System.arraycopy(bArr, 0, bArr4, 0, length);
        // The rank byte is appended to the seed before hashing, so one seed gives different keys
        // at different ranks.
        bArr4[length] = (byte) kemConfig.k;
        KemMatrixState kemMatrixState = kemConfig.xof;
        kemMatrixState.getClass();
        int length2 = bArr4.length;
        KemBuffer kemBuffer = (KemBuffer) kemMatrixState.hashBuffer;
        kemBuffer.absorb(bArr4, 0, length2);
        kemBuffer.finish(0, bArr3);
        byte[] bArr5 = new byte[32];
        byte[] bArr6 = new byte[32];
        // The 64-byte digest splits into a public matrix seed (first half) and a noise seed
        // (second half).
        System.arraycopy(bArr3, 0, bArr5, 0, 32);
        System.arraycopy(bArr3, 32, bArr6, 0, 32);
        PolyVector[] polyVectorArr = new PolyVector[kemConfig.k];
        for (int i = 0; i < kemConfig.k; i++) {
            polyVectorArr[i] = new PolyVector(kemParams, 1);
        }
        kemConfig.generateMatrix(polyVectorArr, bArr5, false);
        // The secret s uses nonces 0 to k-1 and the error e uses k to 2k-1 from the noise seed, so
        // no two draws share a nonce.
        byte b = 0;
        for (int i = 0; i < kemConfig.k; i++) {
            ((PolyVector[]) polyVector.coeffs)[i].sampleNoise(bArr6, b);
            b = (byte) (b + 1);
        }
        for (int i2 = 0; i2 < kemConfig.k; i2++) {
            ((PolyVector[]) polyVector3.coeffs)[i2].sampleNoise(bArr6, b);
            b = (byte) (b + 1);
        }
        polyVector.inverseNtt();
        polyVector3.inverseNtt();
        for (int i3 = 0; i3 < kemConfig.k; i3++) {
            PolyVector.basemul(((PolyVector[]) polyVector2.coeffs)[i3], polyVectorArr[i3], polyVector, kemParams);
            PolyVector polyVector4 = ((PolyVector[]) polyVector2.coeffs)[i3];
            for (int i4 = 0; i4 < 256; i4++) {
                short[] sArr = (short[]) polyVector4.coeffs;
                // Each product coefficient is scaled by 1353 and reduced with toMontgomery before
                // e is added.
                sArr[i4] = CheckersGame.toMontgomery(sArr[i4] * 1353);
            }
        }
        for (int i5 = 0; i5 < polyVector2.size; i5++) {
            ((PolyVector[]) polyVector2.coeffs)[i5].add(((PolyVector[]) polyVector3.coeffs)[i5]);
        }
        for (int i6 = 0; i6 < polyVector2.size; i6++) {
            ((PolyVector[]) polyVector2.coeffs)[i6].reduceBarrett();
        }
        byte[] bArrToBytes = polyVector2.toBytes();
        byte[][] bArr7 = new byte[2][];
        bArr7[0] = new byte[kemConfig.publicKeyBytes];
        // The public key is the encoded t followed by the 32-byte matrix seed, the layout
        // encryptMessage reads back.
        System.arraycopy(bArrToBytes, 0, bArr7[0], 0, kemConfig.polyBytes);
        System.arraycopy(bArr5, 0, bArr7[0], kemConfig.polyBytes, 32);
        bArr7[1] = polyVector.toBytes();
        byte[] bArr8 = new byte[this.indcpaSecretKeyBytes];
        System.arraycopy(bArr7[1], 0, bArr8, 0, this.indcpaSecretKeyBytes);
        byte[] bArr9 = new byte[32];
        byte[] bArr10 = bArr7[0];
        KemMatrixState kemMatrixState2 = this.hasher;
        kemMatrixState2.getClass();
        int length3 = bArr10.length;
        KemBuffer kemBuffer2 = (KemBuffer) kemMatrixState2.keyBuffer;
        kemBuffer2.absorb(bArr10, 0, length3);
        // keyBuffer hashes the whole public key into 32 bytes.
        kemBuffer2.finish(0, bArr9);
        byte[] bArr11 = new byte[this.publicKeyBytes];
        System.arraycopy(bArr7[0], 0, bArr11, 0, this.publicKeyBytes);
        int i7 = this.publicKeyBytes - 32;
        // Result order: t bytes, matrix seed, secret vector bytes, public-key hash, bArr2, and
        // kdf(bArr, bArr2).
        byte[][] bArr12 = new byte[6][];
        bArr12[0] = ByteArrays.copyRange(bArr11, 0, i7);
        bArr12[1] = ByteArrays.copyRange(bArr11, i7, this.publicKeyBytes);
        bArr12[2] = bArr8;
        bArr12[3] = bArr9;
        bArr12[4] = bArr2;
        bArr12[5] = ByteArrays.kdf(bArr, bArr2);
        return bArr12;
    }
}
