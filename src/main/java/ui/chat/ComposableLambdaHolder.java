/*
 * Holds one shared ComposableLambda, created once at class initialization from
 * ComposableLambdaHolderContent.instance under a constant key with tracking off.
 */
package ui.chat;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(-1129601312, false, ComposableLambdaHolderContent.instance);
}
