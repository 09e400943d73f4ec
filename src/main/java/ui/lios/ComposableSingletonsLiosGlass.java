/*
 * Holds one shared composable lambda whose body, LiosGlassLambda1, draws nothing and only opens
 * and closes trace events.
 */
package ui.lios;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletonsLiosGlass {

    public static final ComposableLambda glassLambda =
            ComposableLambdaKt.composableLambdaInstance(
                    -1976151068,
                    false,
                    LiosGlassLambda1.INSTANCE
            );
}
