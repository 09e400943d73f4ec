/*
 * Implements arithmetic modulo 3329 on 256-coefficient polynomials and on vectors of them, plus a
 * timestamped circular queue and holders for float arrays and actions. Vectors are decoded from
 * 384 bytes per polynomial, transformed with butterfly passes, multiplied through baseMul and
 * innerProduct, and encoded again with toBytes. Methods cast coeffs and aux to the type their kind
 * uses, so a call on the wrong kind fails with ClassCastException. The queue keeps times in coeffs
 * and keys in aux, with size as the head index and count as the length.
 */
package app.crypto.kyber;

import java.util.Arrays;

import app.log.AssertUtil;
import app.prefs.KemMatrixState;
import app.util.ByteArrays;

import app.crypto.digest.KemBuffer;

import app.bubble.BubbleRefreshAction;

// The fields are reused by the role chosen through kind: 0 a polynomial, 1 a vector of
// polynomials, 2 a time-ordered queue; the other kinds hold float arrays or actions.
public final class PolyVector {
    public final int kind;
    public Object aux;
    public Object coeffs;
    public int count;
    public int size;

    /**
     * Any hint other than 1 builds one polynomial of 256 zero coefficients, whose aux is the
     * shared state that sampleNoise reads and whose count sampleNoise uses. Hint 1 builds
     * params.rank such polynomials, keeping params in aux and params.depth in count. kind keeps
     * the hint exactly as given.
     */
    public PolyVector(KemParams params, int kindHint) {
        this.kind = kindHint;
        if (kindHint != 1) {
            this.coeffs = new short[256];
            this.size = params.slots;
            this.count = params.extra;
            this.aux = params.shared;
            return;
        }
        this.aux = params;
        this.size = params.rank;
        this.count = params.depth;
        this.coeffs = new PolyVector[this.size];
        for (int i = 0; i < this.size; i++) {
            ((PolyVector[]) this.coeffs)[i] = new PolyVector(params, 0);
        }
    }

    /**
     * Treats the 256 coefficients as 64 groups of four, and each group as two pairs. The first
     * pair uses zetas[64 + i] and the second its negation, and baseMulPair writes each product
     * into result at the pair's first index, so for i = 3 the pairs start at 12 and 14.
     */
    public static void baseMul(PolyVector result, PolyVector a, PolyVector b) {

        for (int i = 0; i < 64; i++) {
            CheckersGame.baseMulPair(result, (4 * i) + 0, ((short[]) a.coeffs)[(4 * i) + 0], ((short[]) a.coeffs)[(4 * i) + 1], ((short[]) b.coeffs)[(4 * i) + 0], ((short[]) b.coeffs)[(4 * i) + 1], CheckersGame.zetas[64 + i]);
            CheckersGame.baseMulPair(result, (4 * i) + 2, ((short[]) a.coeffs)[(4 * i) + 2], ((short[]) a.coeffs)[(4 * i) + 3], ((short[]) b.coeffs)[(4 * i) + 2], ((short[]) b.coeffs)[(4 * i) + 3], (short) (-1 * CheckersGame.zetas[64 + i]));
        }
    }

    // Barrett reduction modulo 3329.
    public void reduceBarrett() {
        for (int i = 0; i < 256; i++) {
            short value = ((short[]) coeffs)[i];
            // 20159 is about 2^26 / 3329, so the shift estimates the quotient. For 6658 the
            // product 134218622 shifts to 2, and subtracting 2 * 3329 leaves 0.
            value -= (short) (((short) ((value * 20159) >> 26)) * 3329);
            ((short[]) coeffs)[i] = value;
        }
    }

