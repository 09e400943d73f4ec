/*
 * Holds four composable lambdas as static singletons. Each is built once, at class load, by
 * composableLambdaInstance from a fixed integer key, a false flag and a body defined in another
 * class.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChannelLambdas {
    /**
     * Each key is passed as is to the runtime with the body object. None of the four is rebuilt
     * after class load, so every reader shares the same instance.
     */
    public static final ComposableLambda channelDialog = ComposableLambdaKt.composableLambdaInstance(780455618, false, AppThemePicker.channelCursorBright);

    public static final ComposableLambda channelEmpty = ComposableLambdaKt.composableLambdaInstance(1072841443, false, ObsoleteFormsMilestone.channelSearchBar);

    public static final ComposableLambda channelSubtitle = ComposableLambdaKt.composableLambdaInstance(1057260552, false, ChannelRoomForm.emptyChatSearchHint);

    public static final ComposableLambda channelTitle = ComposableLambdaKt.composableLambdaInstance(1642032202, false, ChannelRoomForm.copyText);
}
