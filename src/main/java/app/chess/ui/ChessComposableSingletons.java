package app.chess.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Capture-free composable lambdas wrapped once so they are not reallocated on recomposition.
 */
public abstract class ChessComposableSingletons {

    /**
     * The key passed here matches the one the wrapped body uses when it starts its trace.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(336022350, false, PreviewLambdas.lambda1);

    // SingletonLambda's Kotlin bodies are composable lambdas already: wrapped again, their arity reads as 2 and a call
    // with an argument fails.
    public static final ComposableLambda lambda2 = (ComposableLambda) (Object) SingletonLambda.textButtonLambda;

    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1333135954, false, PreviewLambdas.lambda3);

    public static final ComposableLambda lambda4 = (ComposableLambda) (Object) SingletonLambda.cellLambda;
}
