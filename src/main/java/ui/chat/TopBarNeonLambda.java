/*
 * Fills a top-bar slot with a NeonActionPill. The pill's elevation depends on the bar's state, and
 * its inner content is the captured lambda wrapped in ChatSlotLambda. The slot uses the standard
 * skip check and trace frame.
 */
package ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TopBarNeonLambda implements Function2 {
    public final NeonPalette colorScheme;
    public final boolean expanded;
    public final boolean compact;
    public final ComposableLambda content;

    public TopBarNeonLambda(NeonPalette neonPalette, boolean isExpanded, boolean isCompact, ComposableLambda composableLambda) {
        this.colorScheme = neonPalette;
        this.expanded = isExpanded;
        this.compact = isCompact;
        this.content = composableLambda;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        int intValue;
        Composer composer = (Composer) obj;
        intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(848930837, intValue, -1, "su.garrotec.ui.chat.ChatTopBarNeon.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatTopBarNeon.kt:212)");
            }
            // expanded takes priority over compact. Expanded gives 5 whether or not compact is
            // set, only compact gives 4, and neither gives 2.
            float elevation = ((float) (expanded ? 5 : (compact ? 4 : 2)));
            NeonPalette neonPalette = colorScheme;
            ComposableLambda content = this.content;
            // rememberComposableLambda keeps one lambda instance for this key across
            // recompositions and updates the block it wraps. As a result, the pill does not
            // receive a new content parameter on every pass.
            ChatNeonKt.NeonActionPill(neonPalette, null, elevation, (Function3) ComposableLambdaKt.rememberComposableLambda(-529868334, true, new ChatSlotLambda(content, 1), composer, 54), composer, 3072);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
