/*
 * Exposes one shared ComposableLambda, taken from ComposableLambdaHolder, both as a static field
 * and through a static getter.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;

public abstract class AuthUiUtils {
    public static final ComposableLambda lambda = ComposableLambdaHolder.composableLambda;

    public static final ComposableLambda getLambda() {
        return lambda;
    }
}
