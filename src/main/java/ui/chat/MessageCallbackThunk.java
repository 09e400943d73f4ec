/*
 * Turns a one-argument callback and a fixed Message into a zero-argument callback. Reveal values
 * 1, 4 and 5 pass the message id. Values 0, 2, 3 and any other pass the Message itself. All
 * branches return Unit.
 */
package ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.Message;

/** Zero-argument callback that passes a fixed message, or its id, to {@code callback}. */
public final class MessageCallbackThunk implements Function0 {
    /**
     * Chooses between passing the message object and passing its id.
     */
    public final int reveal;
    public final Function1 callback;
    public final Message message;
    public MessageCallbackThunk(Function1 callback, Message message, int reveal){
        this.reveal = reveal;
        this.callback = callback;
        this.message = message;
    }
    @Override
    public final Object invoke() {
        switch(reveal){
            case 0:
                callback.invoke(message);
                return Unit.INSTANCE;
                case 1:
                    // The id is read when invoke runs, not at construction.
                    String Id = message.getId();
                    callback.invoke(Id);
                    return Unit.INSTANCE;
            case 2:
                callback.invoke(message);
                return Unit.INSTANCE;
            case 3:
                callback.invoke(message);
                return Unit.INSTANCE;
            case 4:
                // Only this branch checks for a null callback, and it then does nothing. The other
                // branches call the callback without a check.
                if(callback != null){
                    callback.invoke(message.getId());
                }
                return Unit.INSTANCE;
            case 5:
                String Id_2 = message.getId();
                callback.invoke(Id_2);
                return Unit.INSTANCE;
            // Covers reveal 6 and above as well as negative values.
            default:
                callback.invoke(message);
                return Unit.INSTANCE;
        }

    }
}
