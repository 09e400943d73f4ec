/*
 * Holds four untyped captured values whose meaning depends on classId, casting them only when
 * invoke runs. classId 0 completes an accepted call through the view model, and any other value
 * returns ViewModelCallbacks.trimProfileFields applied to the received profile.
 */
package su.garrotec.viewmodel;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

public final class MultiArgStep implements Function1 {
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    /**
     * Typed as Serializable so that it can hold a byte array for classId 0 or a String otherwise.
     * The wrong type throws ClassCastException in invoke.
     */
    public final Serializable callId;
    public final int classId;

    public MultiArgStep(Serializable serializable, Object second, Object third, Object fourth, int i) {
        this.classId = i;
        this.callId = serializable;
        this.arg2 = second;
        this.arg3 = third;
        this.arg4 = fourth;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                {
                    // This branch needs a String argument, with arg2 castable to CoroutineScope,
                    // arg3 an IncomingCallData and arg4 the view model.
                    String str = (String) obj;
                    CoroutineScope scope = (CoroutineScope) this.arg2;
                    GarrotecViewModel.IncomingCallData incomingCallData = (GarrotecViewModel.IncomingCallData) this.arg3;
                    ((GarrotecViewModel) this.arg4).completeAcceptCall((byte[]) this.callId, incomingCallData, str); return Unit.INSTANCE;
                }
            default:
                {
                    // This branch needs callId, arg2, arg3 and arg4 all to be Strings and the
                    // argument to be a UserProfile.
                    UserProfile updated = (UserProfile) obj;
                    String firstText = (String) this.arg2;
                    String secondText = (String) this.arg3;
                    return ViewModelCallbacks.trimProfileFields((String) this.callId, firstText, secondText, (String) this.arg4, updated);
                }
        }
    }
}
