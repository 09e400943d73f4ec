package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Long press and toggle actions that give haptic feedback before changing two boolean states.
 */
public final class HapticToggleAction implements Function0 {
    public final int classId;
    public final HapticFeedback hapticFeedback;
    public final MutableState highlightState;
    public final MutableState expandedState;

    public HapticToggleAction(HapticFeedback hapticFeedback, MutableState mutableState, MutableState mutableState2, int i) {
        this.classId = i;
        this.hapticFeedback = hapticFeedback;
        this.highlightState = mutableState;
        this.expandedState = mutableState2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState mutableState = this.expandedState;
        MutableState mutableState2 = this.highlightState;
        HapticFeedback hapticFeedback = this.hapticFeedback;
        switch (this.classId) {
            case 0:
                // Clears the highlight, then inverts the expanded flag; a null value would throw
                // on unboxing.
                ComposeJvmCalls.performHapticFeedback_CdsT49E(hapticFeedback, ComposeJvmCalls.getTextHandleMove_5zf0vsI());
                MessageContent.setBooleanState(mutableState2, false);
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 1:
                // Cases 1 and default set both states to true but write them through different
                // paths.
                ComposeJvmCalls.performHapticFeedback_CdsT49E(hapticFeedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                List groups = MessageContent.emojiGroups;
                mutableState2.setValue(Boolean.TRUE);
                MessageContent.setBooleanState(mutableState, true);
                return Unit.INSTANCE;
            default:
                ComposeJvmCalls.performHapticFeedback_CdsT49E(hapticFeedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                MessageContent.setBooleanState(mutableState2, true);
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
