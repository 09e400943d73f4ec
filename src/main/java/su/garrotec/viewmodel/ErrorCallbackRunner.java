package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the failure handler selected by kind with the error and its callback.
public final class ErrorCallbackRunner implements Function0 {
    public final Function1 callback;
    public final Exception error;
    public final int kind;
    public final GarrotecViewModel model;

    /**
     * The error and callback are passed through unchanged to the selected failure handler; this
     * class never inspects or catches the error itself.
     */
    public ErrorCallbackRunner(GarrotecViewModel model, Exception error, Function1 callback, int kind) {
        this.kind = kind;
        this.model = model;
        this.error = error;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Cases cover kinds 0 to 16 by operation name; any other value, including negative ones,
        // reaches the updateMyProfile failure handler.
        switch (this.kind) {
            case 0:
                return GarrotecViewModel$addChannelAvatar$2.onFailure(this.model, this.error, this.callback);
            case 1:
                return GarrotecViewModel$addMyAvatar$2.onFailure(this.model, this.error, this.callback);
            case 2:
                return GarrotecViewModel$createChannelGroupChat$2.onFailure(this.model, this.error, this.callback);
            case 3:
                return GarrotecViewModel$createChannelGroupPoll$2.onFailure(this.model, this.error, this.callback);
            case 4:
                return GarrotecViewModel$joinRoomByCode$2.onFailure(this.model, this.error, this.callback);
            case 5:
                return GarrotecViewModel$publishPost$2.onFailure(this.model, this.error, this.callback);
            case 6:
                return GarrotecViewModel$publishPostWithMedia$2.onFailure(this.model, this.error, this.callback);
            case 7:
                return GarrotecViewModel$removeChannelAvatar$2.onFailure(this.model, this.error, this.callback);
            case 8:
                return GarrotecViewModel$removeMyAvatar$2.onFailure(this.model, this.error, this.callback);
            case 9:
                return GarrotecViewModel$removeMyProfileCover$2.onFailure(this.model, this.error, this.callback);
            case 10:
                return GarrotecViewModel$removeMyProfileVideo$2.onFailure(this.model, this.error, this.callback);
            case 11:
                return GarrotecViewModel$sendComment$2.onFailure(this.model, this.error, this.callback);
            case 12:
                return GarrotecViewModel$setChannelAdmin$2.onFailure(this.model, this.error, this.callback);
            case 13:
                return GarrotecViewModel$setChannelCover$2.onFailure(this.model, this.error, this.callback);
            case 14:
                return GarrotecViewModel$setMyProfileCover$2.onFailure(this.model, this.error, this.callback);
            case 15:
                return GarrotecViewModel$setMyProfileVideo$2.onFailure(this.model, this.error, this.callback);
            case 16:
                return GarrotecViewModel$updateChannelSettings$2.onFailure(this.model, this.error, this.callback);
            // Adding a new operation requires a new explicit case, because appending it after 16
            // would be swallowed by this default.
            default:
                return GarrotecViewModel$updateMyProfile$2.onFailure(this.model, this.error, this.callback);
        }
    }
}
