/*
 * Holds shared composable lambda instances for chat screens, each wrapping a function object under
 * a fixed integer key so the same instance is reused instead of being recreated on every
 * composition.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatComposableLambdas {

    /**
     * The false argument creates the lambda untracked; each key must stay unique among these
     * instances because it identifies the lambda's group.
     */
    public static final ComposableLambda backArrowIcon = ComposableLambdaKt.composableLambdaInstance(1040876499, false, ChannelCommentsSingletons.backArrowIcon);

    /**
     * clearIcon and searchIcon wrap standalone singletons, while the other fields take their
     * bodies from ChannelCommentsSingletons.
     */
    public static final ComposableLambda clearIcon = ComposableLambdaKt.composableLambdaInstance(2045635864, false, CloseIconComposable.INSTANCE);

    public static final ComposableLambda searchIcon = ComposableLambdaKt.composableLambdaInstance(397260975, false, SearchIconLambda.INSTANCE);

    public static final ComposableLambda onlineStatus = ComposableLambdaKt.composableLambdaInstance(-546653487, false, ChannelCommentsSingletons.onlineStatus);

    public static final ComposableLambda messageLongItemSwitch = ComposableLambdaKt.composableLambdaInstance(132092628, false, ChannelCommentsSingletons.messageLongItemSwitch);

    public static final ComposableLambda stickerGrid = ComposableLambdaKt.composableLambdaInstance(1813749814, false, ChannelCommentsSingletons.stickerGrid);

    public static final ComposableLambda listItem = ComposableLambdaKt.composableLambdaInstance(328929273, false, ChannelCommentsSingletons.listItem);

    public static final ComposableLambda bookmarksIcon = ComposableLambdaKt.composableLambdaInstance(830128045, false, ChannelCommentsSingletons.bookmarksIcon);

    public static final ComposableLambda boldTitle = ComposableLambdaKt.composableLambdaInstance(-153269584, false, ChannelCommentsSingletons.boldTitle);
}
