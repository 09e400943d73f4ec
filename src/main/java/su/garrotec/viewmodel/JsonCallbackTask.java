/*
 * Defers handling a JSON response together with a result callback. invoke passes the captured json
 * and callback to one of three view-model methods chosen by classId and returns Unit.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class JsonCallbackTask implements Function0 {
    public final Function1 callback;
    public final JSONObject json;
    public final int classId;
    public final GarrotecViewModel viewModel;

    public JsonCallbackTask(GarrotecViewModel garrotecViewModel, JSONObject json, Function1 callback, int i) {
        this.classId = i;
        this.viewModel = garrotecViewModel;
        this.json = json;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // classId 0 calls onJoinRoomError, and 1 and 2 both call reportJsonError, so two values
        // share one handler. Every other value calls handleSubmitResponse.
        switch (this.classId) {
            case 0:
                {
                    Function1 onResult = this.callback;
                    this.viewModel.onJoinRoomError(this.json, onResult); return Unit.INSTANCE;
                }
            case 1:
                {
                    Function1 onResult = this.callback;
                    this.viewModel.reportJsonError(this.json, onResult); return Unit.INSTANCE;
                }
            case 2:
                {
                    Function1 onResult = this.callback;
                    this.viewModel.reportJsonError(this.json, onResult); return Unit.INSTANCE;
                }
            default:
                {
                    Function1 onResult = this.callback;
                    this.viewModel.handleSubmitResponse(this.json, onResult); return Unit.INSTANCE;
                }
        }
    }
}
