/*
 * Builds a no-argument callback that plays the long-press haptic and then changes a boolean state,
 * with mode choosing how the new value is computed.
 */
package ui.chat;

import app.ui.compose.MessageContent;
import app.ui.compose.MusicBubbleKt;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.compose.ComposeJvmCalls;

/** Long-press haptic feedback followed by setting or toggling a boolean state. */
public final class HapticToggleAction implements Function0 {
    public final int mode;
    public final HapticFeedback feedback;
    public final MutableState state;

    public HapticToggleAction(HapticFeedback feedback, MutableState state, int mode) { this.mode = mode; this.feedback = feedback; this.state = state; }

    /**
     * Every mode plays the haptic before writing the state, so the feedback always comes first.
     */
    @Override public final Object invoke() {
        switch (mode) {
            case 0:
                ComposeJvmCalls.performHapticFeedback_CdsT49E(feedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                // Mode 0 sets the state to true whatever it held, so repeated calls leave it true.
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 1:
                ComposeJvmCalls.performHapticFeedback_CdsT49E(feedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                // Mode 1 negates the value read through MessageContent.readBooleanState.
                state.setValue(!MessageContent.readBooleanState(state));
                return Unit.INSTANCE;
            case 2:
                ComposeJvmCalls.performHapticFeedback_CdsT49E(feedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                // Mode 2 unboxes the value directly, so a null or non-Boolean value throws instead
                // of toggling.
                state.setValue(!(Boolean) state.getValue());
                return Unit.INSTANCE;
            // Any mode other than 0, 1 or 2 toggles the state by direct unboxing, as mode 2 does.
            default:
                ComposeJvmCalls.performHapticFeedback_CdsT49E(feedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                List<String> reactions = MusicBubbleKt.getReactionEmojis();
                state.setValue(!(Boolean) state.getValue());
                return Unit.INSTANCE;
        }
    }
}
