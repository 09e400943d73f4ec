/*
 * Builds four composable lambdas once, when the class loads, each under its own fixed key. Each
 * wraps a body taken from ContentLambdas, DialogLambdaSource or LambdaHolder and passes false for
 * tracking. Callers reuse these fields instead of creating new lambda objects on every
 * composition.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaRegistry {
    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(161181890, false, ContentLambdas.content);
    public static final ComposableLambda dialogPrimaryLambda = ComposableLambdaKt.composableLambdaInstance(-1418043225, false, DialogLambdaSource.primary);
    public static final ComposableLambda holderLambda = ComposableLambdaKt.composableLambdaInstance(318889297, false, LambdaHolder.INSTANCE);
    public static final ComposableLambda dialogSecondaryLambda = ComposableLambdaKt.composableLambdaInstance(1605040525, false, DialogLambdaSource.secondary);
}
