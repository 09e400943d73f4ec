/*
 * Keeps one process-wide snapshot float state, starting at 1.0, whose changes are observed by any
 * composable that reads it.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

public final class FloatStateHolder {
    public static final FloatStateHolder INSTANCE = new FloatStateHolder();
    public static final MutableFloatState scale = PrimitiveSnapshotStateKt.mutableFloatStateOf(1.0f);
}
