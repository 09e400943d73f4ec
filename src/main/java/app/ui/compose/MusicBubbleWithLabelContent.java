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
 * Like MusicBubbleContent, except that label, subtitle, tag and visibility are passed through from
 * the caller instead of being fixed.
 */
public final class MusicBubbleWithLabelContent implements Function2 {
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
    public final String label;
    public final Modifier modifier;
    public final String subtitle;
    public final String tag;
    public final boolean visible;

    public MusicBubbleWithLabelContent(MusicMessage music, boolean isMine, List items, Map reactionCounts, String myReaction, Function1 onSelect, Function2 onChange, boolean expanded, Function2 trailingContent, Function0 onDismiss, Function1 onItemChanged, String label, Modifier modifier, String subtitle, String tag, boolean visible) {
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
        this.label = label;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.tag = tag;
        this.visible = visible;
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
                ComposerKt.traceEventStart(-481815721, changedFlags, -1, "su.garrotec.ui.screens.MusicBubble.<anonymous> (MusicBubble.kt:226)");
            }
            // Every argument is passed on in order; the mask values must be kept in step with the
            // musicBubble signature.
            MusicBubbleKt.MusicBubble(this.music, this.isMine, this.items, this.reactionCounts, this.myReaction, this.onSelect, this.onChange, this.expanded, this.trailingContent, this.onDismiss, this.onItemChanged, this.label, this.modifier, this.subtitle, this.tag, this.visible, true, composer, 0, 1572864, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
