package ui.chat;

import androidx.compose.ui.geometry.Offset;

/**
 * Mutable box for one packed Offset. It starts as Unspecified so readers can tell that no position
 * has been set yet.
 */
public final class OffsetHolder {
    public long offset = Offset.Companion.getUnspecified_F1C5BW0();
}
