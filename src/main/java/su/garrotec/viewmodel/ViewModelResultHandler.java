/*
 * Implements a family of one-argument callbacks selected by kind, holding no other state, so an
 * instance of a given kind can be shared freely. Kinds 0, 1, 2, 10 and 23 delegate to
 * ResultHandlerSteps to clear a profile field, test whether a message is ephemeral, transform text
 * or format a byte. Every other kind only unboxes its argument and returns Unit, acting as a
 * result sink that discards the value.
 */
package su.garrotec.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewModelResultHandler implements Function1 {
    public final int kind;

    /**
     * kind is the only field, so handlers never keep or change anything between calls.
     */
    public ViewModelResultHandler(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 expect a UserProfile, and kind 2 expects a Message; a different
                // argument type throws ClassCastException.
                return GarrotecViewModel.ResultHandlerSteps.clearProfileCover((UserProfile) obj);
            case 1:
                return GarrotecViewModel.ResultHandlerSteps.clearProfileVideoId((UserProfile) obj);
            case 2:
                return GarrotecViewModel.ResultHandlerSteps.isEphemeral((Message) obj);
            case 3:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 4:
                ((Integer) obj).intValue();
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
            case 8:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 9:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 10:
                // Kind 10 expects a String and returns whatever transformText produces rather than
                // Unit.
                return GarrotecViewModel.ResultHandlerSteps.transformText((String) obj);
            case 11:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 12:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 13:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 14:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 15:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 16:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 17:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 18:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 19:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 20:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 21:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 22:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 23:
                // Kind 23 expects a boxed Byte, so passing an Integer such as 5 throws
                // ClassCastException instead of formatting it.
                return GarrotecViewModel.ResultHandlerSteps.formatByte((Byte) obj);
            case 24:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 25:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 26:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 27:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            case 28:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
            // Any unlisted kind, including negatives and values above 28, behaves like the Boolean
            // no-op cases.
            default:
                ((Boolean) obj).booleanValue();
                return Unit.INSTANCE;
        }
    }
}
