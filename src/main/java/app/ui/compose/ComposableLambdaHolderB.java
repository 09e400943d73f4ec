/*
 * Wraps DeleteIconLambda.instance once as a non-tracking ComposableLambda under a fixed key,
 * shared through the static LAMBDA field.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolderB {
    public static final ComposableLambda LAMBDA = ComposableLambdaKt.composableLambdaInstance(-140426735, false, DeleteIconLambda.instance);
}
