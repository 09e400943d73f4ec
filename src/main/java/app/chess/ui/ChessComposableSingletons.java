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

    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-1047048435, false, SingletonLambda.textButtonLambda);

    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1333135954, false, PreviewLambdas.lambda3);

    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-1889437607, false, SingletonLambda.cellLambda);
}
