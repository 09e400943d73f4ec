/*
 * Adds two ints in long arithmetic, where the sum cannot overflow, and returns the int result only
 * when it fits.
 */
package app.util;

import app.camera.usecase.ComposeUtils;

/** Проверка переполнения при сложении. */
public abstract class CheckedMath {
    public static int checkedAdd2(int a, int b) {
        long sum = (long)a + (long)b;
        // The narrowing cast drops high bits, so MAX_VALUE + 1 = 2147483648 casts to MIN_VALUE and
        // fails this check.
        boolean inRange = sum == (int)sum;
        if (!inRange) {
            throw new ArithmeticException(ComposeUtils.concatMixed("overflow: checkedAdd(", a, b, ", ", ")"));
        } else return (int)sum;
    }
}
