/*
 * Replays the alternates popup when called with a Composer and an ignored int, using a stored
 * AltPopup, list of items and alpha. Both kinds make the same showAlternates call. Each passes the
 * stored flags with 1 ORed in, through updateChangedFlags, so kind does not change the output.
 */
package keyboard.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ListComposable implements Function2 {
    public final int kind;
    public final AltPopup owner;
    public final List items;
    public final float alpha;
    public final int flags;

    /**
     * The fourth argument is the flag value and the fifth is the kind.
     */
    public ListComposable(AltPopup altPopup, List list, float f, int i, int i2) {
        this.kind = i2;
        this.owner = altPopup;
        this.items = list;
        this.alpha = f;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                KeyboardViews.showAlternates(this.owner, this.items, this.alpha, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                KeyboardViews.showAlternates(this.owner, this.items, this.alpha, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
