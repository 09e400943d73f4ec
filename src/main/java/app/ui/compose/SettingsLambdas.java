/*
 * Holds two shared composable lambda instances with fixed keys. The first wraps
 * ChatLambdaSource.INSTANCE, and the second wraps a content function from ChannelScreenLambdas.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsLambdas {

    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(2117185859, false, ChatLambdaSource.INSTANCE);

    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-775821039, false, ChannelScreenLambdas.secondSettingsContent);
}