    /**
     * Works on a copy of the coefficients and swaps it in at the end, so the old array is left
     * untouched. In each block the lower half gets the Barrett-reduced sum of each pair, and the
     * upper half gets their difference times zeta, Montgomery-reduced.
     */
    public void forwardNtt() {

        short[] data = ((short[]) coeffs);
        short[] copy = new short[256];
        System.arraycopy(data, 0, copy, 0, 256);

        int k = 0;

        // Seven passes use 64, 32, 16, 8, 4, 2 and 1 blocks, consuming zetasInv[0] to
        // zetasInv[126]; entry 127 is left for the final scaling loop.
        for (int len = 2; len <= 128; len <<= 1) {
            int start = 0;
            while (start < 256) {
                int zeta = CheckersGame.zetasInv[k];
                k++;
                for (int j = start; j < (start + len); j++) {
                    int t = copy[j];
                    copy[j] = (short) (t + copy[j + len]);
                    // t holds the lower value from before the sum was stored, so the difference
                    // uses the original coefficient.
                    int tt = (short) (t - copy[j + len]);
                    copy[j] -= (short) (((short) ((copy[j] * 20159) >> 26)) * 3329);
                    copy[j + len] = CheckersGame.montgomeryReduce(zeta * tt);
                }
                start = start + len + len;
            }
        }

        // Multiplies every coefficient by the constant zetasInv[127] with Montgomery reduction,
        // once after all passes.
        for (int j = 0; j < 256; j++) {
            copy[j] = CheckersGame.montgomeryReduce(copy[j] * CheckersGame.zetasInv[127]);
        }

        this.coeffs = copy;
    }

    /**
     * Needs a vector. For each of its size polynomials, block length halves from 128 to 2, and
     * each butterfly adds zeta times the upper coefficient to the lower one and subtracts it from
     * the upper one. Seven passes use 1 + 2 + ... + 64 = 127 entries, zetas[1] to zetas[127], and
     * each result is Barrett-reduced.
     */
    public void inverseNtt() {
        for (int p = 0; p < size; p++) {
            PolyVector poly = ((PolyVector[]) coeffs)[p];

            short[] data = (short[]) poly.coeffs;
            short[] copy = new short[256];
            System.arraycopy(data, 0, copy, 0, 256);

            int k = 1;
            for (int len = 128; len >= 2; len >>= 1) {
                for (int start = 0; start < 256; start += 2 * len) {
                    int zeta = CheckersGame.zetas[k++];
                    for (int j = start; j < start + len; j++) {
                        int t = CheckersGame.montgomeryReduce(zeta * copy[len + j]);
                        copy[len + j] = (short) (copy[j] - t);
                        copy[j] = (short) (copy[j] + t);
                    }
                }
            }
            poly.coeffs = copy;
            poly.reduceBarrett();
        }
    }

    /**
     * Adds with short wrap-around and no reduction; innerProduct reduces after summing.
     */
    public void addInPlace(PolyVector b) {
        for (int i = 0; i < 256; i++) {
            ((short[]) coeffs)[i] +=
                    ((short[]) b.coeffs)[i];
        }
    }

    // Subtracts 3329 and adds it back when the result went negative.
    public void reduceLoose() {
        // For 3330 the difference is 1 and stays. For 5 it is -3324, whose sign shift gives all
        // ones, so 3329 is added back to restore 5. Inputs in 0..6657 end in 0..3328.
        for (int i = 0; i < 256; i++) {
            final short x2 = (short) (((short[]) coeffs)[i] - 3329);
            ((short[]) coeffs)[i] = (short) (x2 + ((x2 >> 15) & 3329));
        }
    }

    /**
     * Starts the time queue at capacity 10, with head index and length both zero.
     */
    public PolyVector() {
        this.kind = 2;
        this.coeffs = new long[10];
        this.aux = new Object[10];
    }

    /**
     * The check requires a 3 to 2 length ratio, for example 6 early times and 4 late times.
     */
    public PolyVector(float[] earlyTimes, int earlyCount, float[] lateTimes, int lateCount) {
        this.kind = 3;
        this.size = earlyCount;
        AssertUtil.require(earlyTimes.length * 2L == lateTimes.length * 3L);
        this.coeffs = earlyTimes;
        this.aux = lateTimes;
        this.count = lateCount;
    }

    /**
     * Copies both float arrays. size is a third of the first array's length (9 gives 3), and
     * src.count maps 1 to 5, 2 to 6 and anything else to 4.
     */
    public PolyVector(PolyVector src) {
        this.kind = 4;
        float[] z = (float[]) src.coeffs;
        this.size = z.length / 3;
        this.coeffs = AssertUtil.copyOf(z);
        this.aux = AssertUtil.copyOf((float[]) src.aux);
        int srcCount = src.count;
        switch (srcCount) {
            case 1: {
                this.count = 5;
                return;
            }
            case 2: {
                this.count = 6;
                return;
            }
            default: {
                this.count = 4;
                return;
            }
        }
    }

