/*
 * Throws IllegalArgumentException for a negative value; checkNonNegative(-3, "a") reports "a (-3)
 * must be >= 0".
 */
package app.util;

public abstract class LongPreconditions {
   public static void checkNonNegative(long value, String name) {
      if (value < 0L) {
         StringBuilder message = new StringBuilder(String.valueOf(name).length() + 40);
         message.append(name);
         message.append(" (");
         message.append(value);
         message.append(") must be >= 0");
         throw new IllegalArgumentException(message.toString());
      }
   }
}
