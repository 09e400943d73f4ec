package app.ui.compose;

import androidx.compose.runtime.MutableState;

/**
 * Setters of Boolean flags held in a MutableState.
 */
public final class StateUpdates {

    private StateUpdates() {
    }

    public static void setExpanded(MutableState state, boolean expanded) {
        state.setValue(expanded);
    }

    public static void setVisible(MutableState state, boolean visible) {
        state.setValue(visible);
    }
}
