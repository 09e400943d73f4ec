package app.math;

/**
 * Утилиты для значений double.
 */
public abstract class DoubleUtil {

	/**
	 * Нулевое значение.
	 */
	public static final int ZERO = 0;

	static {
		Math.log(2.0);
	}

	/**
	 * Определяет, является ли значение целым числом.
	 * @param d значение double
	 * @return {@code true}, если значение конечно и не имеет дробной части
	 */
	public static boolean isWholeNumber(double d) {
        // NaN and infinities have an exponent above MAX_EXPONENT, so they are rejected first.
        if (Math.getExponent(d) > Double.MAX_EXPONENT) {
        	// NaN и бесконечности
        	return false;
        } else if (d == 0.0) {
        	// Both +0.0 and -0.0 count as whole.
        	return true;
        } else {
            if (!(Math.getExponent(d) <= Double.MAX_EXPONENT)) {
                throw new IllegalArgumentException("not a normal value");
            }
            int exponent = Math.getExponent(d);
            long bits = (Double.doubleToRawLongBits(d)
            		& 0xfffffffffffffL);
            // у субнормальных значений нет неявной старшей единицы
            long t = (exponent == Double.MIN_EXPONENT - 1 ?
            		bits << 1 : bits | 0x10000000000000L);
            // число значащих дробных битов мантиссы
            int scale = 52 - Long.numberOfTrailingZeros(t);

            // значащие биты ниже единицы означают дробную часть
            return !(scale > Math.getExponent(d));
        }
    }
}
