package ui.chat;

import androidx.compose.ui.geometry.Offset;
import app.ui.compose.ComposeJvmCalls;

/**
 * Mutable box for one packed Offset. It starts as Unspecified so readers can tell that no position
 * has been set yet.
 */
public final class OffsetHolder {
    public long offset = ComposeJvmCalls.getUnspecified_F1C5BW0();

    /** The same position as an Offset, for Kotlin callers (BoundsCenterCallback). */
    public final Offset getCenterOffset() {
        return (Offset) ComposeJvmCalls.boxOffset(offset);
    }

    public final void setCenterOffset(Offset center) {
        offset = ComposeJvmCalls.unboxOffset(center);
    }
}
