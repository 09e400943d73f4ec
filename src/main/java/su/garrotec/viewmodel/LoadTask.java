/*
 * Defers a notification that needs only a callback. invoke passes the captured callback to the
 * static ViewModelCallbacks helper chosen by index and returns Unit, with no view model involved.
 * Each helper decides what value the callback receives.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the callback-only step chosen by index.
public final class LoadTask implements Function0 {

    /**
     * Index selects the helper; 13 and above, and negatives, reach onShareFailure.
     */
    public final int index;
    /**
     * The callback is the only argument given to any helper. This class never calls it directly.
     */
    public final Function1 callback;

    public LoadTask(Function1 callback, int index) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // Cases 8 and 9, and cases 10 to 12, are different helpers with similar-sounding names. A
        // creator must pick the exact index rather than any index with a similar-sounding name.
        switch (index) {
            case 0: {
                ViewModelCallbacks.reportFolderProgress(this.callback); return Unit.INSTANCE;
            }
            case 1: {
                ViewModelCallbacks.reportNotDeleted(this.callback); return Unit.INSTANCE;
            }
            case 2: {
                ViewModelCallbacks.invokeWithEmptyString(this.callback); return Unit.INSTANCE;
            }
            case 3: {
                ViewModelCallbacks.notifyEmpty(this.callback); return Unit.INSTANCE;
            }
            case 4: {
                ViewModelCallbacks.deliverEmpty(this.callback); return Unit.INSTANCE;
            }
            case 5: {
                ViewModelCallbacks.invokeWithNull(this.callback); return Unit.INSTANCE;
            }
            case 6: {
                ViewModelCallbacks.notifyRenameFailure(this.callback); return Unit.INSTANCE;
            }
            case 7: {
                ViewModelCallbacks.notifyNoReply(this.callback); return Unit.INSTANCE;
            }
            case 8: {
                ViewModelCallbacks.failWithoutError(this.callback); return Unit.INSTANCE;
            }
            case 9: {
                ViewModelCallbacks.failQuietly(this.callback); return Unit.INSTANCE;
            }
            case 10: {
                ViewModelCallbacks.onSuccess(this.callback); return Unit.INSTANCE;
            }
            case 11: {
                ViewModelCallbacks.succeedQuietly(this.callback); return Unit.INSTANCE;
            }
            case 12: {
                ViewModelCallbacks.completeSuccess(this.callback); return Unit.INSTANCE;
            }
            default: {
                ViewModelCallbacks.onShareFailure(this.callback); return Unit.INSTANCE;
            }
        }
    }
}
