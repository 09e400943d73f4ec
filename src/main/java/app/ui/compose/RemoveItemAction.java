/*
 * Removes the element at a fixed position from the list held in a MutableState and stores a new
 * list, so state observers see a new object instead of an in-place edit. Kinds 0 and 1 build the
 * copy by filtering out the position; any other kind copies the whole list and removes by index.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class RemoveItemAction implements Function0 {
    public final int kind;
    public final int index;
    public final MutableState state;

    public RemoveItemAction(MutableState mutableState, int i, int i2) {
        this.kind = i2;
        this.state = mutableState;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                List list = ChatFormatter.dateFormatPatterns;
                MutableState itemsState = this.state;
                int i = this.index;
                Iterable items = (List) itemsState.getValue();
                ArrayList arrayList = new ArrayList();
                int i2 = 0;
                // Positions are counted by hand. For items [a, b, c] and index 1, the copy is [a,
                // c]. An index outside 0 to size minus 1 matches nothing, so the state gets an
                // unchanged copy.
                for (Object obj : items) {
                    int i3 = i2 + 1;
                    // The counter turns negative only after passing the largest int value, and
                    // throwIndexOverflow turns that into an exception.
                    if (i2 < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    if (i2 != i) {
                        arrayList.add(obj);
                    }
                    i2 = i3;
                }
                // A new list is stored even when nothing was removed, so setting the state still
                // replaces the held object.
                itemsState.setValue(arrayList);
                return Unit.INSTANCE;
            case 1:
                MutableState itemsState2 = this.state;
                int i4 = this.index;
                Iterable items2 = (List) itemsState2.getValue();
                ArrayList arrayList2 = new ArrayList();
                int i5 = 0;
                for (Object obj2 : items2) {
                    int i6 = i5 + 1;
                    if (i5 < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }
                    if (i5 != i4) {
                        arrayList2.add(obj2);
                    }
                    i5 = i6;
                }
                itemsState2.setValue(arrayList2);
                return Unit.INSTANCE;
            default:
                // Here the index must be in range. remove with an int argument removes by position
                // and throws IndexOutOfBoundsException otherwise, unlike the filtering branches.
                List mutableList = CollectionsKt.toMutableList((List) this.state.getValue());
                mutableList.remove(this.index);
                this.state.setValue(mutableList);
                return Unit.INSTANCE;
        }
    }
}
