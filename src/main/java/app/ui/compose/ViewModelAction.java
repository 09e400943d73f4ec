/*
 * Click handler whose three MutableState fields mean different things for each variant. Variant 0
 * registers with a trimmed login and password plus a boolean flag. Variant 1 sets one state to
 * false and fills another with the bots whose ids are in a selected set. Any other variant
 * connects a payment account and passes the result to a LoginResultHandler.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import java.util.ArrayList;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import app.ui.LoginResultHandler;
import su.garrotec.viewmodel.GarrotecBot;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ViewModelAction implements Function0 {
    // Selects which view model action runs.
    public final int variant;
    public final GarrotecViewModel viewModel;
    /**
     * Its content type depends on the variant: a String for variants 0 and 2, a Boolean state for
     * variant 1.
     */
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    public ViewModelAction(GarrotecViewModel garrotecViewModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.variant = i;
        this.viewModel = garrotecViewModel;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // Trimming drops surrounding whitespace, so " bob " is sent as "bob"; the password
                // is trimmed in the same way. An empty string is passed as the third argument.
                String login = StringsKt.trim((String) this.firstState.getValue()).toString();
                String password = StringsKt.trim((String) this.secondState.getValue()).toString();
                // Unboxing throws NullPointerException if thirdState holds null.
                boolean flag = (Boolean) this.thirdState.getValue();
                this.viewModel.register(login, password, "", flag);
                return Unit.INSTANCE;
            }
            case 1: {
                // The flag is cleared before the list is rebuilt.
                MessageContent.setBooleanState(this.firstState, false);
                Iterable bots = this.viewModel.getBots();
                ArrayList list = new ArrayList<>();
                for (Object o : bots) {
                    GarrotecBot bot = (GarrotecBot) o;
                    // Membership is tested for each bot in getBots order, which the result keeps.
                    // An empty set gives an empty list, and ids in the set with no matching bot
                    // are ignored; for bots a, b, c with ids {c, a}, the list is [a, c].
                    if (((Set) this.secondState.getValue()).contains(bot.getId())) {
                        list.add(bot);
                    }
                }
                this.thirdState.setValue(list);
                return Unit.INSTANCE;
            }
            default: {
                // Unlike variant 0, these values are passed untrimmed.
                String str = (String) this.firstState.getValue();
                String str2 = (String) this.secondState.getValue();
                // The handler receives secondState, firstState and thirdState in that order, plus
                // 3 as its own variant selector.
                this.viewModel.connectPaymentAccount(str, str2, (kotlin.jvm.functions.Function2) new LoginResultHandler(this.secondState, this.firstState, this.thirdState, 3));
                return Unit.INSTANCE;
            }
        }
    }
}
