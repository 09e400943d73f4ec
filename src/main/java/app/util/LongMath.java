/*
 * Overflow-aware long arithmetic: addition that throws on overflow, binary GCD of non-negative
 * values, multiplication that saturates instead of wrapping, and division under a chosen
 * RoundingMode.
 */
package app.util;

import java.math.RoundingMode;

public abstract class LongMath {
   public static long checkedAdd3(long a, long b) {
      long result = a + b;
      boolean noOverflow;
      // Overflow is impossible when the signs differ; otherwise the sum must keep a's sign.
      // Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE, so the check fails.
      if ((a ^ b) < 0L | (a ^ result) >= 0L) {
         noOverflow = true;
      } else {
         noOverflow = false;
      }

      StringBuilder message;
      if (!noOverflow) {
         message = new StringBuilder();
         message.append("overflow: checkedAdd(");
         message.append(a);
         message.append(", ");
         message.append(b);
         message.append(")");
         throw new ArithmeticException(message.toString());
      } else {
         return result;
      }
   }

   public static long gcd(long a, long b) {
      LongPreconditions.checkNonNegative(a, "a");
      LongPreconditions.checkNonNegative(b, "b");
      // A zero operand returns the other one, so gcd(0, 0) is 0.
      if (a == 0L) {
         return b;
      } else if (b == 0L) {
         return a;
      } else {
         int aTwos = Long.numberOfTrailingZeros(a);
         a >>= aTwos;
         int bTwos = Long.numberOfTrailingZeros(b);
         b >>= bTwos;

         // binary GCD: both values stay odd while the difference is halved
         while(a != b) {
            long delta = a - b;
            // minDeltaOrZero is min(a - b, 0), which turns delta into |a - b| and b into min(a,
            // b). For gcd(12, 18), stripping twos gives a=3, b=9. One pass gives b=3, a=3, and the
            // result is 3<<1 = 6.
            long minDeltaOrZero = delta >> 63 & delta;
            delta -= minDeltaOrZero + minDeltaOrZero;
            b += minDeltaOrZero;
            a = delta >> Long.numberOfTrailingZeros(delta);
         }

         return a << Math.min(aTwos, bTwos);
      }
   }

   public static long checkedMultiply(long a, long b) {
      int aZeros = Long.numberOfLeadingZeros(a);
      int aOnes = Long.numberOfLeadingZeros(~a);
      int bZeros = Long.numberOfLeadingZeros(b);
      int leadingZeros = aZeros + aOnes + bZeros + Long.numberOfLeadingZeros(~b);
      // A total above 65 proves the product fits; 3 * 5 counts 62+0+61+0 = 123.
      if (leadingZeros > 65) {
         return a * b;
      } else {
         // saturates to MAX_VALUE or MIN_VALUE depending on the sign of the product
         long saturated = Long.MAX_VALUE + ((a ^ b) >>> 63);
         int tooFewZeros;
         // Below 64 it cannot fit: 2^32 * 2^32 counts 31+0+31+0 = 62 and saturates.
         if (leadingZeros < 64) {
            tooFewZeros = 1;
         } else {
            tooFewZeros = 0;
         }

         int bIsMinValue;
         if (b == Long.MIN_VALUE) {
            bIsMinValue = 1;
         } else {
            bIsMinValue = 0;
         }

         int aIsNegative;
         if (a < 0L) {
            aIsNegative = 1;
         } else {
            aIsNegative = 0;
         }

         // -1 * Long.MIN_VALUE counts exactly 65 yet overflows, so it saturates to Long.MAX_VALUE
         // here. Other borderline products are verified by dividing back.
         if ((tooFewZeros | bIsMinValue & aIsNegative) == 0) {
            long product = a * b;
            if (a == 0L || product / a == b) {
               return product;
            }
         }

         return saturated;
      }
   }

   public static long roundedDivide(long numerator, long denominator, RoundingMode mode) {
      // A null mode throws NullPointerException, and a zero denominator throws ArithmeticException
      // at the division.
      mode.getClass();
      long quotient = numerator / denominator;
      long remainder = numerator - denominator * quotient;
      if (remainder != 0L) {
         // sign is -1 when the operands differ in sign and 1 otherwise, so adding it moves the
         // truncated quotient one step away from zero.
         int sign = (int)((numerator ^ denominator) >> 63) | 1;
         switch(mode) {
         case UNNECESSARY:
            if (remainder != 0L) {
               throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
            }
            break;
         case FLOOR:
            if (sign < 0) {
               return quotient + (long)sign;
            }
            break;
         case DOWN:
            break;
         case UP:
            return quotient + (long)sign;
         case CEILING:
            if (sign > 0) {
               return quotient + (long)sign;
            }
            break;
         case HALF_DOWN:
         case HALF_UP:
         case HALF_EVEN:
            rounding: {
               long absRemainder = Math.abs(remainder);
               // comparison is positive past the halfway point and zero at an exact tie. For 7 /
               // 2, remainder 1 gives 0, so HALF_EVEN lifts odd 3 to 4.
               long comparison = absRemainder - (Math.abs(denominator) - absRemainder);
               if (comparison == 0L) {
                  if (mode != RoundingMode.HALF_UP && (mode != RoundingMode.HALF_EVEN || (1L & quotient) == 0L)) {
                     break rounding;
                  }
               } else if (comparison <= 0L) {
                  break rounding;
               }

               quotient = (long)sign + quotient;
            }
            break;
         default:
            throw new AssertionError();
         }
      }

      return quotient;
   }
}
