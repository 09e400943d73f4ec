/*
 * Implements the public-key encryption core of CRYSTALS-Kyber at the rank set in KemParams.
 * generateMatrix expands a 32-byte seed into a k-by-k matrix of polynomials by rejection-sampling
 * XOF output through parseNtt. encryptMessage uses that matrix, plus noise sampled from a coin
 * string, to turn a 32-byte message into a compressed ciphertext. Every size is copied from the
 * KemParams given to the constructor. The XOF state is the same KemMatrixState object as that
 * KemParams' hasher, so its buffers are shared with KemParams.encapsulate.
 */
package app.crypto.kyber;

import app.prefs.KemMatrixState;
import crypto.digest.KemBuffer;

public final class KemConfig {
    /**
     * Total ciphertext length, the compressed vector bytes plus the compressed polynomial bytes;
     * for rank 3 that is 960 + 128 = 1088.
     */
    public final int ciphertextU;
    public final int k;
    public final KemParams params;
    /**
     * rank * 384; encryptMessage reads the 32-byte matrix seed at this offset in the public key.
     */
    public final int polyBytes;
    /**
     * Copied from params.eta2, which holds 128 or 160; it is the byte length of the compressed v
     * part written after the u part.
     */
    public final int polyCompressedBytes;
    /**
     * Copied from params.polyVecBytes; it is the offset at which the v part starts in the
     * ciphertext.
     */
    public final int polyVecCompressedBytes;
    /**
     * Fixed at 3 whatever the rank; generateMatrix uses it as the number of 168-byte blocks in the
     * first squeeze, 504 bytes.
     */
    public final int eta1;
    public final int publicKeyBytes;
    /**
     * Same object as params.hasher; absorbSeed and its xofBuffer are reused for every matrix
     * entry.
     */
    public final KemMatrixState xof;

    public KemConfig(KemParams kemParams) {
        this.params = kemParams;
        this.k = kemParams.rank;
        this.publicKeyBytes = kemParams.secretKeyPrefixBytes;
        this.polyBytes = kemParams.polyBytes;
        this.ciphertextU = kemParams.indcpaCiphertextBytes;
        this.polyVecCompressedBytes = kemParams.polyVecBytes;
        this.polyCompressedBytes = kemParams.eta2;
        this.xof = kemParams.hasher;
        this.xof.getClass();
        this.eta1 = 3;
    }

    // Rejection-samples 12-bit values below 3329 from the buffer into the polynomial.
    public static int parseNtt(PolyVector polyVector, int i, int i2, byte[] bArr, int i3) {
        // i4 counts accepted coefficients and i5 is the read position in bArr; the loop stops once
        // i2 values are stored or fewer than 3 unread bytes remain before i3.
        int i4 = 0;
        int i5 = 0;
        while (i4 < i2) {
            int i6 = i5 + 3;
            if (i6 > i3) {
                break;
            }
            // Each 3-byte group yields two 12-bit candidates: bytes 0x01, 0x23, 0x45 give 0x301 =
            // 769 from the low 12 bits and 0x452 = 1106 from the high 12 bits, and both are below
            // 3329 so both are kept.
            short s = (short) (bArr[i5] & 255);
            short s2 = (short) (bArr[i5 + 1] & 255);
            short s3 = (short) (4095 & (s | (s2 << 8)));
            short s4 = (short) ((bArr[i5 + 2] & 255) << 4);
            short s5 = (short) ((s2 >> 4) | s4);
            short s6 = (short) (s5 & 4095);
            if (s3 < 3329) {
                ((short[]) polyVector.coeffs)[i + i4] = s3;
                i4++;
            }
            // The count is checked again because the first candidate may have just filled the
            // request.
            if (i4 < i2 && s6 < 3329) {
                ((short[]) polyVector.coeffs)[i + i4] = s6;
                i4++;
            }
            i5 = i6;
        }
        // Returns how many coefficients were written, so the caller can offset its next call by
        // that amount.
        return i4;
    }

