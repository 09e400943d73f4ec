/*
 * Keeps one untracked composable lambda wrapping the DragHandleLambda singleton, created once at
 * class initialization.
 */
package app.camera2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class OverlayLambdaHolder {
   public static final ComposableLambda overlayLambda = ComposableLambdaKt.composableLambdaInstance(-1056326285, false, DragHandleLambda.INSTANCE);
}
