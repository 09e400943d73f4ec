/*
 * Builds a no-argument callback that writes into one captured MutableState, with index picking the
 * value. The value can be a screen route string, false, true, null, an empty string, an empty
 * list, a write through ChannelScreensKt.writeBoolState, or a toggle. Because the state is a raw
 * type, nothing checks at compile time that the value fits. The caller must pair each index with a
 * state of the matching type.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

// Each index writes a fixed value into the captured state.
public final class StateSetter implements Function0 {
    public final int index;
    /**
     * Raw MutableState, so any index's value is accepted here whatever the state was created to
     * hold.
     */
    public final MutableState state;

    public StateSetter(int index, MutableState mutableState) {
        this.index = index;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (index) {

            // For indexes 0 to 4, reading the root class's gradientColors initialises that class
            // on first access. The value read is discarded, and then the route string is written.
            case 0: {
                List colors = GarrotecAppRoot.gradientColors;
                state.setValue("bots");
                return Unit.INSTANCE;
            }
            case 1: {
                List colors = GarrotecAppRoot.gradientColors;
                state.setValue("channels");
                return Unit.INSTANCE;
            }
            case 2: {
                List colors = GarrotecAppRoot.gradientColors;
                state.setValue("apps");
                return Unit.INSTANCE;
            }
            case 3: {
                List colors = GarrotecAppRoot.gradientColors;
                state.setValue("chats");
                return Unit.INSTANCE;
            }
            case 4: {
                List colors = GarrotecAppRoot.gradientColors;
                state.setValue("file_picker");
                return Unit.INSTANCE;
            }
            // Indexes 5, 11, 21, 22, 23, 25 and 28 all write false; indexes 14, 15, 24 and 26
            // write true.
            case 5:

            state.setValue(false);
            return Unit.INSTANCE;
            case 6:

            // Writes an empty string rather than null, so readers of a text state always get a
            // String.
            state.setValue("");
            return Unit.INSTANCE;
            case 7:

            // Indexes 7, 8, 10, 12, 13, 16, 17, 18 and 27 all set the state to null.
            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 8:

            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 9:

            // Writes an empty list rather than null, so readers can iterate without checking for
            // null.
            state.setValue(CollectionsKt.emptyList());
            return Unit.INSTANCE;
            case 10:

            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 11:

            state.setValue(false);
            return Unit.INSTANCE;
            case 12:

            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 13:

            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 14:

            state.setValue(true);
            return Unit.INSTANCE;
            case 15:

            state.setValue(true);
            return Unit.INSTANCE;
            case 16:

            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 17:

            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 18:

            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 19:

            // Indexes 19 and 20 write true and false through writeBoolState instead of calling
            // setValue directly.
            ChannelScreensKt.writeBoolState(state, true);
            return Unit.INSTANCE;
            case 20:

            ChannelScreensKt.writeBoolState(state, false);
            return Unit.INSTANCE;
            case 21:

            state.setValue(false);
            return Unit.INSTANCE;
            case 22:

            state.setValue(false);
            return Unit.INSTANCE;
            case 23:

            state.setValue(false);
            return Unit.INSTANCE;
            case 24:

            state.setValue(true);
            return Unit.INSTANCE;
            case 25:

            state.setValue(false);
            return Unit.INSTANCE;
            case 26:

            state.setValue(true);
            return Unit.INSTANCE;
            case 27:

            state.setValue((Object) null);
            return Unit.INSTANCE;
            case 28:

            state.setValue(false);
            return Unit.INSTANCE;
            // Reached for any index outside 0 to 28, negative ones included. It flips a Boolean,
            // throwing ClassCastException if the state holds another type and NullPointerException
            // if it holds null.
            default:

            state.setValue(Boolean.valueOf(!((Boolean) state.getValue()).booleanValue()));
            return Unit.INSTANCE;
        }
    }
}
