/*
 * Wraps a no-argument callback so that invoke runs it, in some kinds after link-session side
 * effects. Most kinds just call action and return Unit. Kind 3 first closes the session with a
 * fixed message and resets the idle state. Kind 4 closes the session only while the connection
 * phase is CONFIRMING, but always resets the idle state. Kind 15 returns Boolean.TRUE instead of
 * Unit, and kinds 22 and 26 accept a null action. Callers pick the behaviour by the kind number
 * fixed at construction.
 */
package ui.chat;

import app.link.ConnectionState;
import app.link.LinkManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackRunner implements Function0 {
    /**
     * Selects the branch in invoke. Values outside 0 to 28 reach the default, which just runs
     * action like the plain cases.
     */
    public final int kind;
    public final Function0 action;

    public CallbackRunner(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    public final Object invoke() {
        // For every kind except 22 and 26, a null action throws NullPointerException when it is
        // invoked.
        Function0 action = this.action;
        switch (this.kind) {
            case 0:
                action.invoke();
                return Unit.INSTANCE;
            case 1:
                action.invoke();
                return Unit.INSTANCE;
            case 2:
                action.invoke();
                return Unit.INSTANCE;
            case 3:
                // Both LinkManager calls finish before action runs, so the callback already sees
                // their effects.
                LinkManager linkManager = LinkManager.INSTANCE;
                LinkManager.closeSession("Сессия завершена");
                LinkManager.resetIdleState();
                action.invoke();
                return Unit.INSTANCE;
            case 4:
                LinkManager manager = LinkManager.INSTANCE;
                // The phase is read once. Any phase other than CONFIRMING skips closeSession, yet
                // the idle-state reset below still happens.
                if (LinkManager.state.getValue().getPhase() == ConnectionState.CONFIRMING) {
                    LinkManager.closeSession("Подключение отклонено");
                }
                LinkManager.resetIdleState();
                action.invoke();
                return Unit.INSTANCE;
            case 5:
                action.invoke();
                return Unit.INSTANCE;
            case 6:
                action.invoke();
                return Unit.INSTANCE;
            case 7:
                action.invoke();
                return Unit.INSTANCE;
            case 8:
                action.invoke();
                return Unit.INSTANCE;
            case 9:
                action.invoke();
                return Unit.INSTANCE;
            case 10:
                action.invoke();
                return Unit.INSTANCE;
            case 11:
                action.invoke();
                return Unit.INSTANCE;
            case 12:
                action.invoke();
                return Unit.INSTANCE;
            case 13:
                action.invoke();
                return Unit.INSTANCE;
            case 14:
                action.invoke();
                return Unit.INSTANCE;
            case 15:
                action.invoke();
                // Returns Boolean.TRUE rather than Unit, so a caller that reads the result as a
                // boolean gets true, and only for this kind.
                return Boolean.TRUE;
            case 16:
                action.invoke();
                return Unit.INSTANCE;
            case 17:
                action.invoke();
                return Unit.INSTANCE;
            case 18:
                action.invoke();
                return Unit.INSTANCE;
            case 19:
                action.invoke();
                return Unit.INSTANCE;
            case 20:
                action.invoke();
                return Unit.INSTANCE;
            case 21:
                action.invoke();
                return Unit.INSTANCE;
            case 22:
                // Kinds 22 and 26 are the only branches that check for null. A null action does
                // nothing, and Unit is still returned.
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            case 23:
                action.invoke();
                return Unit.INSTANCE;
            case 24:
                action.invoke();
                return Unit.INSTANCE;
            case 25:
                action.invoke();
                return Unit.INSTANCE;
            case 26:
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            case 27:
                action.invoke();
                return Unit.INSTANCE;
            case 28:
                action.invoke();
                return Unit.INSTANCE;
            default:
                action.invoke();
                return Unit.INSTANCE;
        }
    }
}