    public PolyVector(int initialCapacity) {
        this.kind = 5;
        this.coeffs = new BubbleRefreshAction[initialCapacity];
        this.count = 0;
    }

    /**
     * When the ring is full, doubles it and unrolls it so the head moves to index 0. With capacity
     * 10 and head 7, entries 7..9 become 0..2 and entries 0..6 become 3..9. push calls this while
     * holding the lock.
     */
    public void grow() {
        int capacity = ((Object[]) aux).length;
        if (count >= capacity) {
            int newCapacity = capacity * 2;
            long[] newTimes = new long[newCapacity];
            Object[] newKeys = new Object[newCapacity];
            int tail = capacity - size;
            System.arraycopy((long[]) coeffs, size, newTimes, 0, tail);
            System.arraycopy((Object[]) aux, size, newKeys, 0, tail);
            if (size > 0) {
                System.arraycopy((long[]) coeffs, 0, newTimes, tail, size);
                System.arraycopy((Object[]) aux, 0, newKeys, tail, size);
            }
            coeffs = newTimes;
            aux = newKeys;
            size = 0;
        }
    }

    /**
     * Returns null on an empty queue instead of reaching the checkState in dequeue.
     */
    public synchronized Object poll() {
        if (count == 0) {
            return null;
        }
        return dequeue();
    }

    /**
     * Passing true makes pollBefore stop at the first entry whose time is after now.
     */
    public synchronized Object pollExpired(long now) {
        return pollBefore(now, true);
    }

    public synchronized void push(long time, Object key) {

        // A time not later than the newest queued time empties the queue first, so queued times
        // stay strictly increasing.
        if (count > 0 && time <= ((long[]) coeffs)[(size + count - 1) % ((Object[]) aux).length]) {
            clear();
        }
        grow();
        // Writes count slots after the head, wrapping around: head 8, count 3 and capacity 10 give
        // index 1.
        int idx = (size + count) % ((Object[]) aux).length;
        ((long[]) coeffs)[idx] = time;
        ((Object[]) aux)[idx] = key;
        count++;
    }

    public synchronized int length() {
        return count;
    }

    /**
     * Old times stay in coeffs, but only outside the occupied range, and push overwrites a slot
     * before it is read again.
     */
    public synchronized void clear() {
        size = 0;
        count = 0;
        Arrays.fill((Object[]) aux, null);
    }

    /**
     * Reads size polynomials, each from its own 384-byte slice of input.
     */
    public void decodeFrom(byte[] input) {
        for (int i = 0; i < size; i++) {
            PolyVector poly = ((PolyVector[]) coeffs)[i];
            byte[] chunk = ByteArrays.copyRange(input, i * 384, (i + 1) * 384);

            // Every 3 bytes hold two 12-bit coefficients.
            for (int j = 0; j < 128; j++) {
                int d = (chunk[3 * j] & 0xff) | ((chunk[3 * j + 1] & 0xff) << 8);
                ((short[]) poly.coeffs)[2 * j] = (short) (d & 0xfff);

                // The second coefficient takes the high nibble of the middle byte and all of the
                // third byte, so bytes 0x01 0x23 0x45 give 0x301 and 0x452.
                d = (int) ((((chunk[3 * j + 1] & 0xff) >> 4) | ((long) (chunk[3 * j + 2] & 0xff)) << 4) & 0xfff);

                ((short[]) poly.coeffs)[2 * j + 1] = (short) (d);
            }
        }
    }


    /**
     * Takes the head key, nulls its slot and advances the head modulo capacity. checkState rejects
     * an empty queue.
     */
    public Object dequeue() {

        AssertUtil.checkState(count > 0);
        Object v = ((Object[]) aux)[size];
        ((Object[]) aux)[size] = null;
        size = (size + 1) % ((Object[]) aux).length;
        count--;
        return v;
    }

