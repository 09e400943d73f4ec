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
 * Renders the music bubble with an empty label, no subtitle or tag, and visible set to true.
 */
public final class MusicBubbleContent implements Function2 {
    public final MusicMessage music;
    public final boolean isMine;
    public final List items;
    public final Map reactionCounts;
    public final String myReaction;
    public final Function1 onSelect;
    public final Function2 onChange;
    public final boolean expanded;
    public final Function2 trailingContent;
    public final Function0 onDismiss;
    public final Function1 onItemChanged;
    public final Modifier modifier;

    public MusicBubbleContent(MusicMessage music, boolean isMine, List items, Map reactionCounts, String myReaction, Function1 onSelect, Function2 onChange, boolean expanded, Function2 trailingContent, Function0 onDismiss, Function1 onItemChanged, Modifier modifier) {
        this.music = music;
        this.isMine = isMine;
        this.items = items;
        this.reactionCounts = reactionCounts;
        this.myReaction = myReaction;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.expanded = expanded;
        this.trailingContent = trailingContent;
        this.onDismiss = onDismiss;
        this.onItemChanged = onItemChanged;
        this.modifier = modifier;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // Skips recomposition when no input changed and the composer allows skipping.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2066360477, changedFlags, -1, "su.garrotec.ui.screens.MusicBubble.<anonymous> (MusicBubble.kt:204)");
            }
            // The trailing integers are Compose change and default masks; they must match the
            // parameter order of musicBubble if it changes.
            MusicBubbleKt.MusicBubble(this.music, this.isMine, this.items, this.reactionCounts, this.myReaction, this.onSelect, this.onChange, this.expanded, this.trailingContent, this.onDismiss, this.onItemChanged, "", this.modifier, null, null, true, false, composer, 0, 196656, 90112);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
