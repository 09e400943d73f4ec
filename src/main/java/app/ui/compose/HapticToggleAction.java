/*
 * Callbacks that fire haptic feedback and then update two Boolean states, a highlight flag and an
 * expanded flag. The classId chosen at construction picks one of three behaviors. Some writes go
 * through MessageContent.setBooleanState and others call setValue directly.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HapticToggleAction implements Function0 {
    public final int classId;
    public final HapticFeedback hapticFeedback;
    public final MutableState highlightState;
    public final MutableState expandedState;

    public HapticToggleAction(HapticFeedback hapticFeedback, MutableState highlightState, MutableState expandedState, int classId) {
        this.classId = classId;
        this.hapticFeedback = hapticFeedback;
        this.highlightState = highlightState;
        this.expandedState = expandedState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState expanded = this.expandedState;
        MutableState highlighted = this.highlightState;
        HapticFeedback hapticFeedback = this.hapticFeedback;
        // Case 0 plays the text-handle-move pulse, clears the highlight and toggles expansion.
        // Case 1 and default play the long-press pulse and set both flags true.
        switch (this.classId) {
            case 0:
                ComposeJvmCalls.performHapticFeedback_CdsT49E(hapticFeedback, ComposeJvmCalls.getTextHandleMove_5zf0vsI());
                MessageContent.setBooleanState(highlighted, false);
                // The toggle unboxes the current value, so expandedState must hold a non-null
                // Boolean; FALSE becomes TRUE.
                expanded.setValue(Boolean.valueOf(!((Boolean) expanded.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 1:
                ComposeJvmCalls.performHapticFeedback_CdsT49E(hapticFeedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                List groups = MessageContent.emojiGroups;
                // Case 1 sets the highlight directly and the expansion through the helper. Default
                // does the reverse, with the same end values.
                highlighted.setValue(Boolean.TRUE);
                MessageContent.setBooleanState(expanded, true);
                return Unit.INSTANCE;
            default:
                ComposeJvmCalls.performHapticFeedback_CdsT49E(hapticFeedback, ComposeJvmCalls.getLongPress_5zf0vsI());
                MessageContent.setBooleanState(highlighted, true);
                expanded.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
