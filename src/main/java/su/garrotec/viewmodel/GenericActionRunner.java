/*
 * Defers one of three progress or count updates, reading the untyped value as a List, Set or
 * Function1 according to kind. A value of the wrong type fails with ClassCastException when invoke
 * runs.
 */
package su.garrotec.viewmodel;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the callback selected by kind; value holds a List, Set or Function1 depending on kind.
public final class GenericActionRunner implements Function0 {
    public final int index;
    public final int kind;
    public final GarrotecViewModel model;
    public final Object value;

    public GenericActionRunner(GarrotecViewModel model, int index, Object value, int kind) {
        this.kind = kind;
        this.model = model;
        this.index = index;
        this.value = value;
    }

    /**
     * Fixes kind to 1, so the set is always read by the chat deletion branch.
     */
    public GenericActionRunner(GarrotecViewModel model, Set set, int index) {
        this.kind = 1;
        this.model = model;
        this.value = set;
        this.index = index;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Maps a finished item into the 0.05 to 0.8 range. With index 1 of 4 items, 2 / 4
                // * 0.75 + 0.05 gives 0.425, and the last item reaches 0.8. Math.max keeps the
                // divisor at least 1 for an empty list.
                this.model.setUploadProgress((this.index + 1) / (float) Math.max(((List) this.value).size(), 1) * 0.75f + 0.05f); return kotlin.Unit.INSTANCE;
            case 1:
                // Counts the set size plus index plus one, so a set of 3 with index 2 reports 6.
                this.model.setChatDeletionCompleted(((Set) this.value).size() + this.index + 1); return kotlin.Unit.INSTANCE;
            default:
                // Shows the count in a toast first, then passes the same number, boxed as an
                // Integer, to the callback.
                this.model.setToast("Зашифровано документов: " + this.index); ((Function1) this.value).invoke(this.index); return kotlin.Unit.INSTANCE;
        }
    }
}
