package app.hash;

/**
 * Holds a fixed block of 128 64-bit words; every method here assumes the array has exactly that
 * length.
 */
public final class WordState {
    public long[] words;

    public WordState() {
        words = new long[128];
    }

 public static void xor(WordState dst, WordState a, WordState b) {
        long[] aw = a.words, bw = b.words;
        // All three arrays must hold at least 128 words, and dst may be the same object as a or b.
        for (int i = 0; i < 128; i++) dst.words[i] = aw[i] ^ bw[i];
    }

    // Leaves the word array unallocated.
    public WordState(int ignored) {}
}
