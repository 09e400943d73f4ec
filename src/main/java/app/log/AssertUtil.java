package app.log;

import android.util.Log;

import java.util.Arrays;

/**
 * Precondition checks and small static helpers shared by the media, camera and crypto code
 * (the checks follow media3's Assertions: a failed check throws).
 */
public final class AssertUtil {

    private AssertUtil() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkWithMessage(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void require(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static float[] copyOf(float[] values) {
        return Arrays.copyOf(values, values.length);
    }

    /** Logs a warning; the caller carries on. */
    public static void report(String message) {
        Log.w("Garrotec", message);
    }

    /** Throws with the given message. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
