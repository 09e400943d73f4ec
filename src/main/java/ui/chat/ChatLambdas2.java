/*
 * Builds one untracked composable lambda at class load from the BodyLambdas singleton, under a
 * fixed integer key.
 */
package ui.chat;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatLambdas2 {
    public static final ComposableLambda bodyLambda=ComposableLambdaKt.composableLambdaInstance(1771233312,false, BodyLambdas.INSTANCE);
}
