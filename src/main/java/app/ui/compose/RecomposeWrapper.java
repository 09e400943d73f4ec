/*
 * Keeps the arguments of one albumDeck call, including two composable content lambdas, so the
 * Compose runtime can re-run it. invoke replays them with the given Composer and returns Unit. It
 * forces the restart by setting bit 0 of the stored flags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RecomposeWrapper implements Function2 {
    public final String label;
    public final List items;
    /**
     * Index and fraction are final primitives, so a restart replays the captured values rather
     * than reading fresh state.
     */
    public final int index;
    public final float fraction;
    public final Function1 onSelect;
    public final ComposableLambda content;
    public final ComposableLambda extraContent;
    public final int changed;

    public RecomposeWrapper(String label, List items, int index, float fraction, Function1 onSelect, ComposableLambda content, ComposableLambda extraContent, int changed) {
        this.label = label;
        this.items = items;
        this.index = index;
        this.fraction = fraction;
        this.onSelect = onSelect;
        this.content = content;
        this.extraContent = extraContent;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        MediaCardStack.albumDeck(this.label, this.items, this.index, this.fraction, this.onSelect, this.content, this.extraContent, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
