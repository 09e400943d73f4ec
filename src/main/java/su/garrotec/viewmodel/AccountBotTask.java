/*
 * Turns a stored failure response into view model updates. invoke picks a branch by index, and
 * each branch passes the captured callback and JSON response to a view model or companion handler,
 * then returns Unit. Index 2 is handled inline: it clears the mini-app loading flag, sets an error
 * built from the response and reports failure to the callback.
 */
package su.garrotec.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

// Handles an account, mini app or group message response chosen by index.
public final class AccountBotTask implements Function0 {

    public final int index;
    public final GarrotecViewModel viewModel;
    public final Function2 callback;
    public final JSONObject json;

    /**
     * The two constructors store the same four fields and differ only in parameter order, so
     * either one builds an identical task.
     */
    public AccountBotTask(GarrotecViewModel viewModel, Function2 callback, JSONObject json, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.callback = callback;
        this.json = json;
    }

    public AccountBotTask(GarrotecViewModel viewModel, JSONObject json, Function2 callback, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        // Indices 0 and 1 call failAccountDeletion with the same arguments. Any index other than
        // 0, 1 or 2, negatives included, goes to the default group-message handler.
        switch (index) {
            case 0: {
                this.viewModel.failAccountDeletion(this.callback, this.json); return kotlin.Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.failAccountDeletion(this.callback, this.json); return kotlin.Unit.INSTANCE;
            }
            case 2: {
                // Loading is cleared before the error is set, and the callback runs last with
                // false and an empty list, so a listener sees the final state.
                this.viewModel.setMiniAppLoading(false); this.viewModel.setError("Не удалось опубликовать: " + this.viewModel.jsonError(this.json));
                this.callback.invoke(false, kotlin.collections.CollectionsKt.emptyList()); return kotlin.Unit.INSTANCE;
            }
            default: {
                SendChannelGroupMessageBlock.Companion.err(this.viewModel, this.json, this.callback); return kotlin.Unit.INSTANCE;
            }
        }
    }
}
