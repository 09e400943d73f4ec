/*
 * Holds a shared MutableState and a boolean fixed at construction. Each invoke writes into that
 * state in the way mode selects, and the return is always Unit.
 */
package app.miniapp.ui;


import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Переключение режима диалога между EXPANDED и FULLSCREEN (вариант 0) или установка флага в state (иначе). */
public final class DisplayModeToggle implements Function0 {
    public final int mode;
    public final boolean expanded;
    public final MutableState state;

    public DisplayModeToggle(boolean expanded, MutableState state, int mode) {
        this.mode = mode;
        this.expanded = expanded;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                MutableState mutableState = this.state;
                // For example, expanded=true writes EXPANDED and expanded=false writes FULLSCREEN.
                DialogMode dialogMode = this.expanded ? DialogMode.EXPANDED : DialogMode.FULLSCREEN;
                mutableState.setValue(dialogMode);
                return Unit.INSTANCE;
            default:
                // With expanded false this branch writes nothing, so it can only raise the flag to
                // TRUE and never clears it.
                if (this.expanded) {
                    this.state.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
        }
    }
}
