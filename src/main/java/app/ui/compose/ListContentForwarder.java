/*
 * Redraws one of two list composables from a recompose scope, passing the captured list, selected
 * key and click callback along with the stored changed flags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restarter for list composables: kind 0 draws the channel category row, any other kind the
 * sticker pack tabs, both taking items, selected and click handler.
 */
public final class ListContentForwarder implements Function2 {
    public final int kind;
    /**
     * The same list reference is handed on at every replay.
     */
    public final List items;
    public final String selected;
    public final Function1 onItemClick;
    /**
     * Changed bits from the first call; bit 1 is added on replay.
     */
    public final int flags;

    public ListContentForwarder(List items, String selected, Function1 onItemClick, int flags, int kind) {
        this.kind = kind;
        this.items = items;
        this.selected = selected;
        this.onItemClick = onItemClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int kind = this.kind;
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        switch (kind) {
            case 0:
                // Bit 1 forces the row to recompose; the incoming changed argument is ignored.
                ChannelsNeonKt.channelCategoryRow(this.items, this.selected, this.onItemClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            default:
                // Same arguments and flag handling as the category row, in the same order.
                MessageContent.StickerPackTabs(this.items, this.selected, this.onItemClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
