package app.chess.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds a composable lambda that takes no captures and is created once per process.
 */
public abstract class GameScreenLambdas {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(1933594043, false, SingletonLambda.charCellLambda);
}
