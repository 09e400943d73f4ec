package ui.lios;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import store.StoreEntry;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class IndexToggleAction implements Function0 {
    public final int index;
    public final CoroutineScope coroutineScope;
    public final MutableState selected;
    public final StoreEntry store;
    public final MutableState messageState;

    public IndexToggleAction(int i, CoroutineScope coroutineScope, MutableState ratingState, StoreEntry storeEntry, MutableState messageState) {
        this.index = i;
        this.coroutineScope = coroutineScope;
        this.selected = ratingState;
        this.store = storeEntry;
        this.messageState = messageState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The selected index and the captured index are compared at tap time. 0 means nothing is
        // selected.
        int intValue = ((Number) this.selected.getValue()).intValue();
        int i = this.index;
        // повторное нажатие на выбранный индекс сбрасывает выбор
        if (intValue == i) {
            i = 0;
        }
        // The update runs in ReviewSubmitter launched on coroutineScope. It receives the resolved
        // index, so state changes only after that work runs.
        BuildersKt.launch(this.coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ReviewSubmitter(i, this.store, this.selected, this.messageState));
        return Unit.INSTANCE;
    }
}
