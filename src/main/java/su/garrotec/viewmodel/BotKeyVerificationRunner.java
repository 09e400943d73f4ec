/*
 * Defers a three-argument verification callback, feeding it a boolean outcome, the stored text and
 * a message string chosen by kind.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

// Runs the bot owner key verification callback selected by kind.
public final class BotKeyVerificationRunner implements Function0 {
    public final Function3 callback;
    public final int kind;
    public final String text;

    public BotKeyVerificationRunner(Function3 callback, String text, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 1 reports failure with a message that the bot creator has not yet published an E2EE
        // key. Kind 0 and every other value report success with an empty message, so only kind 1
        // yields false.
        switch (this.kind) {
            case 0:
                this.callback.invoke(true, this.text, ""); return kotlin.Unit.INSTANCE;
            case 1:
                this.callback.invoke(false, this.text, "Создатель бота ещё не опубликовал E2EE-ключ"); return kotlin.Unit.INSTANCE;
            default:
                this.callback.invoke(true, this.text, ""); return kotlin.Unit.INSTANCE;
        }
    }
}
