package ui.chat;

import androidx.compose.ui.unit.Dp;

/**
 * Spacing and sizes in dp used across the chat screen; several values are built and discarded only
 * for their side-free construction.
 */
public abstract class Dimens {
    public static final float headerHeight = Dp.constructor_impl(52);

    public static final float smallSpacing;

    public static final float mediumSpacing;

    public static final float padding;

    public static final float smallPadding;

    public static final float mediumPadding;

    public static final float tinyPadding;

    public static final float rowWidth;

    public static final float iconSize;

    public static final float bubbleMaxWidth;

    public static final float buttonSize;

    public static final float maxSize;

    public static final float hairlineSize;

    static {
        Dp.constructor_impl(6);
        Dp.constructor_impl(34);
        smallSpacing = Dp.constructor_impl(24);
        mediumSpacing = Dp.constructor_impl(30);
        padding = Dp.constructor_impl(16);
        smallPadding = Dp.constructor_impl(8);
        mediumPadding = Dp.constructor_impl(10);
        tinyPadding = Dp.constructor_impl(2);
        Dp.constructor_impl(11);
        float seven = 7;
        Dp.constructor_impl(seven);
        Dp.constructor_impl(seven);
        Dp.constructor_impl(5);
        Dp.constructor_impl(38);
        float twenty = 20;
        // seven 20dp cells plus 18dp
        float rowContent = Dp.constructor_impl(Dp.constructor_impl(twenty) * seven);
        rowWidth = Dp.constructor_impl(Dp.constructor_impl(18) + rowContent);
        Dp.constructor_impl(twenty);
        float forty = 40;
        iconSize = Dp.constructor_impl(forty);
        bubbleMaxWidth = Dp.constructor_impl(232);
        buttonSize = Dp.constructor_impl(forty);
        // A 999dp value serves as an effectively unbounded size, for instance for full rounding.
        maxSize = Dp.constructor_impl(999);
        Dp.constructor_impl(22);
        Dp.constructor_impl(13);
        hairlineSize = Dp.constructor_impl(1);
    }
}
