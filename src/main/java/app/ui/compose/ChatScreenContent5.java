package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.reflect.KFunction;

import app.call.ui.ActionHandler;
import app.call.ui.BotButtonClickHandler;
import app.call.ui.DismissedMessagesUpdater;
import app.call.ui.ScreenLambda;
import app.call.ui.StateSetter;
import app.call.ui.UiActionRunner;
import app.compose.ComposeHelper;
import keyboard.ui.KeyboardRefAdapter;
import ui.chat.ChatAppearance;
import ui.chat.EmojiInputState;
import su.garrotec.network.GarrotecAPI;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;

/**
 * Builds every callback for one message bubble and passes them to renderBubble, remembering each
 * so that recomposition reuses callback instances unless their inputs change.
 */
public final class ChatScreenContent5 implements Function2 {
    public final Context context;
    public final Context dialogContext;
    public final EmojiInputState emojiState;
    public final Message message;
    public final MutableState actionTargetState;
    public final MutableState optionState;
    public final MutableState callbackState;
    public final MutableState callbackResultState;
    public final MutableState dismissedState;
    public final MutableState longPressState;
    public final HapticFeedback haptic;
    public final MutableState layoutState;
    public final MutableState idState;
    public final MutableState copyState;
    public final State flagState;
    public final MutableState textState;
    public final MutableState deleteState;
    public final MutableState filterState;
    public final MutableState actionState;
    public final MutableState appearanceState;
    public final GarrotecViewModel viewModel;
    public final boolean isOwn;

