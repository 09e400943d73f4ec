/*
 * Holds three composable lambdas created once when the class loads; each wraps a lambda object
 * under its own fixed key with tracking turned off, so callers reuse the same instances.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableConstants {
    public static final ComposableLambda contentPrimary = ComposableLambdaKt.composableLambdaInstance(-1328266683, false, PrimaryContentLambda.INSTANCE);
    public static final ComposableLambda contentSecondary = ComposableLambdaKt.composableLambdaInstance(-1778919652, false, SecondaryContentLambda.INSTANCE);
    public static final ComposableLambda contentTertiary = ComposableLambdaKt.composableLambdaInstance(1349260163, false, ChannelScreenLambdas.TERTIARY_CONTENT);
}