    /**
     * Fills polyVectorArr[i][j] for every i and j below k with coefficients from the XOF seeded by
     * bArr and two index bytes. z true absorbs (i, j) and z false absorbs (j, i), so
     * encryptMessage (true) gets the transpose of what encapsulate (false) builds from the same
     * seed.
     */
    public final void generateMatrix(PolyVector[] polyVectorArr, byte[] bArr, boolean z) {
        byte b;
        byte b2;
        KemMatrixState kemMatrixState = this.xof;
        kemMatrixState.getClass();
        // 504 bytes go into the first squeeze; the array keeps 2 spare bytes for leftovers carried
        // into a refill.
        int i2 = this.eta1 * 168;
        byte[] bArr2 = new byte[i2 + 2];
        int i3 = 0;
        while (i3 < this.k) {
            for (int i4 = 0; i4 < this.k; i4++) {
                if (z) {
                    b = (byte) i3;
                    b2 = (byte) i4;
                } else {
                    b = (byte) i4;
                    b2 = (byte) i3;
                }
                // Reseeding for each entry makes each polynomial depend only on the seed and its
                // two index bytes.
                kemMatrixState.absorbSeed(bArr, b, b2);
                KemBuffer kemBuffer = (KemBuffer) kemMatrixState.xofBuffer;
                kemBuffer.squeezeBlocks(bArr2, 0, i2);
                int iParseNtt = parseNtt(((PolyVector[]) polyVectorArr[i3].coeffs)[i4], 0, 256, bArr2, i2);
                int i5 = i2;
                // Rejection can leave fewer than 256 coefficients, so more output is squeezed
                // until all 256 are filled.
                while (iParseNtt < 256) {
                    // Bytes from an incomplete 3-byte group are moved to the front so no group is
                    // split; 504 % 3 = 0, so the first refill carries none.
                    int length = i5 % 3;
                    for (int i6 = 0; i6 < length; i6++) {
                        bArr2[i6] = bArr2[(i5 - length) + i6];
                    }
                    kemBuffer.squeezeBlocks(bArr2, length, 336);
                    i5 = length + 168;
                    // The start offset iParseNtt and the count 256 - iParseNtt keep the
                    // coefficients already written intact.
                    iParseNtt += parseNtt(((PolyVector[]) polyVectorArr[i3].coeffs)[i4], iParseNtt, 256 - iParseNtt, bArr2, i5);
                }
            }
            i3++;
        }
    }

