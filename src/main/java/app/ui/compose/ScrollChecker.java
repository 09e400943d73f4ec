/*
 * Gives a boolean derived from a LazyListState each time it is invoked, reading either the state's
 * scroll flag or its layout info as chosen by kind.
 */
package app.ui.compose;

import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.foundation.lazy.LazyListLayoutInfo;
import androidx.compose.foundation.lazy.LazyListState;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ScrollChecker implements Function0 {
    // 0: whether the list is scrolling, otherwise whether the end of the list is out of view
    public final int kind;
    public final LazyListState listState;

    public ScrollChecker(LazyListState lazyListState, int kind) {
        this.kind = kind;
        this.listState = lazyListState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:

            return this.listState.isScrollInProgress();
            // Any kind other than 0 ends up in this branch.
            default:

            LazyListLayoutInfo lazyListLayoutInfo = this.listState.getLayoutInfo();
            LazyListItemInfo lazyListItemInfoLastOrNull = CollectionsKt.lastOrNull(lazyListLayoutInfo.getVisibleItemsInfo());
            // True only when the list has items and the last visible index is below the total
            // minus 2. With 10 items, a last visible index of 7 gives true and 8 gives false. An
            // empty list gives false. When there are items but none are visible, index 0 is used,
            // so 3 or more items give true.
            return Boolean.valueOf((lazyListLayoutInfo.getTotalItemsCount() <= 0 || (lazyListItemInfoLastOrNull != null ? lazyListItemInfoLastOrNull.getIndex() : 0) >= lazyListLayoutInfo.getTotalItemsCount() - 2) ? false : true);
        }
    }
}
