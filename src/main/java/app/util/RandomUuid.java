/*
 * Builds a random version-4 UUID from Sentry's current random source and returns it in Sentry's id
 * string format.
 */
package app.util;

import java.util.UUID;

public abstract class RandomUuid {
    public static String randomUuid() {
        io.sentry.util.Random defaultRandom = io.sentry.util.SentryRandom.current();
        byte[] randomBytes = new byte[16];
        defaultRandom.nextBytes(randomBytes);

        // Set version to 4
        randomBytes[6] &= 0x0F;
        randomBytes[6] |= 0x40;

        // Set variant to IETF
        randomBytes[8] &= 0x3F;
        randomBytes[8] |= 0x80;

        long msb = 0;
        for (int i = 0; i < 8; i++) {
            // Packs bytes big-endian; the 0xFF mask stops sign extension, so byte -1 adds 255
            // instead of setting all high bits.
            msb = (msb << 8) | (randomBytes[i] & 0xFF);
        }
        long lsb = 0;
        for (int i = 8; i < 16; i++) {
            lsb = (lsb << 8) | (randomBytes[i] & 0xFF);
        }

        return io.sentry.util.UUIDStringUtils.toSentryIdString(new UUID(msb, lsb));
    }
}