    /**
     * Encrypts the 32-byte message bArr2 under public key bArr with coins bArr3. It computes u
     * from the matrix generated with z true times r plus e1, and v from t times r plus e2 plus the
     * encoded message, then writes compressed u followed by compressed v into a ciphertextU-byte
     * array.
     */
    public final byte[] encryptMessage(byte[] bArr, byte[] bArr2, byte[] bArr3) {
        // Objects built with 1 act as vectors of polynomials (coeffs is a PolyVector[]); those
        // built with 0 act as single polynomials (coeffs is a short[256]).
        PolyVector polyVector = new PolyVector(this.params, 1);
        PolyVector polyVector2 = new PolyVector(this.params, 1);
        PolyVector polyVector3 = new PolyVector(this.params, 1);
        PolyVector polyVector4 = new PolyVector(this.params, 1);
        PolyVector[] polyVectorArr = new PolyVector[this.params.rank];
        PolyVector polyVector5 = new PolyVector(this.params, 0);
        PolyVector polyVector6 = new PolyVector(this.params, 0);
        short[] sArr = new short[256];
        byte[] bArr4 = new byte[32];
        // The public key holds the encoded t vector in its first polyBytes bytes, with the 32-byte
        // matrix seed right after it.
        polyVector2.decodeFrom(bArr);
        System.arraycopy(bArr, this.polyBytes, bArr4, 0, 32);
        // A message of any length other than 32 bytes throws here, before any sampling.
        if (bArr2.length != 32) {
            throw new RuntimeException("KYBER_INDCPA_MSGBYTES must be equal to KYBER_N/8 bytes!");
        }
        // Each message bit becomes a coefficient of 0 or 1665.
        for (int i = 0; i < 32; i++) {
            for (int i2 = 0; i2 < 8; i2++) {
                // Negating the bit gives 0 or -1 (all ones), so masking with 1665 yields 0 or 1665
                // without a branch.
                sArr[(i * 8) + i2] = (short) ((short) (((short) (((bArr2[i] & 255) >> i2) & 1)) * (-1)) & 1665);
            }
        }
        for (int i3 = 0; i3 < this.k; i3++) {
            polyVectorArr[i3] = new PolyVector(this.params, 1);
        }
        generateMatrix(polyVectorArr, bArr4, true);
        // The nonce b runs on across all draws so each draw uses a distinct nonce: for k = 3, r
        // uses 0 to 2, e1 uses 3 to 5 and e2 uses 6.
        byte b = 0;
        for (int i4 = 0; i4 < this.k; i4++) {
            ((PolyVector[]) polyVector.coeffs)[i4].sampleNoise(bArr3, b);
            b = (byte) (b + 1);
        }
        for (int i5 = 0; i5 < this.k; i5++) {
            PolyVector polyVector7 = ((PolyVector[]) polyVector3.coeffs)[i5];
            // Each e1 polynomial comes from 128 PRF bytes of coins followed by the nonce, fed to
            // cbdSample with parameter 2.
            byte[] bArr5 = new byte[128];
            KemMatrixState kemMatrixState = (KemMatrixState) polyVector7.aux;
            kemMatrixState.getClass();
            int length = bArr3.length;
            byte[] bArr6 = new byte[length + 1];
            System.arraycopy(bArr3, 0, bArr6, 0, bArr3.length);
            bArr6[bArr3.length] = (byte) b;
            KemBuffer kemBuffer = (KemBuffer) kemMatrixState.prfBuffer;
            kemBuffer.absorb(bArr6, 0, length + 1);
            kemBuffer.squeeze(bArr5, 0, 128);
            CheckersGame.cbdSample(polyVector7, bArr5, 2);
            b = (byte) (b + 1);
        }
        // e2 is drawn the same way with the next nonce.
        byte[] bArr7 = new byte[128];
        KemMatrixState kemMatrixState2 = (KemMatrixState) polyVector6.aux;
        kemMatrixState2.getClass();
        int length2 = bArr3.length;
        byte[] bArr8 = new byte[length2 + 1];
        System.arraycopy(bArr3, 0, bArr8, 0, bArr3.length);
        bArr8[bArr3.length] = (byte) b;
        KemBuffer kemBuffer2 = (KemBuffer) kemMatrixState2.prfBuffer;
        kemBuffer2.absorb(bArr8, 0, length2 + 1);
        kemBuffer2.squeeze(bArr7, 0, 128);
        CheckersGame.cbdSample(polyVector6, bArr7, 2);
        // r goes through inverseNtt once here, so all k + 1 basemul calls below reuse it.
        polyVector.inverseNtt();
        for (int i6 = 0; i6 < this.k; i6++) {
            PolyVector.basemul(((PolyVector[]) polyVector4.coeffs)[i6], polyVectorArr[i6], polyVector, this.params);
        }
        // polyVector5 receives t times r, which becomes v.
        PolyVector.basemul(polyVector5, polyVector2, polyVector, this.params);
        // Noise and the encoded message are added only after the products have gone through
        // forwardNtt.
        for (int i7 = 0; i7 < polyVector4.size; i7++) {
            ((PolyVector[]) polyVector4.coeffs)[i7].forwardNtt();
        }
        polyVector5.forwardNtt();
        for (int i8 = 0; i8 < polyVector4.size; i8++) {
            ((PolyVector[]) polyVector4.coeffs)[i8].add(((PolyVector[]) polyVector3.coeffs)[i8]);
        }
        polyVector5.add(polyVector6);
        // These additions are not reduced; reduceBarrett below brings the coefficients back into
        // range before compression.
        for (int i9 = 0; i9 < 256; i9++) {
            short[] sArr2 = (short[]) polyVector5.coeffs;
            sArr2[i9] = (short) (sArr2[i9] + sArr[i9]);
        }
        for (int i10 = 0; i10 < polyVector4.size; i10++) {
            ((PolyVector[]) polyVector4.coeffs)[i10].reduceBarrett();
        }
        polyVector5.reduceBarrett();
        byte[] bArr9 = new byte[this.ciphertextU];
        for (int i11 = 0; i11 < polyVector4.size; i11++) {
            ((PolyVector[]) polyVector4.coeffs)[i11].reduceLoose();
        }
        // The packing width follows the vector's own params: 320 bytes per polynomial means 10
        // bits per coefficient (256 × 10 / 8), and 352 means 11 bits.
        int i12 = ((KemParams) polyVector4.aux).polyVecBytes;
        byte[] bArr10 = new byte[i12];
        int i13 = polyVector4.size;
        if (i12 == i13 * 320) {
            short[] sArr3 = new short[4];
            int i14 = 0;
            for (int i15 = 0; i15 < i13; i15++) {
                for (int i16 = 0; i16 < 64; i16++) {
                    for (int i17 = 0; i17 < 4; i17++) {
                        // Multiplying by 1290167 and shifting right by 32 approximates dividing by
                        // 3329, and adding 1665 first rounds the result, giving round(x × 1024 /
                        // 3329) mod 1024; x = 1665 gives 512.
                        sArr3[i17] = (short) ((((((long) ((short[]) ((PolyVector[]) polyVector4.coeffs)[i15].coeffs)[(i16 * 4) + i17] << 10) + 1665L) * 1290167L) >> 32) & 1023L);
                    }
                    // Four 10-bit values fill five bytes, low bits first.
                    bArr10[i14 + 0] = (byte) sArr3[0];
                    bArr10[i14 + 1] = (byte) ((sArr3[1] << 2) | (sArr3[0] >> 8));
                    bArr10[i14 + 2] = (byte) ((sArr3[2] << 4) | (sArr3[1] >> 6));
                    bArr10[i14 + 3] = (byte) ((sArr3[3] << 6) | (sArr3[2] >> 4));
                    bArr10[i14 + 4] = (byte) (sArr3[3] >> 2);
                    i14 += 5;
                }
            }
        } else {
            if (i12 != i13 * 352) {
                throw new RuntimeException("Kyber PolyVecCompressedBytes neither 320 * KyberK or 352 * KyberK!");
            }
            short[] sArr4 = new short[8];
            int i18 = 0;
            for (int i19 = 0; i19 < i13; i19++) {
                for (int i20 = 0; i20 < 32; i20++) {
                    for (int i21 = 0; i21 < 8; i21++) {
                        // Same rounding with 11 bits, where 645084 / 2^31 approximates 1 / 3329.
                        sArr4[i21] = (short) ((((((long) ((short[]) ((PolyVector[]) polyVector4.coeffs)[i19].coeffs)[(i20 * 8) + i21] << 11) + 1664L) * 645084L) >> 31) & 2047L);
                    }
                    // Eight 11-bit values fill eleven bytes.
                    bArr10[i18 + 0] = (byte) sArr4[0];
                    bArr10[i18 + 1] = (byte) ((sArr4[1] << 3) | (sArr4[0] >> 8));
                    bArr10[i18 + 2] = (byte) ((sArr4[2] << 6) | (sArr4[1] >> 5));
                    bArr10[i18 + 3] = (byte) (sArr4[2] >> 2);
                    bArr10[i18 + 4] = (byte) ((sArr4[3] << 1) | (sArr4[2] >> 10));
                    bArr10[i18 + 5] = (byte) ((sArr4[4] << 4) | (sArr4[3] >> 7));
                    bArr10[i18 + 6] = (byte) ((sArr4[5] << 7) | (sArr4[4] >> 4));
                    bArr10[i18 + 7] = (byte) (sArr4[5] >> 1);
                    bArr10[i18 + 8] = (byte) ((sArr4[6] << 2) | (sArr4[5] >> 9));
                    bArr10[i18 + 9] = (byte) ((sArr4[7] << 5) | (sArr4[6] >> 6));
                    bArr10[i18 + 10] = (byte) (sArr4[7] >> 3);
                    i18 += 11;
                }
            }
        }
        // u occupies the first polyVecCompressedBytes bytes of the ciphertext.
        System.arraycopy(bArr10, 0, bArr9, 0, this.polyVecCompressedBytes);
        byte[] bArr11 = new byte[8];
        int i22 = polyVector5.size;
        byte[] bArr12 = new byte[i22];
        polyVector5.reduceLoose();
        // A size of 128 means 4 bits per coefficient and 160 means 5 bits; any other size throws.
        if (i22 == 128) {
            int i24 = 0;
            for (int i25 = 0; i25 < 32; i25++) {
                for (int i26 = 0; i26 < 8; i26++) {
                    bArr11[i26] = (byte) (((((((short[]) polyVector5.coeffs)[(i25 * 8) + i26] << 4) + 1665) * 80635) >> 28) & 15);
                }
                // Two 4-bit values share each byte, the lower-indexed one in the low nibble.
                bArr12[i24 + 0] = (byte) (bArr11[0] | (bArr11[1] << 4));
                bArr12[i24 + 1] = (byte) (bArr11[2] | (bArr11[3] << 4));
                bArr12[i24 + 2] = (byte) (bArr11[4] | (bArr11[5] << 4));
                bArr12[i24 + 3] = (byte) (bArr11[6] | (bArr11[7] << 4));
                i24 += 4;
            }
        } else {
            if (i22 != 160) {
                throw new RuntimeException("PolyCompressedBytes is neither 128 or 160!");
            }
            int i27 = 0;
            for (int i28 = 0; i28 < 32; i28++) {
                for (int i29 = 0; i29 < 8; i29++) {
                    // 5-bit values, eight of them packed into five bytes.
                    bArr11[i29] = (byte) (((((((short[]) polyVector5.coeffs)[(i28 * 8) + i29] << 5) + 1664) * 40318) >> 27) & 31);
                }
                bArr12[i27 + 0] = (byte) (bArr11[0] | (bArr11[1] << 5));
                bArr12[i27 + 1] = (byte) ((bArr11[1] >> 3) | (bArr11[2] << 2) | (bArr11[3] << 7));
                bArr12[i27 + 2] = (byte) ((bArr11[3] >> 1) | (bArr11[4] << 4));
                bArr12[i27 + 3] = (byte) ((bArr11[4] >> 4) | (bArr11[5] << 1) | (bArr11[6] << 6));
                bArr12[i27 + 4] = (byte) ((bArr11[6] >> 2) | (bArr11[7] << 3));
                i27 += 5;
            }
        }
        // v follows u; for rank 3, 128 bytes are written at offset 960.
        System.arraycopy(bArr12, 0, bArr9, this.polyVecCompressedBytes, this.polyCompressedBytes);
        return bArr9;
    }
}
