/*
 * Immutable numeric expression node that holds one double and compares by value.
 */
package pelvivel;

public final class NumLiteral extends Expr {

    public final double value;

    public NumLiteral(double d) {
        this.value = d;
    }

    /**
     * Double.compare makes NaN equal NaN and 0.0 differ from -0.0, which matches Double.hashCode
     * below.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NumLiteral)) {
            return false;
        }
        return Double.compare(this.value, ((NumLiteral) other).value) == 0;
    }

    public int hashCode() {
        return Double.hashCode(this.value);
    }

    public String toString() {
        return "Num(value=" + this.value + ")";
    }
}
