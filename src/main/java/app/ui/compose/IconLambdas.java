/*
 * Holds one composable lambda singleton, built once at class load, that wraps CancelButtonContent.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class IconLambdas {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(-1638207302, false, CancelButtonContent.INSTANCE);
}
