/*
 * Predicate over messages. invoke casts its argument to Message and returns the result of a
 * ViewModelCallbacks membership check against the captured set.
 */
package su.garrotec.viewmodel;

import java.util.Set;

import kotlin.jvm.functions.Function1;

// Tests a message against the captured set; the check used depends on index.
public final class MessageFilterFunction implements Function1 {

    public final int index;
    /**
     * The set is stored by reference, so changes to it after construction affect later calls.
     */
    public final Set set;

    public MessageFilterFunction(int index, Set set) {
        this.index = index;
        this.set = set;
    }

    @Override
    public Object invoke(Object msg) {
        // Indices 0 to 3 all use containsMessageId; 4 and any other value use lacksMessageId. An
        // argument that is not a Message fails the cast with ClassCastException.
        switch (index) {
            case 0: return ViewModelCallbacks.containsMessageId(this.set, (Message) msg);
            case 1: return ViewModelCallbacks.containsMessageId(this.set, (Message) msg);
            case 2: return ViewModelCallbacks.containsMessageId(this.set, (Message) msg);
            case 3: return ViewModelCallbacks.containsMessageId(this.set, (Message) msg);
            default: return ViewModelCallbacks.lacksMessageId(this.set, (Message) msg);
        }
    }

}
