/*
 * Replays a DocumentsGlassKt.DocsTabs call with a captured tab list, selected index, selection
 * callback and trailing composable. Only the changed flags get bit 0 set through
 * updateChangedFlags; defaults is passed through unchanged, and invoke's integer argument is
 * ignored.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListContent implements Function2 {
    public final ArrayList values;
    public final int selectedIndex;
    public final Function1 action;
    public final ComposableLambda content;
    public final int changed;
    public final int defaults;

    public ListContent(ArrayList tabs, int selectedIndex, Function1 onSelect, ComposableLambda trailing, int i2, int i3) {
        this.values = tabs;
        this.selectedIndex = selectedIndex;
        this.action = onSelect;
        this.content = trailing;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        ArrayList tabs = this.values;
        Function1 onSelect = this.action;
        ComposableLambda trailing = this.content;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // trailing is cast to Function2 to fit the DocsTabs parameter, and the list passed is the
        // same object stored at construction, so changes made to it after construction are visible
        // on the next call.
        DocumentsGlassKt.DocsTabs(tabs, this.selectedIndex, onSelect, (kotlin.jvm.functions.Function2) trailing, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
