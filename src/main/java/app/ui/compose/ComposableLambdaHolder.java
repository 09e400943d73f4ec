/*
 * Holds one composable lambda wrapping the composable returned by
 * BotLottieComposableKt.getBotLottieComposable, created once at class load and shared by all
 * callers.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdaHolder {
   public static final ComposableLambda composableLambda = ComposableLambdaKt.composableLambdaInstance(-820225723, false, BotLottieComposableKt.getBotLottieComposable());
}
