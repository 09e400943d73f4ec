/*
 * Receives a picked content Uri and, unless it is null, launches a coroutine that handles it with
 * the context, the shared MutableState and the view model. kind selects the task: 0 runs
 * AttachmentUploader and 1 runs UriBytesLoader on Dispatchers.IO, and any other value runs
 * UriAttachmentTask in the scope's own context. invoke returns as soon as the coroutine is
 * launched and never waits for it to finish.
 */
package app.ui.compose;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class UriPickerCallback implements Function1 {
    public final int kind;
    /**
     * Owns the launched tasks, so cancelling this scope cancels any task still running.
     */
    public final CoroutineScope scope;
    public final Context context;
    public final GarrotecViewModel viewModel;
    public final MutableState state;

    /**
     * Parameters arrive in a different order from the fields, and the final int becomes kind.
     */
    public UriPickerCallback(CoroutineScope compositionCoroutineScope, Context context, GarrotecViewModel viewModel, MutableState mutableState, int i) {
        this.kind = i;
        this.scope = compositionCoroutineScope;
        this.context = context;
        this.viewModel = viewModel;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Uri it = (Uri) obj;
                // A null Uri ends the call with no coroutine launched.
                if (it == null) {
                    return Unit.INSTANCE;
                }
                // Dispatchers.IO runs the task on a pool meant for blocking work, away from the
                // thread that calls invoke.
                BuildersKt.launch(this.scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new AttachmentUploader(this.context, it, this.state, null, this.viewModel));
                return Unit.INSTANCE;
            case 1:
                Uri uri = (Uri) obj;
                if (uri == null) {
                    return Unit.INSTANCE;
                }
                BuildersKt.launch(this.scope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new UriBytesLoader(this.context, uri, this.state, null, this.viewModel));
                return Unit.INSTANCE;
            default:
                Uri it2 = (Uri) obj;
                if (it2 == null) {
                    return Unit.INSTANCE;
                }
                // Launched with the scope's default context
                BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UriAttachmentTask(this.context, it2, this.state, null, this.viewModel));
                return Unit.INSTANCE;
        }
    }
}
