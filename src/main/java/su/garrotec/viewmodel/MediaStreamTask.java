/*
 * Defers delivering a string to a callback. classId 0, 1 and 2 route the captured text and
 * callback through three different ViewModelCallbacks helpers, and any other value calls the
 * callback with the text directly.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MediaStreamTask implements Function0 {
    public final Function1 callback;
    public final int classId;
    public final String text;

    public MediaStreamTask(int i, String text, Function1 callback) {
        this.classId = i;
        this.callback = callback;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The helper branches decide for themselves what the callback receives. Only the default
        // branch is shown here passing the text unchanged.
        switch (this.classId) {
            case 0:
                {
                    Function1 onResult = this.callback;
                    ViewModelCallbacks.invokeWithStreamOrEmpty(this.text, onResult); return Unit.INSTANCE;
                }
            case 1:
                {
                    Function1 onResult = this.callback;
                    ViewModelCallbacks.invokeWithStreamPrefix(this.text, onResult); return Unit.INSTANCE;
                }
            case 2:
                {
                    Function1 onResult = this.callback;
                    ViewModelCallbacks.invokeWithStreamId(this.text, onResult); return Unit.INSTANCE;
                }
            default:
                this.callback.invoke(this.text);
                return Unit.INSTANCE;
        }
    }
}
