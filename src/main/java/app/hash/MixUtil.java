package app.hash;

import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.util.Pack;

public abstract class MixUtil {
        /**
         * Four zero bytes are written when data is null, so null and empty input encode the same
         * length prefix.
         */
        public static final byte[] emptyLength = new byte[4];

        public static void halfMix(long[] w, int a, int b, int c, int r) {
            long x = w[a], y = w[b], z = w[c];
            // Adds twice the product of the low 32 bits of both words to their sum, wrapping
            // modulo 2^64.
            x = 2 * (x & 0xFFFFFFFFL) * (y & 0xFFFFFFFFL) + y + x;
            z = Long.rotateRight(x ^ z, r);
            w[a] = x;
            w[c] = z;
        }

        /**
         * Writes a 4-byte length and then the bytes, so neighbouring fields cannot merge; tmp
         * needs at least 4 bytes.
         */
        public static void writeWithLength(byte[] tmp, Blake2bDigest sink, byte[] data) {
            if (data == null) {
                sink.update(emptyLength, 0, 4);
                return;
            }
            Pack.intToLittleEndian(data.length, tmp, 0);
            sink.update(tmp, 0, 4);
            sink.update(data, 0, data.length);
        }

        public static void expand(byte[] input, byte[] output, int nFinal) {
            byte[] lt = new byte[4];
            Pack.intToLittleEndian(nFinal, lt, 0);

            // Outputs of up to 64 bytes come from a single hash whose output size is nFinal*8
            // bits.
            if (nFinal <= 64) {
                Blake2bDigest h = new Blake2bDigest(nFinal * 8);
                h.update(lt, 0, 4);
                h.update(input, 0, input.length);
                h.doFinal(output, 0);
                return;
            }

            Blake2bDigest ladenH = new Blake2bDigest(512);
            byte[] t64 = new byte[64];
            ladenH.update(lt, 0, 4);
            ladenH.update(input, 0, input.length);
            ladenH.doFinal(t64, 0);
            // Only the first 32 bytes of each 64-byte block are kept, and the whole block feeds
            // the next round.
            System.arraycopy(t64, 0, output, 0, 32);

            int writeOff = 32;
            int n32 = (nFinal + 31) / 32;
            // For nFinal = 100: n32 = 4, last = 2, the loop runs once, and the tail is 100 - 64 =
            // 36 bytes.
            int last = n32 - 2;
            for (int j = 2; j <= last; j++) {
                ladenH.update(t64, 0, 64);
                ladenH.doFinal(t64, 0);
                System.arraycopy(t64, 0, output, writeOff, 32);
                writeOff += 32;
            }

            // The tail is always between 33 and 64 bytes, so the last hash writes the remaining
            // output.
            int tail = nFinal - last * 32;
            Blake2bDigest f = new Blake2bDigest(tail * 8);
            f.update(t64, 0, 64);
            f.doFinal(output, writeOff);
        }

        public static void mix(long[] x, int a, int b, int c, int d) {
            // The rotation order 32, 24, 16, 63 and the alternating targets set the result;
            // reordering changes every output.
            halfMix(x, a, b, d, 32);
            halfMix(x, c, d, b, 24);
            halfMix(x, a, b, d, 16);
            halfMix(x, c, d, b, 63);
        }
    }
