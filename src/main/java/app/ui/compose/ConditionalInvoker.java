/*
 * Wraps a click action so that it runs or is ignored depending on a flag captured at construction.
 * The flag is a primitive copied when the object is created, so a new instance is needed for the
 * check to see a new value. The action is invoked at most once per call, and the result is always
 * Unit.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Вызывает действие в зависимости от флага: {@code kind} 1–3 — только при выставленном
// флаге, остальные — только при снятом.
public final class ConditionalInvoker implements Function0 {
    public final int kind;
    public final Function0 action;
    public final boolean flag;

    public ConditionalInvoker(boolean flag, Function0 action, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 3, 2 and 1 share the same body. For example, kind 2 with a false flag does
            // nothing.
            case 3: {
                if (this.flag) {
                    this.action.invoke();
                }
                break;
            }
            case 2: {
                if (this.flag) {
                    this.action.invoke();
                }
                break;
            }
            case 1: {
                if (this.flag) {
                    this.action.invoke();
                }
                break;
            }
            case 0: {
                if (!this.flag) {
                    this.action.invoke();
                }
                break;
            }
            case 4: {
                if (!this.flag) {
                    this.action.invoke();
                }
                break;
            }
            case 5: {
                if (!this.flag) {
                    this.action.invoke();
                }
                break;
            }
            // Negative kinds land here too. For example, kind -1 with a false flag runs the
            // action.
            default: {
                if (!this.flag) {
                    this.action.invoke();
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
