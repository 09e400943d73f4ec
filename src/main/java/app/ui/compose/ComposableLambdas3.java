/*
 * Holds six composable lambdas, each created once when the class loads and wrapping a shared body
 * object under a fixed integer key. The false argument marks them as untracked, which fits bodies
 * held as singleton or static instances rather than capturing per-call values.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas3 {
    /**
     * Each key equals the number in its field name; keys need to stay distinct so Compose can tell
     * these groups apart.
     */
    public static final ComposableLambda lambdaNeg976961780 = ComposableLambdaKt.composableLambdaInstance(-976961780, false, ComposableBodyNeg976961780.INSTANCE);
    public static final ComposableLambda lambdaNeg1211675729 = ComposableLambdaKt.composableLambdaInstance(-1211675729, false, StaticComposableBodies.bodyNeg1211675729);
    public static final ComposableLambda lambdaNeg227946186 = ComposableLambdaKt.composableLambdaInstance(-227946186, false, ComposableBodyNeg227946186.INSTANCE);
    public static final ComposableLambda lambdaNeg193122249 = ComposableLambdaKt.composableLambdaInstance(-193122249, false, SharedComposableBodies.bodyNeg193122249);
    public static final ComposableLambda lambda1784219948 = ComposableLambdaKt.composableLambdaInstance(1784219948, false, ComposableBody1784219948.INSTANCE);
    public static final ComposableLambda lambda1369080561 = ComposableLambdaKt.composableLambdaInstance(1369080561, false, ComposableBody1369080561.INSTANCE);
}
