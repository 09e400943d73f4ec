/*
 * Keeps two shared non-tracking ComposableLambda instances that wrap DailyPostsLabel and
 * PostsLabel under distinct fixed keys. Both are built once, when the class is loaded.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PulseNumbersTransitionSpec {
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(-921773925, false, DailyPostsLabel.instance);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(126818582, false, PostsLabel.INSTANCE);
}
