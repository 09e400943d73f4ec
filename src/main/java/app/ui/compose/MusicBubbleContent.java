/*
 * Composable content that forwards its twelve captured values to MusicBubbleKt.MusicBubble and
 * fills the remaining parameters with constants. Every field is set once in the constructor and
 * read only inside invoke, so the bubble is drawn from the same captured values until a new
 * instance is created.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Renders the music bubble with an empty playback, no senderName or senderColor, and skipThrow set to true.
 */
public final class MusicBubbleContent implements Function2 {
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
    public final Modifier modifier;

    public MusicBubbleContent(MusicMessage music, boolean isMine, List items, Map reactionCounts, String myReaction, Function1 onLike, Function2 onChange, boolean showTime, Function2 onComment, Function0 onOpenPlayer, Function1 prepareFile, Modifier modifier) {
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
        this.modifier = modifier;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // When the change flags report nothing changed and skipping is allowed, MusicBubble is not
        // called.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2066360477, changedFlags, -1, "su.garrotec.ui.screens.MusicBubble.<anonymous> (MusicBubble.kt:204)");
            }
            // The call passes the eleven captured values first, then an empty string, the
            // modifier, two nulls, and true followed by false. The final false is where
            // MusicBubbleWithLabelContent passes true.
            MusicBubbleKt.MusicBubble(this.music, this.isMine, this.items, this.reactionCounts, this.myReaction, this.onLike, this.onChange, this.showTime, this.onComment, this.onOpenPlayer, this.prepareFile, "", this.modifier, null, null, true, false, composer, 0, 196656, 90112);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
