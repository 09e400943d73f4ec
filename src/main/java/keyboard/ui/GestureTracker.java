/*
 * Mutable per-pointer record of a keyboard gesture. It holds a fixed pointer id and start offset,
 * plus a key index, current offset, gesture type, point list and job and editor-state slots that
 * other code updates as the pointer moves. A new tracker starts as TAP, with currentOffset equal
 * to startOffset and no points.
 */
package keyboard.ui;

import keyboard.EditorState;
import keyboard.Point;

import androidx.compose.ui.geometry.Offset;

import java.util.ArrayList;
import kotlinx.coroutines.Job;
import app.ui.compose.ComposeJvmCalls;

public final class GestureTracker {
    public boolean consumed;
    public Job timeoutJob;
    public EditorState wordDeleteStart;
    public EditorState beforeBackspace;
    public final long pointerId;
    public int keyIndex;
    public final long startOffset;
    public long currentOffset;
    public GestureType gestureKind;
    public final ArrayList<Point> points;

    public GestureTracker(long pointerId, int keyIndex, long startOffset) {
        this.pointerId = pointerId;
        this.keyIndex = keyIndex;
        this.startOffset = startOffset;
        this.currentOffset = startOffset;
        this.gestureKind = GestureType.TAP;
        this.points = new ArrayList();
        ComposeJvmCalls.offsetX(startOffset);
    }
}
