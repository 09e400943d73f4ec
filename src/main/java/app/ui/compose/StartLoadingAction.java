/*
 * Starts a video trim job. invoke marks loading as true, reads the start and end of a float range
 * held in a Compose state, and truncates both to longs. It then launches a VideoTrimJob in the
 * stored scope with those bounds plus the output path, callback, context, index, wake-lock token
 * state and the loading state itself. invoke returns as soon as the coroutine is launched, before
 * any trimming is done.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.ClosedFloatingPointRange;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class StartLoadingAction implements Function0 {
    public final CoroutineScope $scope;
    public final Function2 $callback;
    public final int $index;
    public final String $outputPath;
    public final MutableState $state;
    /**
     * Holds the float range whose start and end become the trim bounds; invoke reads it once for
     * each bound.
     */
    public final MutableState $state$delegate;
    public final MutableLongState $wakeLockToken;
    public final Context $context;

    public StartLoadingAction(
            CoroutineScope taskScope,
            MutableState loadingState,
            MutableState rangeState,
            String str,
            Function2 callback,
            Context context,
            int i,
            MutableLongState mutableLongState) {
        this.$scope = taskScope;
        this.$state = loadingState;
        this.$state$delegate = rangeState;
        this.$outputPath = str;
        this.$callback = callback;
        this.$context = context;
        this.$index = i;
        this.$wakeLockToken = mutableLongState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Set before the launch, so the loading flag is already true when the job starts.
        this.$state.setValue(Boolean.TRUE);
        MutableState rangeState = this.$state$delegate;
        // The state must hold a ClosedFloatingPointRange of numbers. The long cast truncates
        // toward zero, so a range of 2.7f to 15.9f gives start 2 and end 15, and NaN would give 0.
        long floatValue = (long) ((Number) ((ClosedFloatingPointRange) rangeState.getValue()).getStart()).floatValue();
        long floatValue2 = (long) ((Number) ((ClosedFloatingPointRange) rangeState.getValue()).getEndInclusive()).floatValue();
        String str = this.$outputPath;
        BuildersKt.launch(
                this.$scope,
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new VideoTrimJob(
                        floatValue,
                        floatValue2,
                        str,
                        this.$callback,
                        this.$context,
                        this.$index,
                        this.$wakeLockToken,
                        this.$state,
                        null));
        return Unit.INSTANCE;
    }
}
