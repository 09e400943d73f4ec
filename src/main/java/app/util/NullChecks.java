/*
 * Throws NullPointerException carrying the given message when obj is null.
 */
package app.util;

public abstract class NullChecks {
    public static void requireNonNullWithMessage(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }
}