    /**
     * Removes head entries and returns the key of the last one removed, or null. With times 5, 8
     * and 12 and currentTime 10, it removes 5 and 8, then stops at 12 when allowOverdue is true.
     * When allowOverdue is false, a future entry is still removed unless its distance ahead is at
     * least the previous delta, which starts at Long.MAX_VALUE.
     */
    public Object pollBefore(long currentTime, boolean allowOverdue) {
        Object value = null;
        long late = Long.MAX_VALUE;
        while (count > 0) {

            long delta = currentTime - ((long[]) coeffs)[size];
            boolean lateOnly = delta < 0;
            if (lateOnly && (allowOverdue || -delta >= late)) {
                break;
            }
            value = dequeue();
            late = delta;
        }
        return value;
    }

    /**
     * reduceLoose changes each polynomial in place before packing. Polynomial i fills 384 bytes at
     * offset i * 384 of an array of count bytes.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[count];

        for (int i = 0; i < size; i++) {
            PolyVector poly = ((PolyVector[]) coeffs)[i];
            byte[] chunk = new byte[384];
            poly.reduceLoose();
            for (int j = 0; j < 128; j++) {
                short t0 = ((short[]) poly.coeffs)[2 * j];
                short t1 = ((short[]) poly.coeffs)[2 * j + 1];
                chunk[3 * j] = (byte) t0;
                // The middle byte packs t0's top four bits under t1's low four bits, so 0x301 and
                // 0x452 give 0x01 0x23 0x45.
                chunk[3 * j + 1] = (byte) ((t0 >> 8) | (t1 << 4));
                chunk[3 * j + 2] = (byte) (t1 >> 4);
            }
            System.arraycopy(chunk, 0, bytes, i * 384, 384);
        }
        return bytes;
    }

    /**
     * Absorbs seed followed by the one nonce byte into the shared state's digest, then reads count
     * * 256 / 4 bytes (128 for count 2) and passes them to sampleCbd.
     */
    public void sampleNoise(byte[] seed, byte nonce) {
        byte[] buffer = new byte[count * 256 / 4];
        KemMatrixState prefs = (KemMatrixState) this.aux;
        byte[] input = new byte[seed.length + 1];
        System.arraycopy(seed, 0, input, 0, seed.length);
        input[seed.length] = nonce;
        KemBuffer digest = (KemBuffer) prefs.digest;
        digest.update(input, 0, input.length);
        digest.output(buffer, 0, buffer.length);
        CheckersGame.sampleCbd(this, buffer, count);
    }

    /**
     * Puts the first product straight into result and adds each later one through temp, over
     * params.rank pairs. It then reduces once after all the sums.
     */
    public static void innerProduct(PolyVector result, PolyVector a, PolyVector b, KemParams params) {
        PolyVector temp = new PolyVector(params, 0);
        baseMul(result, ((PolyVector[]) a.coeffs)[0], ((PolyVector[]) b.coeffs)[0]);
        for (int i = 1; i < params.rank; i++) {
            baseMul(temp, ((PolyVector[]) a.coeffs)[i], ((PolyVector[]) b.coeffs)[i]);
            result.addInPlace(temp);
        }
        result.reduceBarrett();
    }

    @Override
    public String toString() {
        // Kinds 0 and 1 print coefficients or nested lists in brackets; every other kind falls
        // back to Object's default text.
        switch (kind) {
            case 0:
                StringBuffer sb = new StringBuffer("[");
                for (int idx = 0; idx < ((short[]) coeffs).length; idx++) {
                    sb.append(((short[]) coeffs)[idx]);
                    if (idx != ((short[]) coeffs).length - 1) {
                        sb.append(", ");
                    }
                }
                sb.append("]");
                return sb.toString();
            case 1:
                StringBuffer sb1 = new StringBuffer("[");
                for (int idx = 0; idx < this.size; idx++) {
                    sb1.append(((PolyVector[]) coeffs)[idx].toString());
                    if (idx != this.size - 1) {
                        sb1.append(", ");
                    }
                }
                sb1.append("]");
                return sb1.toString();
            default:
                return super.toString();
        }
    }

}
