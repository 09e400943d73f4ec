/*
 * Immutable pair of floats, grow and glow, compared by value. equals uses Float.compare, so NaN
 * equals NaN while 0.0 and -0.0 differ, and hashCode returns 31 times grow's hash plus glow's
 * hash.
 */
package app.ui.arrowhint;

public final class ArrowHint {
    public final float grow;
    public final float glow;

    public ArrowHint(float growPx, float glowPx) {
        this.grow = growPx;
        this.glow = glowPx;
    }

        @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ArrowHint)) {
            return false;
        }
        ArrowHint arrowHint = (ArrowHint) other;
        return Float.compare(this.grow, arrowHint.grow) == 0 && Float.compare(this.glow, arrowHint.glow) == 0;
    }

        @Override
    public final int hashCode() {
        return Float.hashCode(this.glow) + (Float.hashCode(this.grow) * 31);
    }

        @Override
    public final String toString() {
        return "GarrotecArrowHint(grow=" + this.grow + ", glow=" + this.glow + ")";
    }
}
