/*
 * Fixed sizes in dp for the chat layout, kept as plain floats. All of them except headerHeight are
 * assigned in the static block.
 */
package ui.chat;

import androidx.compose.ui.unit.Dp;

public abstract class Dimens {
    public static final float headerHeight = 52;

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
        smallSpacing = 24;
        mediumSpacing = 30;
        padding = 16;
        smallPadding = 8;
        mediumPadding = 10;
        tinyPadding = 2;
        float seven = 7;
        float twenty = 20;
        // seven 20dp cells plus 18dp
        float rowContent = (twenty * seven);
        // 20 times 7 gives 140, and adding 18 gives a rowWidth of 158.
        rowWidth = (18 + rowContent);
        float forty = 40;
        // iconSize and buttonSize share the same 40, so changing forty moves both.
        iconSize = forty;
        bubbleMaxWidth = 232;
        buttonSize = forty;
        maxSize = 999;
        hairlineSize = 1;
    }
}