    public ChatScreenContent5(GarrotecViewModel garrotecViewModel, Message message, boolean z, HapticFeedback hapticFeedback, MutableState mutableState, EmojiInputState emojiInputState, Context context, Context context2, MutableState mutableState2, State state3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12, MutableState mutableState13, MutableState mutableState14, MutableState mutableState15) {
        this.viewModel = garrotecViewModel;
        this.message = message;
        this.isOwn = z;
        this.haptic = hapticFeedback;
        this.copyState = mutableState;
        this.emojiState = emojiInputState;
        this.context = context;
        this.dialogContext = context2;
        this.appearanceState = mutableState2;
        this.flagState = state3;
        this.idState = mutableState4;
        this.textState = mutableState5;
        this.deleteState = mutableState6;
        this.layoutState = mutableState7;
        this.filterState = mutableState8;
        this.actionState = mutableState9;
        this.actionTargetState = mutableState10;
        this.optionState = mutableState11;
        this.callbackState = mutableState12;
        this.callbackResultState = mutableState13;
        this.dismissedState = mutableState14;
        this.longPressState = mutableState15;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips the whole bubble when nothing changed and the composer can skip.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-346953194, intValue, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:3244)");
            }
            // Appearance is read from state here, so an appearance change recomposes this bubble.
            ChatAppearance chatAppearance = (ChatAppearance) this.appearanceState.getValue();
            GarrotecViewModel garrotecViewModel = this.viewModel;
            String baseUrl = garrotecViewModel.getApi().getBaseUrl();
            String currentChatName = garrotecViewModel.getCurrentChatName();
            GarrotecAPI api = garrotecViewModel.getApi();
            // Each replace group must be started and ended in the same order on every composition,
            // otherwise remembered slots shift and callbacks are paired with the wrong keys.
            composer.startReplaceGroup(-1915221220);
            boolean zChanged = composer.changedInstance(api);
            Object objRememberedValue = composer.rememberedValue();
            // Rebuilt only when the API instance changes or on first composition, when the slot is
            // still empty.
            if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
                // Bound method reference to fetchFreshSignedMediaBytes on the current API; the
                // signature string must match that method.
                KeyboardRefAdapter fetchMediaRef = new KeyboardRefAdapter(1, api, GarrotecAPI.class, "fetchFreshSignedMediaBytes", "fetchFreshSignedMediaBytes(Ljava/lang/String;)[B", 0, 10);
                composer.updateRememberedValue(fetchMediaRef);
                objRememberedValue = fetchMediaRef;
            }
            KFunction kFunction = (KFunction) objRememberedValue;
            // The three view-model references below are recreated whenever the view model instance
            // changes.
            boolean zChanged2 = ComposeHelper.changedInGroup(-1915218095, composer, garrotecViewModel);
            Object objRememberedValue2 = composer.rememberedValue();
            if (zChanged2 || objRememberedValue2 == Composer.Companion.getEmpty()) {
                objRememberedValue2 = new ViewModelActionRef(garrotecViewModel, 3);
                composer.updateRememberedValue(objRememberedValue2);
            }
            KFunction kFunction2 = (KFunction) objRememberedValue2;
            boolean zChanged3 = ComposeHelper.changedInGroup(-1915215344, composer, garrotecViewModel);
            Object objRememberedValue3 = composer.rememberedValue();
            if (zChanged3 || objRememberedValue3 == Composer.Companion.getEmpty()) {
                objRememberedValue3 = new ViewModelActionRef(garrotecViewModel, 4);
                composer.updateRememberedValue(objRememberedValue3);
            }
            KFunction kFunction3 = (KFunction) objRememberedValue3;
            boolean zChanged4 = ComposeHelper.changedInGroup(-1915212624, composer, garrotecViewModel);
            Object objRememberedValue4 = composer.rememberedValue();
            if (zChanged4 || objRememberedValue4 == Composer.Companion.getEmpty()) {
                objRememberedValue4 = new ViewModelActionRef(garrotecViewModel, 5);
                composer.updateRememberedValue(objRememberedValue4);
            }
            KFunction kFunction6 = (KFunction) objRememberedValue4;
            composer.endReplaceGroup();
            // Read outside any remember so the flag is evaluated on every recomposition.
            final boolean zReadBooleanState = MessageDialogs.readBooleanState(this.flagState);
            composer.startReplaceGroup(-1915162221);
            boolean zChanged5 = composer.changedInstance(garrotecViewModel);
            Object objRememberedValue5 = composer.rememberedValue();
            if (zChanged5 || objRememberedValue5 == Composer.Companion.getEmpty()) {
                objRememberedValue5 = new KeyboardRefAdapter(garrotecViewModel, 11);
                composer.updateRememberedValue(objRememberedValue5);
            }
            KFunction kFunction4 = (KFunction) objRememberedValue5;
            boolean z4 = ComposeHelper.changedInGroup(-1915159344, composer, garrotecViewModel);
            Object objRememberedValue6 = composer.rememberedValue();
            if (z4 || objRememberedValue6 == Composer.Companion.getEmpty()) {
                objRememberedValue6 = new KeyboardRefAdapter(garrotecViewModel, 12);
                composer.updateRememberedValue(objRememberedValue6);
            }
            KFunction kFunction5 = (KFunction) objRememberedValue6;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915301573);
            HapticFeedback hapticFeedback = this.haptic;
            Message message = this.message;
            // Uses a non-short-circuit OR so that all three changed checks run and each records
            // its slot.
            boolean z5 = composer.changedInstance(hapticFeedback) | composer.changedInstance(message) | composer.changed(this.copyState);
            Object objRememberedValue7 = composer.rememberedValue();
            if (z5 || objRememberedValue7 == Composer.Companion.getEmpty()) {
                MutableState mutableState = this.idState;
                MutableState mutableState2 = this.textState;
                MutableState mutableState3 = this.copyState;
                // Selection captures the id, text and copy states; those states are not part of
                // the key because a MutableState instance stays the same across compositions.
                objRememberedValue7 = new SelectMessageAction(hapticFeedback, message, mutableState, mutableState2, mutableState3);
                composer.updateRememberedValue(objRememberedValue7);
            }
            Function0 function0 = (Function0) objRememberedValue7;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915291756);
            boolean zChanged6 = composer.changedInstance(message);
            Object objRememberedValue8 = composer.rememberedValue();
            if (zChanged6 || objRememberedValue8 == Composer.Companion.getEmpty()) {
                objRememberedValue8 = new MessageDeleteAction(message, this.deleteState, 1);
                composer.updateRememberedValue(objRememberedValue8);
            }
            Function0 function02 = (Function0) objRememberedValue8;
            // Setters keyed on nothing are created once and kept for the life of this group, since
            // the state they write to is stable.
            Object objRememberedValue9 = Layouts.ComposeHelpers.remember(composer, -1915289038);
            Composer.Companion companion = Composer.Companion;
            if (objRememberedValue9 == companion.getEmpty()) {
                MutableState mutableState4 = this.layoutState;
                objRememberedValue9 = new StateSetter(5, mutableState4);
                composer.updateRememberedValue(objRememberedValue9);
            }
            Function1 function1 = (Function1) objRememberedValue9;
            Object objRememberedValue10 = Layouts.ComposeHelpers.remember(composer, -1915286254);
            if (objRememberedValue10 == companion.getEmpty()) {
                MutableState mutableState5 = this.filterState;
                objRememberedValue10 = new StateSetter(3, mutableState5);
                composer.updateRememberedValue(objRememberedValue10);
            }
            Function1 function12 = (Function1) objRememberedValue10;
            boolean z6 = ComposeHelper.changedInGroup(-1915283408, composer, garrotecViewModel);
            Object objRememberedValue11 = composer.rememberedValue();
            if (z6 || objRememberedValue11 == companion.getEmpty()) {
                objRememberedValue11 = new MessageListHandler(garrotecViewModel, 1);
                composer.updateRememberedValue(objRememberedValue11);
            }
            Function4 function4 = (Function4) objRememberedValue11;
            Object objRememberedValue13 = Layouts.ComposeHelpers.remember(composer, -1915275577);
            if (objRememberedValue13 == companion.getEmpty()) {
                MutableState mutableState6 = this.actionState;
                MutableState mutableState7 = this.actionTargetState;
                ActionHandler actionHandler = new ActionHandler(7, mutableState6, mutableState7);
                composer.updateRememberedValue(actionHandler);
                objRememberedValue13 = actionHandler;
            }
            Function1 function13 = (Function1) objRememberedValue13;
            boolean z7 = ComposeHelper.changedInGroup(-1915266463, composer, garrotecViewModel);
            EmojiInputState emojiInputState = this.emojiState;
            // Recreated when either the view model or the emoji input state changes.
            boolean z8 = z7 | composer.changed(emojiInputState);
            Object objRememberedValue14 = composer.rememberedValue();
            if (z8 || objRememberedValue14 == companion.getEmpty()) {
                objRememberedValue14 = new ScreenLambda(5, garrotecViewModel, emojiInputState);
                composer.updateRememberedValue(objRememberedValue14);
            }
            Function2 function2 = (Function2) objRememberedValue14;
            boolean z9 = ComposeHelper.changedInGroup(-1915232007, composer, garrotecViewModel);
            Object objRememberedValue15 = composer.rememberedValue();
            if (z9 || objRememberedValue15 == companion.getEmpty()) {
                objRememberedValue15 = new ActionDispatcher(garrotecViewModel, 1);
                composer.updateRememberedValue(objRememberedValue15);
            }
            Function1 function14 = (Function1) objRememberedValue15;
            // Keyed on both view model and message, so a different message never reuses a stale
            // runner.
            boolean z11 = ComposeHelper.changedInGroup(-1915226317, composer, garrotecViewModel) | composer.changedInstance(message);
            Object objRememberedValue16 = composer.rememberedValue();
            if (z11 || objRememberedValue16 == companion.getEmpty()) {
                objRememberedValue16 = new UiActionRunner(14, garrotecViewModel, message);
                composer.updateRememberedValue(objRememberedValue16);
            }
            Function0 function03 = (Function0) objRememberedValue16;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915206447);
            Context context = this.context;
            // Keyed on the context as well as the view model because the lambda captures both.
            boolean zChanged7 = composer.changedInstance(context) | composer.changedInstance(garrotecViewModel);
            Object objRememberedValue17 = composer.rememberedValue();
            if (zChanged7 || objRememberedValue17 == companion.getEmpty()) {
                objRememberedValue17 = new ScreenLambda(6, context, garrotecViewModel);
                composer.updateRememberedValue(objRememberedValue17);
            }
            Function2 function22 = (Function2) objRememberedValue17;
            Object objRememberedValue18 = Layouts.ComposeHelpers.remember(composer, -1915174095);
            if (objRememberedValue18 == companion.getEmpty()) {
                MutableState mutableState8 = this.optionState;
                objRememberedValue18 = new StateSetter(4, mutableState8);
                composer.updateRememberedValue(objRememberedValue18);
            }
            Function1 function15 = (Function1) objRememberedValue18;
            boolean z12 = ComposeHelper.changedInGroup(-1915138955, composer, garrotecViewModel);
            Object objRememberedValue19 = composer.rememberedValue();
            if (z12 || objRememberedValue19 == companion.getEmpty()) {
                objRememberedValue19 = new BotButtonClickHandler(garrotecViewModel, this.callbackState, this.callbackResultState);
                composer.updateRememberedValue(objRememberedValue19);
            }
            Function1 function16 = (Function1) objRememberedValue19;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915156427);
            Context context2 = this.dialogContext;
            // Keyed only on the dialog context; the dismissed state is captured but stable.
            boolean zChanged8 = composer.changedInstance(context2);
            Object objRememberedValue20 = composer.rememberedValue();
            if (zChanged8 || objRememberedValue20 == companion.getEmpty()) {
                objRememberedValue20 = new DismissedMessagesUpdater(context2, this.dismissedState);
                composer.updateRememberedValue(objRememberedValue20);
            }
            Function1 function17 = (Function1) objRememberedValue20;
            boolean z13 = ComposeHelper.changedInGroup(-1915149479, composer, garrotecViewModel);
            Object objRememberedValue21 = composer.rememberedValue();
            if (z13 || objRememberedValue21 == companion.getEmpty()) {
                objRememberedValue21 = new BotKeyboardButtonAction(garrotecViewModel, 1);
                composer.updateRememberedValue(objRememberedValue21);
            }
            Function3 function3 = (Function3) objRememberedValue21;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915171366);
            // Keyed on message and haptics; the long-press state itself is stable.
            boolean z14 = composer.changedInstance(message) | composer.changedInstance(hapticFeedback);
            Object objRememberedValue22 = composer.rememberedValue();
            if (z14 || objRememberedValue22 == companion.getEmpty()) {
                objRememberedValue22 = new LongPressSelectAction(message, hapticFeedback, this.longPressState);
                composer.updateRememberedValue(objRememberedValue22);
            }
            Function0 function04 = (Function0) objRememberedValue22;
            composer.endReplaceGroup();
            // Argument order must match renderBubble exactly; the trailing ints are the changed
            // and default masks for this call.
            ChatBubbleCall.renderBubble(message, this.isOwn, chatAppearance, function0, function02, function1, function12, function4, function13, function2, baseUrl, function14, function03, currentChatName, (Function1) kFunction, (Function2) kFunction2, (Function2) kFunction3, (Function2) kFunction6, zReadBooleanState, function22, function15, function16, function17, function3, function04, (Function1) kFunction4, (Function1) kFunction5, composer, 102432768, 0, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
