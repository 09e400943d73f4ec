package app.util;

public abstract class BitSpreader {
    // Permutes the bits of spreadLong and stores them, split across two words, on the odd bit positions.
    public static void spreadInto(long[] longs, int counter, long spreadLong) {
        // Five mix rounds with halving shifts, 16 down to 1, reorder the 64 input bits.
        long spreadLong2 = BitMixer.mix(BitMixer.mix(BitMixer.mix(BitMixer.mix(BitMixer.mix(spreadLong, 16, 0xFFFF0000L), 8, 0xFF000000FF00L), 4, 0x00F000F000F000F0L), 2, 0x0C0C0C0C0C0C0C0CL), 1, 0x2222222222222222L);
        // The 0xAAAA mask keeps only odd bit positions.
        longs[counter] = 0xAAAAAAAAAAAAAAAAL & spreadLong2;
        // Shifted left one so the even bits land on odd positions in the second word.
        longs[counter + 1] = (spreadLong2 << 1) & 0xAAAAAAAAAAAAAAAAL;
    }
}
