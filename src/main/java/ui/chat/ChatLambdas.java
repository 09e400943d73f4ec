/*
 * Creates two untracked composable lambdas once at class load. Each is keyed by a fixed integer
 * and wraps a shared singleton INSTANCE.
 */
package ui.chat;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatLambdas {
    public static final ComposableLambda headerLambda=ComposableLambdaKt.composableLambdaInstance(-1035659984,false, AuthBackgroundHelper.INSTANCE);
    public static final ComposableLambda bubbleLambda=ComposableLambdaKt.composableLambdaInstance(1715414809,false, ChannelDialogCallback.INSTANCE);
}
