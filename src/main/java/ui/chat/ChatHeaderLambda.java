/*
 * Holds every argument of a ChatNeonComponents.ChatTopBar call so the Compose runtime can re-run
 * that call when its scope recomposes. The constructor captures the values once. invoke replays
 * them unchanged with the supplied Composer and recomputes only the two changed masks.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChatHeaderLambda implements Function2 {
    public final String label;
    public final NeonPalette palette;
    public final Function0 onBack;
    public final Modifier modifier;
    public final Color color;
    public final int flags2;
    public final ComposableLambda status;
    public final float elevation;
    public final int flags;
    public final Function0 onAction;
    public final ComposableLambda leadingContent;
    public final ComposableLambda actions;
    public final String subtitle;

    /**
     * Some arguments are stored under other field names: avatar as leadingContent, onSubtitleClick
     * as onAction and f as elevation. invoke passes them back in constructor order, which matches
     * ChatTopBar's parameter order.
     */
    public ChatHeaderLambda(String title, NeonPalette neonPalette, Function0 onBack, Modifier modifier, float f, Color color, ComposableLambda avatar, ComposableLambda status, Function0 onSubtitleClick, String subtitleText, ComposableLambda actions, int flags, int flags2) {
        this.label = title;
        this.palette = neonPalette;
        this.onBack = onBack;
        this.modifier = modifier;
        this.elevation = f;
        this.color = color;
        this.leadingContent = avatar;
        this.status = status;
        this.onAction = onSubtitleClick;
        this.subtitle = subtitleText;
        this.actions = actions;
        this.flags = flags;
        this.flags2 = flags2;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // Bit 0 is set only on the first mask, the word Compose reads as a forced recomposition.
        // The second mask goes through updateChangedFlags without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags2);
        String subtitle = this.subtitle;
        ChatNeonComponents.ChatTopBar(this.label, this.palette, this.onBack, this.modifier, this.elevation, this.color, this.leadingContent, this.status, this.onAction, subtitle, this.actions, composer2, updateChangedFlags, updateChangedFlags2);
        return Unit.INSTANCE;
    }
}
