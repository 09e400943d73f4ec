/*
 * Holds four composable lambdas built once when the class loads, each wrapping a singleton content
 * object under a fixed key. The false flag marks them as not tracked, so they act as shared,
 * unchanging pieces of UI.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas6 {
    public static final ComposableLambda primaryLambda = ComposableLambdaKt.composableLambdaInstance(-811400272, false, PrimaryLambdaContent.INSTANCE);
    public static final ComposableLambda secondaryLambda = ComposableLambdaKt.composableLambdaInstance(172946619, false, SecondaryLambdaContent.INSTANCE);
    public static final ComposableLambda tertiaryLambda = ComposableLambdaKt.composableLambdaInstance(-874476900, false, TertiaryLambdaContent.INSTANCE);
    public static final ComposableLambda quaternaryLambda = ComposableLambdaKt.composableLambdaInstance(-443283304, false, DocumentMoveIconLambda.INSTANCE);
}
