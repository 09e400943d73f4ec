/*
 * Provides no-argument keyboard actions chosen by kind, all acting on one KeyboardController. Most
 * kinds apply a text transformation through transformState, passing either a SwitchLambda variant
 * number or WordSelector.WORD_SELECTOR. Other kinds cancel or send voice input, restore state, or
 * clear the hint. Kind 0 returns a set of the pending touch values instead of Unit.
 */
package keyboard.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import ui.chat.SwitchLambda;

public final class ScreenActions implements Function0 {
    public final KeyboardController state;
    public final int kind;

    public ScreenActions(KeyboardController keyboardController, int n) {
        this.kind = n;
        this.state = keyboardController;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            default: {
                // Any kind outside 0 to 14 clears the hint by setting its state to null.
                this.state.hintState.setValue(null);
                return Unit.INSTANCE;
            }
            case 14: {
                final KeyboardController keyboardController = this.state;
                final MutableState voiceSession = keyboardController.voiceSession;
                // Voice is only stopped when a session exists, so haptic and send callback fire
                // once, not on repeated taps.
                if ((VoiceState)voiceSession.getValue() != null) {
                    // The session is cleared before the haptic and the send callback run, so a
                    // call of this action from within the send callback finds no session and does
                    // nothing.
                    voiceSession.setValue(null);
                    keyboardController.performHaptic(keyboardController.hapticType);
                    keyboardController.onVoiceSend.invoke();
                }
                return Unit.INSTANCE;
            }
            case 13: {
                final KeyboardController state = this.state;
                state.cancelVoice();
                return Unit.INSTANCE;
            }
            case 12: {
                // The number passed to SwitchLambda selects its transformation. The ten kinds that
                // use one (1 to 12, except 4 and 7) each pass a different number.
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(26));
                return Unit.INSTANCE;
            }
            case 11: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(20));
                return Unit.INSTANCE;
            }
            case 10: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(23));
                return Unit.INSTANCE;
            }
            case 9: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(24));
                return Unit.INSTANCE;
            }
            case 8: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(25));
                return Unit.INSTANCE;
            }
            case 7: {
                // Kind 7 restores a stored state instead of transforming the current one.
                this.state.restoreState();
                return Unit.INSTANCE;
            }
            case 6: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(21));
                return Unit.INSTANCE;
            }
            case 5: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(27));
                return Unit.INSTANCE;
            }
            case 4: {
                this.state.transformState(WordSelector.WORD_SELECTOR);
                return Unit.INSTANCE;
            }
            case 3: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(19));
                return Unit.INSTANCE;
            }
            case 2: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(18));
                return Unit.INSTANCE;
            }
            case 1: {
                this.state.transformState((kotlin.jvm.functions.Function1) new SwitchLambda(17));
                return Unit.INSTANCE;
            }
            case 0: {
                // toSet copies the current values, so the returned set does not change when
                // touches are later added or removed.
                return CollectionsKt.toSet((Iterable)this.state.pendingTouches.values());
            }
        }
    }
}
