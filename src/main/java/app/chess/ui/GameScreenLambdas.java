package app.chess.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds a composable lambda that takes no captures and is created once per process.
 */
public abstract class GameScreenLambdas {
    // The Kotlin body is a composable lambda already: wrapped again, its arity reads as 2 and a call with the piece fails.
    public static final ComposableLambda lambda1 = (ComposableLambda) (Object) SingletonLambda.charCellLambda;
}
