/*
 * Creates two composable lambdas once, at class initialisation, each under its own fixed key, so
 * callers share them.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaCache {
   public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(812355907, false, ContentA.content);
   public static final ComposableLambda lambdaAlt = ComposableLambdaKt.composableLambdaInstance(1744824709, false, SendButtonContent2Kt.getSendButtonContent2());
}
