/*
 * Click action for stepping through search results in a message list: mode 0 moves one result back
 * and any other mode moves one forward. Both paths hand the list scroll state, the current result
 * index, the two highlight states, the coroutine scope and the view model to
 * MessageDialogs.moveSearchResult, so the navigation itself happens there.
 */
package app.ui.compose;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ListScrollAction implements Function0 {

    /**
     * Maps to the step: 0 gives -1, any other value gives +1, so mode 1 and mode 5 both move
     * forward.
     */
    public final int mode;

    public final GarrotecViewModel viewModel;

    public final CoroutineScope scope;

    /**
     * Current search result index, shared with the caller and passed straight through to
     * moveSearchResult.
     */
    public final MutableIntState indexState;

    public final LazyListState listState;

    public final MutableState highlightId;

    public final MutableState highlightAt;

    /**
     * Constructor order differs from the fields: the list state comes second and the view model
     * last.
     */
    public ListScrollAction(int mode, LazyListState lazyListState, MutableIntState resultIndex, MutableState highlightId, MutableState highlightAt, CoroutineScope compositionCoroutineScope, GarrotecViewModel garrotecViewModel) {
        this.mode = mode;
        this.viewModel = garrotecViewModel;
        this.scope = compositionCoroutineScope;
        this.indexState = resultIndex;
        this.listState = lazyListState;
        this.highlightId = highlightId;
        this.highlightAt = highlightAt;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                GarrotecViewModel garrotecViewModel = this.viewModel;
                CoroutineScope compositionCoroutineScope = this.scope;
                MutableIntState mutableIntState = this.indexState;
                // Step -1, toward the previous result.
                MessageDialogs.moveSearchResult(-1, this.listState, mutableIntState, this.highlightId, this.highlightAt, compositionCoroutineScope, garrotecViewModel);
                return Unit.INSTANCE;
            default:
                GarrotecViewModel garrotecViewModel2 = this.viewModel;
                CoroutineScope compositionCoroutineScope2 = this.scope;
                MutableIntState mutableIntState2 = this.indexState;
                // Step +1, toward the next result.
                MessageDialogs.moveSearchResult(1, this.listState, mutableIntState2, this.highlightId, this.highlightAt, compositionCoroutineScope2, garrotecViewModel2);
                return Unit.INSTANCE;
        }
    }
}
