package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenLambdas {
    /**
     * Singleton composable wrapper; the key must stay stable for recomposition to match it.
     */
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(-1711069981, false, ClearSearchIcon2.instance);
}
