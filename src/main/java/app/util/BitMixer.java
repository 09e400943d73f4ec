package app.util;

public abstract class BitMixer {
    // Swaps the bits selected by mask with the bits shift positions above them.
    public static long mix(long x, int shift, long mask) {
        long t = mask & (x ^ (x >>> shift));
        return x ^ (t ^ (t << shift));
    }
}
