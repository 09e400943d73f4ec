/*
 * Holds one shared ComposableLambda, built once at class initialisation around
 * CloseIconComposable2.INSTANCE with a fixed key and tracked set to false.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdasExtra {
    public static final ComposableLambda closeIconLambda =
            ComposableLambdaKt.composableLambdaInstance(
                    -1783709483, false, CloseIconComposable2.INSTANCE);
}
