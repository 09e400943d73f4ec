/*
 * Restart lambda for a music message bubble: when Compose recomposes this scope, it calls
 * MusicBubble again with every captured argument. The first seventeen fields are the bubble's
 * arguments in call order. The last three are masks Compose uses to track which parameters changed
 * and which fall back to defaults. Each variant runs the same code, so the variant only tells
 * instances apart.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MusicBubbleScopeUpdate implements Function2{
public final int variant;
public final MusicMessage music;
public final boolean isMine;
public final List items;
public final Map reactionCounts;
public final String myReaction;
public final Function1 onLike;
public final Function2 onChange;
public final boolean showTime;
public final Function2 onComment;
public final Function0 onOpenPlayer;
public final Function1 prepareFile;
public final String playback;
public final Modifier modifier;
public final String senderName;
public final String senderColor;
public final boolean skipThrow;
public final boolean prepared;
/**
 * Compose spreads the changed state of many parameters over several ints, so seventeen arguments
 * need two masks; only the first carries the force bit.
 */
public final int changedFlags;
public final int changedFlags2;
/**
 * Default mask passed through unchanged; a set bit tells MusicBubble to use that parameter's
 * default value instead of the captured one.
 */
public final int flags;

public MusicBubbleScopeUpdate(
    MusicMessage music,
    boolean isMine,
    List items,
    Map reactionCounts,
    String myReaction,
    Function1 onLike,
    Function2 onChange,
    boolean showTime,
    Function2 onComment,
    Function0 onOpenPlayer,
    Function1 prepareFile,
    String playback,
    Modifier modifier,
    String senderName,
    String senderColor,
    boolean skipThrow,
    boolean prepared,
    int changedFlags,
    int changedFlags2,
    int flags,
    int variant
) {
    this.variant = variant;
    this.music = music;
    this.isMine = isMine;
    this.items = items;
    this.reactionCounts = reactionCounts;
    this.myReaction = myReaction;
    this.onLike = onLike;
    this.onChange = onChange;
    this.showTime = showTime;
    this.onComment = onComment;
    this.onOpenPlayer = onOpenPlayer;
    this.prepareFile = prepareFile;
    this.playback = playback;
    this.modifier = modifier;
    this.senderName = senderName;
    this.senderColor = senderColor;
    this.skipThrow = skipThrow;
    this.prepared = prepared;
    this.changedFlags = changedFlags;
    this.changedFlags2 = changedFlags2;
    this.flags = flags;
}

@Override
public final Object invoke(Object target, Object state) {
    int flags = this.variant;
    Composer thisRef = (Composer) target;
    // Every variant recomposes the same bubble with updated changed-flags.
    switch (flags) {
        case 0: {
            ((Integer) state).getClass();
            // OR-ing 1 into the first mask forces the call, for example 0x10 becomes 0x11. The
            // second mask is only converted, because the force bit lives in the first.
            int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
            // The argument order must match MusicBubble's parameter order exactly, because both
            // changed masks and the default mask address parameters by position.
            MusicBubbleKt.MusicBubble(this.music, this.isMine, this.items, this.reactionCounts, this.myReaction, this.onLike, this.onChange, this.showTime, this.onComment, this.onOpenPlayer, this.prepareFile, this.playback, this.modifier, this.senderName, this.senderColor, this.skipThrow, this.prepared, thisRef, updateChangedFlags, updateChangedFlags2, this.flags);
            return Unit.INSTANCE;
        }
        case 1: {
            ((Integer) state).getClass();
            // Same forcing as variant 0: bit 0 is set on the first mask only.
            int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
            MusicBubbleKt.MusicBubble(this.music, this.isMine, this.items, this.reactionCounts, this.myReaction, this.onLike, this.onChange, this.showTime, this.onComment, this.onOpenPlayer, this.prepareFile, this.playback, this.modifier, this.senderName, this.senderColor, this.skipThrow, this.prepared, thisRef, updateChangedFlags3, updateChangedFlags4, this.flags);
            return Unit.INSTANCE;
        }
        default: {
            ((Integer) state).getClass();
            // The same forcing applies to any variant above 1.
            int updateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
            int updateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags2);
            MusicBubbleKt.MusicBubble(this.music, this.isMine, this.items, this.reactionCounts, this.myReaction, this.onLike, this.onChange, this.showTime, this.onComment, this.onOpenPlayer, this.prepareFile, this.playback, this.modifier, this.senderName, this.senderColor, this.skipThrow, this.prepared, thisRef, updateChangedFlags5, updateChangedFlags6, this.flags);
            return Unit.INSTANCE;
        }
    }
}
}
