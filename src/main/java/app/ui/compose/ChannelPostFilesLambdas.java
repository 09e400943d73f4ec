/*
 * Holds one shared composable lambda wrapping RemoveFileIconLambda.INSTANCE, under the same key
 * 431550340 that lambda passes to its trace events.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChannelPostFilesLambdas {

    /** lambda-1: иконка "Убрать файл". */
    public static final ComposableLambda postFilesLambda =
        ComposableLambdaKt.composableLambdaInstance(431550340,
            false, RemoveFileIconLambda.INSTANCE);
}
