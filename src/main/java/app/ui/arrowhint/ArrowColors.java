/*
 * Defines a default index of zero and three colors, each built through Compose's Color from a
 * 0xAARRGGBB literal and set once when the class loads.
 */
package app.ui.arrowhint;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ArrowColors {
    public static final int defaultIndex;

    static {
        defaultIndex = 0;
    }

    public static final long primaryColor;
    public static final long secondaryColor;
    public static final long accentColor;

    static {
        primaryColor = ColorKt.Color(0xFF00E5FFL);
        secondaryColor = ColorKt.Color(0xFF9650FFL);
        accentColor = ColorKt.Color(0xFFFF5CC8L);
        ColorKt.Color(0xFF2F7BFFL);
    }
}
