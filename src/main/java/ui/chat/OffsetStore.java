/*
 * Two mutable static slots, shared across the process, hold an offset in packed and in object
 * form.
 */
package ui.chat;

import androidx.compose.ui.geometry.Offset;

public abstract class OffsetStore {
    public static long packedOffset;
    public static Offset offset;
}
