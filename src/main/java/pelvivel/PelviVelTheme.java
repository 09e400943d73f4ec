/*
 * Holds a color theme as five colors packed in longs plus a float corner radius, with value
 * equality, hashing and a readable string. Each getter converts its stored long into a Compose
 * Color through ComposeJvmCalls when called. equals, hashCode and toString all work on the raw
 * longs.
 */
package pelvivel;

import androidx.compose.ui.graphics.Color;
import app.ui.compose.ComposeJvmCalls;
import app.camera.usecase.DrawUtils;
import ui.chat.StringBuilders;

public final class PelviVelTheme {
    /**
     * Packed color value, kept private so callers read it as a Color through its getter.
     */
    private final long accent;
    private final long background;
    private final long surface;
    private final long ink;
    private final long muted;

    public final float radius;

    /**
     * Arguments come in field order: accent, background, surface, ink, muted, then radius.
     */
    public PelviVelTheme(long j, long j2, long j3, long j4, long j5, float f) {
        this.accent = j;
        this.background = j2;
        this.surface = j3;
        this.ink = j4;
        this.muted = j5;
        this.radius = f;
    }

    /** The colors as Compose Colors, for the Kotlin views that read theme.accent and the rest. */
    public final Color getAccent() {
        return (Color) ComposeJvmCalls.colorBox(this.accent);
    }

    public final Color getBackground() {
        return (Color) ComposeJvmCalls.colorBox(this.background);
    }

    public final Color getSurface() {
        return (Color) ComposeJvmCalls.colorBox(this.surface);
    }

    public final Color getInk() {
        return (Color) ComposeJvmCalls.colorBox(this.ink);
    }

    public final Color getMuted() {
        return (Color) ComposeJvmCalls.colorBox(this.muted);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PelviVelTheme)) {
            return false;
        }
        PelviVelTheme pelviVelTheme = (PelviVelTheme) obj;
        // Colors compare through colorEquals, and radius uses Float.compare, so NaN equals NaN
        // while 0.0 and -0.0 are unequal.
        return ComposeJvmCalls.colorEquals(this.accent, pelviVelTheme.accent) && ComposeJvmCalls.colorEquals(this.background, pelviVelTheme.background) && ComposeJvmCalls.colorEquals(this.surface, pelviVelTheme.surface) && ComposeJvmCalls.colorEquals(this.ink, pelviVelTheme.ink) && ComposeJvmCalls.colorEquals(this.muted, pelviVelTheme.muted) && Float.compare(this.radius, pelviVelTheme.radius) == 0;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier hash over the fields in order, with accent hashed through
        // colorHashCode, the other colors through Long.hashCode, and radius added last.
        return Float.hashCode(this.radius) + ((((ComposeJvmCalls.colorHashCode(this.accent) * 31 + Long.hashCode(this.background)) * 31 + Long.hashCode(this.surface)) * 31 + Long.hashCode(this.ink)) * 31 + Long.hashCode(this.muted)) * 31;
    }

    @Override
    public final String toString() {
        // Output has the form PelviVelTheme(accent=..., background=..., surface=..., ink=...,
        // muted=..., radius=...), in field order.
        StringBuilder sbBuildStringFour = StringBuilders.builderOf("PelviVelTheme(accent=", ComposeJvmCalls.colorToString(this.accent), ", background=", ComposeJvmCalls.colorToString(this.background), ", surface=");
        StringBuilders.appendAll(sbBuildStringFour, ComposeJvmCalls.colorToString(this.surface), ", ink=", ComposeJvmCalls.colorToString(this.ink), ", muted=");
        sbBuildStringFour.append(ComposeJvmCalls.colorToString(this.muted));
        sbBuildStringFour.append(", radius=");
        sbBuildStringFour.append(this.radius);
        sbBuildStringFour.append(")");
        return sbBuildStringFour.toString();
    }
}
