/*
 * Converts between ints and other forms: int arrays to lists and back, longs to ints by exact or
 * clamped narrowing, and four big-endian bytes to one int.
 */
package app.util;

import app.emoji2.Checks;
import app.emoji2.Messages;
import app.primitives.IntArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class IntArrays {
   public static List asList(int... values) {
      List list;
      // An empty input gives the shared Collections.EMPTY_LIST; any other array becomes an
      // IntArrayList spanning index 0 to its length.
      if (values.length == 0) {
         list = Collections.EMPTY_LIST;
      } else {
         list = new IntArrayList(0, values.length, values);
      }

      return list;
   }

   public static int toIntExact(long value) {
      int result = (int)value;
      boolean fits;
      // The cast round-trips only when the long fits: 2147483648 casts to -2147483648, so fits is
      // false.
      if (result == value) {
         fits = true;
      } else {
         fits = false;
      }

      Checks.checkArgument(value, "Out of range: %s", fits);
      return result;
   }

   public static int bytesToInt(byte[] bytes) {
      // Only the first four bytes are read, so {1, 2, 3, 4} gives 16909060. bytes[0] needs no mask
      // because its sign-extended bits are shifted out.
      boolean longEnough = bytes.length >= 4;
      int length = bytes.length;
      if (!longEnough) {
         throw new IllegalArgumentException(Messages.format("array too small: %s < %s", length, 4));
      }

      // big-endian: the first byte is the most significant
      return bytes[0] << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255;
   }

   public static int saturatedToInt(long value) {
      // Out-of-range values clamp, so 3000000000 becomes 2147483647.
      if (value > 2147483647L) {
         return Integer.MAX_VALUE;
      } else {
         return value < -2147483648L ? Integer.MIN_VALUE : (int)value;
      }
   }

   public static int[] toIntArray(Collection collection) {
      if (collection instanceof IntArrayList) {
         IntArrayList list = (IntArrayList)collection;
         return Arrays.copyOfRange(list.array, list.start, list.end);
      } else {
         Object[] elements = collection.toArray();
         int length = elements.length;
         int[] result = new int[length];

         for(int i = 0; i < length; ++i) {
            Object element = elements[i];
            // A null element throws NullPointerException here, and a non-Number element fails the
            // cast.
            element.getClass();
            result[i] = ((Number)element).intValue();
         }

         return result;
      }
   }
}
