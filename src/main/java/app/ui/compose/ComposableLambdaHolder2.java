/*
 * Holds six composable lambdas, each built once when the class is first loaded and each wrapping a
 * body from ChannelScreenLambdas.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

// Cached composable lambda instances, keyed by their compose group keys.
public abstract class ComposableLambdaHolder2 {
    /**
     * The integer is the group key the runtime records for this lambda, and false creates it
     * untracked. The same pattern holds for every field below.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(118211173, false, ChannelScreenLambdas.lambda1Content);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-311447133, false, ChannelScreenLambdas.lambda2Content);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-81898390, false, ChannelScreenLambdas.lambda3Content);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-1450359000, false, ChannelScreenLambdas.lambda4Content);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-35891342, false, ChannelScreenLambdas.lambda5Content);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-1986833107, false, ChannelScreenLambdas.lambda6Content);
}
