/*
 * Wraps three composable bodies into ComposableLambda instances created once at class
 * initialization: two object singletons and one ContentB field. They are shared through static
 * fields.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletonsC {
    public static final ComposableLambda lambda1;
    public static final ComposableLambda lambda2;
    public static final ComposableLambda lambda3;

    static {
        lambda1 = ComposableLambdaKt.composableLambdaInstance(336796801, false, EmptyAppsContent.INSTANCE);
        lambda2 = ComposableLambdaKt.composableLambdaInstance(-766895062, false, EmptyStateLabel.INSTANCE);
        lambda3 = ComposableLambdaKt.composableLambdaInstance(-1830277891, false, ContentB.singletonsCLambda3);
    }
}
