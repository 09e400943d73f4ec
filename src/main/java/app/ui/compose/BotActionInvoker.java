/*
 * Binds a one-argument action to a fixed GarrotecBot so it can be used as a no-argument callback.
 * invoke() passes the stored bot to the action and returns Unit.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import su.garrotec.viewmodel.GarrotecBot;

public final class BotActionInvoker implements Function0 {
    public final Function1 action;
    public final GarrotecBot bot;
    /**
     * Selects a switch branch in invoke(). Every branch, including default for any other id, makes
     * the same call, so the value does not change behavior.
     */
    public final int classId;

    public BotActionInvoker(Function1 action, GarrotecBot garrotecBot, int i) {
        this.classId = i;
        this.action = action;
        this.bot = garrotecBot;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                this.action.invoke(this.bot);
                return Unit.INSTANCE;
            case 1:
                this.action.invoke(this.bot);
                return Unit.INSTANCE;
            case 2:
                this.action.invoke(this.bot);
                return Unit.INSTANCE;
            case 3:
                this.action.invoke(this.bot);
                return Unit.INSTANCE;
            default:
                this.action.invoke(this.bot);
                return Unit.INSTANCE;
        }
    }
}
