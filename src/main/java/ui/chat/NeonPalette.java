/*
 * Holds the nine colors of one neon theme as packed Compose color longs and gives the palette
 * value semantics. equals compares the colors one at a time with the Compose color comparison,
 * hashCode folds them into one int, and toString prints each color in readable form.
 */
package ui.chat;

import androidx.compose.ui.graphics.Color;
import app.ui.compose.ComposeJvmCalls;

/** Colors of the neon chat palette, stored as packed Compose color values. */
public final class NeonPalette {
    /**
     * Each color field holds the packed long by which a Compose Color is represented on the JVM.
     */
    public final long accent;
    public final long accentAlt;
    public final long glassFill;
    public final long glassFillStrong;
    public final long hairline;
    public final long hairlineHot;
    public final long textPri;
    public final long textSec;
    public final long textMute;

    public NeonPalette(long accent, long accentAlt, long glassFill, long glassFillStrong, long hairline, long hairlineHot, long textPri, long textSec, long textMute) {
        this.accent = accent;
        this.accentAlt = accentAlt;
        this.glassFill = glassFill;
        this.glassFillStrong = glassFillStrong;
        this.hairline = hairline;
        this.hairlineHot = hairlineHot;
        this.textPri = textPri;
        this.textSec = textSec;
        this.textMute = textMute;
    }

    /**
     * Returns false for null or any object that is not a NeonPalette, and otherwise stops at the
     * first color, in field order, that differs.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NeonPalette)) return false;
        NeonPalette rhs = (NeonPalette) other;
        if (!ComposeJvmCalls.colorEquals(accent, rhs.accent)) return false;
        if (!ComposeJvmCalls.colorEquals(accentAlt, rhs.accentAlt)) return false;
        if (!ComposeJvmCalls.colorEquals(glassFill, rhs.glassFill)) return false;
        if (!ComposeJvmCalls.colorEquals(glassFillStrong, rhs.glassFillStrong)) return false;
        if (!ComposeJvmCalls.colorEquals(hairline, rhs.hairline)) return false;
        if (!ComposeJvmCalls.colorEquals(hairlineHot, rhs.hairlineHot)) return false;
        if (!ComposeJvmCalls.colorEquals(textPri, rhs.textPri)) return false;
        if (!ComposeJvmCalls.colorEquals(textSec, rhs.textSec)) return false;
        if (!ComposeJvmCalls.colorEquals(textMute, rhs.textMute)) return false;
        return true;
    }

    /**
     * Folds the colors in field order with multiplier 31, giving ((h1*31 + h2)*31 + ...)*31 + h9.
     * With only two colors this would be h1*31 + h2, so textMute is added last without a further
     * multiplication. Overflow wraps as Java int arithmetic does.
     */
    public final int hashCode() {
        int result;
        result = ComposeJvmCalls.colorHashCode(accent) * 31;
        result = (result + Long.hashCode(accentAlt)) * 31;
        result = (result + Long.hashCode(glassFill)) * 31;
        result = (result + Long.hashCode(glassFillStrong)) * 31;
        result = (result + Long.hashCode(hairline)) * 31;
        result = (result + Long.hashCode(hairlineHot)) * 31;
        result = (result + Long.hashCode(textPri)) * 31;
        result = (result + Long.hashCode(textSec)) * 31;
        result += ComposeJvmCalls.colorHashCode(textMute);
        return result;
    }

    /**
     * Produces text like NeonPalette(accent=..., accentAlt=..., ..., textMute=...), with each
     * color rendered in its Compose string form instead of its raw long.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder("NeonPalette(accent=");
        builder.append(ComposeJvmCalls.colorToString(accent));
        builder.append(", accentAlt=");
        builder.append(ComposeJvmCalls.colorToString(accentAlt));
        builder.append(", glassFill=");
        builder.append(ComposeJvmCalls.colorToString(glassFill));
        builder.append(", glassFillStrong=");
        builder.append(ComposeJvmCalls.colorToString(glassFillStrong));
        builder.append(", hairline=");
        builder.append(ComposeJvmCalls.colorToString(hairline));
        builder.append(", hairlineHot=");
        builder.append(ComposeJvmCalls.colorToString(hairlineHot));
        builder.append(", textPri=");
        builder.append(ComposeJvmCalls.colorToString(textPri));
        builder.append(", textSec=");
        builder.append(ComposeJvmCalls.colorToString(textSec));
        builder.append(", textMute=");
        builder.append(ComposeJvmCalls.colorToString(textMute));
        builder.append(')');
        return builder.toString();
    }
}
