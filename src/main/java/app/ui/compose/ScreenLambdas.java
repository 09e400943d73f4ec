/*
 * Holds one composable lambda singleton, built at class load, that forwards its composer and
 * change flags to ClearSearchIcon2.INSTANCE.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenLambdas {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(-1711069981, false, (kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit>) (composer, changed) -> { ClearSearchIcon2.INSTANCE.invoke(composer, changed); return kotlin.Unit.INSTANCE; });
}
