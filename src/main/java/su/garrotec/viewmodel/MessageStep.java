/*
 * A single-argument callback that holds no state beyond classId. Depending on that value, it
 * either just checks its argument's type or derives a value from it.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MessageStep implements Function1 {
    public final int classId;

    public MessageStep(int i) {
        this.classId = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Cases 0, 1 and 4 to 7 only unbox a Boolean and return Unit. A non-Boolean throws
        // ClassCastException and a null throws NullPointerException.
        switch (this.classId) {
            case 0:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 1:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 2:
                // The cast only checks the type before Unit is returned.
                ChannelGroupChat chat = (ChannelGroupChat) obj;
                return Unit.INSTANCE;
            case 3:
                return GarrotecViewModel.selectMessage((Message) obj);
            case 4:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 5:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 6:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 7:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            // Cases 8, 10, 11 and the default take a Message. Case 3 also takes a Message but
            // returns selectMessage's result, and case 9 instead expects a Byte and returns
            // formatByte's result.
            case 8:
                return ((Message) obj).getId();
            case 9:
                return ViewModelCallbacks.formatByte((Byte) obj);
            case 10:
                return GarrotecViewModelKt.messageSortKey((Message) obj);
            case 11:
                return GarrotecViewModelKt.messageGroupKey((Message) obj);
            default:
                return GarrotecViewModelKt.messageDisplayKey((Message) obj);
        }
    }
}
