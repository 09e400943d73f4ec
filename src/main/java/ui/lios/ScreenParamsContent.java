package ui.lios;

import store.AppStat;
import store.StoreEntry;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Вызов StoreRow с сохранёнными аргументами. */
public final class ScreenParamsContent implements Function2 {
    public final StoreEntry state;
    public final AppStat stat;
    public final String title;
    public final long color;
    public final int index;
    public final Function0 onClick;
    public final int changed;
    public final int flags;

    public ScreenParamsContent(StoreEntry state, AppStat stat, String title, long color, int index, Function0 onClick, int changed, int flags) {
        this.state = state;
        this.stat = stat;
        this.title = title;
        this.color = color;
        this.index = index;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object intermediate) {
        Composer composer1 = (Composer) composer;
        ((Number) intermediate).intValue();
        // Here changed, not flags, is the value that gets the forced-recomposition bit. flags is
        // passed last as StoreRow's defaults mask, so swapping the two changes both meanings.
        final int updated = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        LiosScreensKt.StoreRow(this.state, this.stat, this.title, this.color, this.index, this.onClick, composer1, updated, this.flags);
        return Unit.INSTANCE;
    }
}
