/*
 * Builds one chat message bubble inside a Compose tree. It reads the chat appearance and highlight
 * state, then remembers a set of callback objects that connect taps, swipes, menus and bot buttons
 * to the view model and to screen-level MutableState holders, and hands them all to
 * ChatBubbleCall.renderBubble. Each callback is cached in the composer's slot table and rebuilt
 * only when the objects it depends on change, so renderBubble gets the same instances across
 * recompositions. Slots are matched by position, so the groups and remember calls must run in the
 * same order on every pass.
 */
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

public final class ChatScreenContent5 implements Function2 {
    public final Context context;
    /**
     * Used only to build the dismissed-messages updater, while context goes to the document
     * handler.
     */
    public final Context dialogContext;
    public final EmojiInputState emojiState;
    public final Message message;
    public final MutableState imageReadyState;
    public final MutableState menuTargetState;
    public final MutableState webAppUrlState;
    public final MutableState paymentRequestState;
    public final MutableState dismissedState;
    public final MutableState longPressState;
    public final HapticFeedback haptic;
    public final MutableState replyTargetState;
    public final MutableState idState;
    public final MutableState originalTextState;
    /**
     * The only read-only State here. Its boolean is read once per pass and passed straight
     * through.
     */
    public final State highlightedState;
    public final MutableState textState;
    public final MutableState deleteState;
    public final MutableState forwardTargetState;
    public final MutableState imageBytesState;
    public final MutableState appearanceState;
    public final GarrotecViewModel viewModel;
    /**
     * Passed to renderBubble as its second argument, right after the message.
     */
    public final boolean isOwn;

    public ChatScreenContent5(GarrotecViewModel garrotecViewModel, Message message, boolean outgoing, HapticFeedback hapticFeedback, MutableState originalTextState, EmojiInputState emojiInputState, Context context, Context context2, MutableState chatAppearanceState, State highlightedState, MutableState editIdState, MutableState editTextState, MutableState deleteTargetState, MutableState replyTargetState, MutableState forwardTargetState, MutableState imageBytesState, MutableState imageReadyState, MutableState menuTargetState, MutableState webAppUrlState, MutableState paymentRequestState, MutableState dismissedKeysState, MutableState selectedMessageState) {
        this.viewModel = garrotecViewModel;
        this.message = message;
        this.isOwn = outgoing;
        this.haptic = hapticFeedback;
        this.originalTextState = originalTextState;
        this.emojiState = emojiInputState;
        this.context = context;
        this.dialogContext = context2;
        this.appearanceState = chatAppearanceState;
        this.highlightedState = highlightedState;
        this.idState = editIdState;
        this.textState = editTextState;
        this.deleteState = deleteTargetState;
        this.replyTargetState = replyTargetState;
        this.forwardTargetState = forwardTargetState;
        this.imageBytesState = imageBytesState;
        this.imageReadyState = imageReadyState;
        this.menuTargetState = menuTargetState;
        this.webAppUrlState = webAppUrlState;
        this.paymentRequestState = paymentRequestState;
        this.dismissedState = dismissedKeysState;
        this.longPressState = selectedMessageState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // The low two bits of the mask equal 2 when the caller reports no changed inputs. Only
        // then, and only if the composer allows skipping, is the body bypassed through
        // skipToGroupEnd. Any other mask, such as 0 on a first composition, runs the full body.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            // Trace markers wrap the body only while a composition trace is recording. Each start
            // must be paired with traceEventEnd below.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-346953194, intValue, -1, "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:3244)");
            }
            // Reading the state's value during composition records the read, so a new
            // ChatAppearance recomposes this bubble.
            ChatAppearance chatAppearance = (ChatAppearance) this.appearanceState.getValue();
            GarrotecViewModel garrotecViewModel = this.viewModel;
            // The base URL and chat name are read fresh on every pass rather than remembered, so
            // they follow the view model's current values.
            String baseUrl = garrotecViewModel.getApi().getBaseUrl();
            String currentChatName = garrotecViewModel.getCurrentChatName();
            GarrotecAPI api = garrotecViewModel.getApi();
            // Replace groups put runs of remembered slots under fixed keys tied to this code
            // position. Every startReplaceGroup must be closed by endReplaceGroup before the next
            // one opens, or the slots after it are misread.
            composer.startReplaceGroup(-1915221220);
            boolean zChanged = composer.changedInstance(api);
            Object objRememberedValue = composer.rememberedValue();
            // The cached reference is rebuilt when a different API instance arrives or when the
            // slot is still Empty, as on first composition. Otherwise the stored object is reused.
            if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
                // A reference bound to this api instance's fetchFreshSignedMediaBytes. The
                // descriptor string shows that method takes a String and returns a byte array.
                KeyboardRefAdapter fetchMediaRef = new KeyboardRefAdapter(1, api, GarrotecAPI.class, "fetchFreshSignedMediaBytes", "fetchFreshSignedMediaBytes(Ljava/lang/String;)[B", 0, 10);
                composer.updateRememberedValue(fetchMediaRef);
                objRememberedValue = fetchMediaRef;
            }
            KFunction fetchMedia = (KFunction) objRememberedValue;
            // This slot and the next two follow one pattern: a ViewModelActionRef is rebuilt only
            // when changedInGroup reports a change for the view model or the slot is empty. The
            // three become the emoji, boom and video-sticker handlers, passed to renderBubble as
            // Function2.
            boolean zChanged2 = ComposeHelper.changedInGroup(-1915218095, composer, garrotecViewModel);
            Object objRememberedValue2 = composer.rememberedValue();
            if (zChanged2 || objRememberedValue2 == Composer.Companion.getEmpty()) {
                objRememberedValue2 = new ViewModelActionRef(garrotecViewModel, 3);
                composer.updateRememberedValue(objRememberedValue2);
            }
            KFunction onEmojiTap = (KFunction) objRememberedValue2;
            boolean zChanged3 = ComposeHelper.changedInGroup(-1915215344, composer, garrotecViewModel);
            Object objRememberedValue3 = composer.rememberedValue();
            if (zChanged3 || objRememberedValue3 == Composer.Companion.getEmpty()) {
                objRememberedValue3 = new ViewModelActionRef(garrotecViewModel, 4);
                composer.updateRememberedValue(objRememberedValue3);
            }
            KFunction onBoom = (KFunction) objRememberedValue3;
            boolean zChanged4 = ComposeHelper.changedInGroup(-1915212624, composer, garrotecViewModel);
            Object objRememberedValue4 = composer.rememberedValue();
            if (zChanged4 || objRememberedValue4 == Composer.Companion.getEmpty()) {
                objRememberedValue4 = new ViewModelActionRef(garrotecViewModel, 5);
                composer.updateRememberedValue(objRememberedValue4);
            }
            KFunction onVideoSticker = (KFunction) objRememberedValue4;
            composer.endReplaceGroup();
            // Captured as a plain boolean outside any remembered object, so each recomposition
            // passes the current highlight value.
            final boolean zReadBooleanState = MessageDialogs.readBooleanState(this.highlightedState);
            composer.startReplaceGroup(-1915162221);
            boolean zChanged5 = composer.changedInstance(garrotecViewModel);
            Object objRememberedValue5 = composer.rememberedValue();
            if (zChanged5 || objRememberedValue5 == Composer.Companion.getEmpty()) {
                // This slot and the next wrap the view model with codes 11 and 12. They become the
                // story-availability check and the story opener, the last two callbacks passed to
                // renderBubble.
                objRememberedValue5 = new KeyboardRefAdapter(garrotecViewModel, 11);
                composer.updateRememberedValue(objRememberedValue5);
            }
            KFunction storyAvailable = (KFunction) objRememberedValue5;
            boolean openStoryKeysChanged = ComposeHelper.changedInGroup(-1915159344, composer, garrotecViewModel);
            Object objRememberedValue6 = composer.rememberedValue();
            if (openStoryKeysChanged || objRememberedValue6 == Composer.Companion.getEmpty()) {
                objRememberedValue6 = new KeyboardRefAdapter(garrotecViewModel, 12);
                composer.updateRememberedValue(objRememberedValue6);
            }
            KFunction openStory = (KFunction) objRememberedValue6;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915301573);
            HapticFeedback hapticFeedback = this.haptic;
            Message message = this.message;
            // Rebuilt when the haptic object, the message or originalTextState changes.
            // editIdState and editTextState are not keys, so a cached action keeps the instances
            // it captured at creation.
            boolean editKeysChanged = composer.changedInstance(hapticFeedback) | composer.changedInstance(message) | composer.changed(this.originalTextState);
            Object objRememberedValue7 = composer.rememberedValue();
            if (editKeysChanged || objRememberedValue7 == Composer.Companion.getEmpty()) {
                MutableState editIdState = this.idState;
                MutableState editTextState = this.textState;
                MutableState originalTextState = this.originalTextState;
                objRememberedValue7 = new SelectMessageAction(hapticFeedback, message, editIdState, editTextState, originalTextState);
                composer.updateRememberedValue(objRememberedValue7);
            }
            Function0 onEdit = (Function0) objRememberedValue7;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915291756);
            boolean zChanged6 = composer.changedInstance(message);
            Object objRememberedValue8 = composer.rememberedValue();
            if (zChanged6 || objRememberedValue8 == Composer.Companion.getEmpty()) {
                // Keyed only on the message. The delete-target state captured at creation stays in
                // use until the message object changes.
                objRememberedValue8 = new MessageDeleteAction(message, this.deleteState, 1);
                composer.updateRememberedValue(objRememberedValue8);
            }
            Function0 onDelete = (Function0) objRememberedValue8;
            Object objRememberedValue9 = Layouts.ComposeHelpers.remember(composer, -1915289038);
            Composer.Companion companion = Composer.Companion;
            // These slots are compared only against Empty, so the StateSetter is built once and
            // keeps the replyTargetState from first composition, even if a different state object
            // is passed in later.
            if (objRememberedValue9 == companion.getEmpty()) {
                MutableState replyTargetState = this.replyTargetState;
                objRememberedValue9 = new StateSetter(5, replyTargetState);
                composer.updateRememberedValue(objRememberedValue9);
            }
            Function1 onReplyTo = (Function1) objRememberedValue9;
            Object objRememberedValue10 = Layouts.ComposeHelpers.remember(composer, -1915286254);
            if (objRememberedValue10 == companion.getEmpty()) {
                MutableState forwardTargetState = this.forwardTargetState;
                // Same create-once rule as the reply setter, here writing the forward target.
                objRememberedValue10 = new StateSetter(3, forwardTargetState);
                composer.updateRememberedValue(objRememberedValue10);
            }
            Function1 onForwardTo = (Function1) objRememberedValue10;
            boolean mediaKeysChanged = ComposeHelper.changedInGroup(-1915283408, composer, garrotecViewModel);
            Object objRememberedValue11 = composer.rememberedValue();
            if (mediaKeysChanged || objRememberedValue11 == companion.getEmpty()) {
                // Rebuilt only when the view model changes. renderBubble receives it as the
                // four-argument media handler.
                objRememberedValue11 = new MessageListHandler(garrotecViewModel, 1);
                composer.updateRememberedValue(objRememberedValue11);
            }
            Function4 onMedia = (Function4) objRememberedValue11;
            Object objRememberedValue13 = Layouts.ComposeHelpers.remember(composer, -1915275577);
            // Created once with both image states captured. renderBubble receives it as the
            // image-bytes callback.
            if (objRememberedValue13 == companion.getEmpty()) {
                MutableState imageBytesState = this.imageBytesState;
                MutableState imageReadyState = this.imageReadyState;
                ActionHandler actionHandler = new ActionHandler(7, imageBytesState, imageReadyState);
                composer.updateRememberedValue(actionHandler);
                objRememberedValue13 = actionHandler;
            }
            Function1 onImageBytes = (Function1) objRememberedValue13;
            boolean reactViewModelChanged = ComposeHelper.changedInGroup(-1915266463, composer, garrotecViewModel);
            EmojiInputState emojiInputState = this.emojiState;
            // The non-short-circuit | makes both change checks run on every pass. Each check reads
            // and stores its own slot, so skipping one would shift every slot after it.
            boolean reactKeysChanged = reactViewModelChanged | composer.changed(emojiInputState);
            Object objRememberedValue14 = composer.rememberedValue();
            if (reactKeysChanged || objRememberedValue14 == companion.getEmpty()) {
                // Depends on both the view model and the emoji input state, so a change to either
                // builds a new reaction handler.
                objRememberedValue14 = new ScreenLambda(5, garrotecViewModel, emojiInputState);
                composer.updateRememberedValue(objRememberedValue14);
            }
            Function2 onReact = (Function2) objRememberedValue14;
            boolean quoteClickKeysChanged = ComposeHelper.changedInGroup(-1915232007, composer, garrotecViewModel);
            Object objRememberedValue15 = composer.rememberedValue();
            if (quoteClickKeysChanged || objRememberedValue15 == companion.getEmpty()) {
                objRememberedValue15 = new ActionDispatcher(garrotecViewModel, 1);
                composer.updateRememberedValue(objRememberedValue15);
            }
            Function1 onQuoteClick = (Function1) objRememberedValue15;
            // The pin action needs both the view model and this particular message, so either
            // change rebuilds it.
            boolean pinKeysChanged = ComposeHelper.changedInGroup(-1915226317, composer, garrotecViewModel) | composer.changedInstance(message);
            Object objRememberedValue16 = composer.rememberedValue();
            if (pinKeysChanged || objRememberedValue16 == companion.getEmpty()) {
                objRememberedValue16 = new UiActionRunner(14, garrotecViewModel, message);
                composer.updateRememberedValue(objRememberedValue16);
            }
            Function0 onPin = (Function0) objRememberedValue16;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915206447);
            Context context = this.context;
            // The document handler captures the activity context together with the view model and
            // is rebuilt when either instance changes.
            boolean zChanged7 = composer.changedInstance(context) | composer.changedInstance(garrotecViewModel);
            Object objRememberedValue17 = composer.rememberedValue();
            if (zChanged7 || objRememberedValue17 == companion.getEmpty()) {
                objRememberedValue17 = new ScreenLambda(6, context, garrotecViewModel);
                composer.updateRememberedValue(objRememberedValue17);
            }
            Function2 onDocument = (Function2) objRememberedValue17;
            Object objRememberedValue18 = Layouts.ComposeHelpers.remember(composer, -1915174095);
            if (objRememberedValue18 == companion.getEmpty()) {
                MutableState menuTargetState = this.menuTargetState;
                // Created once like the other setters. It writes the menu target state captured at
                // first composition.
                objRememberedValue18 = new StateSetter(4, menuTargetState);
                composer.updateRememberedValue(objRememberedValue18);
            }
            Function1 onMenu = (Function1) objRememberedValue18;
            boolean botButtonKeysChanged = ComposeHelper.changedInGroup(-1915138955, composer, garrotecViewModel);
            Object objRememberedValue19 = composer.rememberedValue();
            if (botButtonKeysChanged || objRememberedValue19 == companion.getEmpty()) {
                // A bot button can set either the web-app URL state or the payment-request state.
                // Only the view model is a key, so both states are captured once per view model.
                objRememberedValue19 = new BotButtonClickHandler(garrotecViewModel, this.webAppUrlState, this.paymentRequestState);
                composer.updateRememberedValue(objRememberedValue19);
            }
            Function1 onBotButton = (Function1) objRememberedValue19;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915156427);
            Context context2 = this.dialogContext;
            boolean zChanged8 = composer.changedInstance(context2);
            Object objRememberedValue20 = composer.rememberedValue();
            if (zChanged8 || objRememberedValue20 == companion.getEmpty()) {
                // Keyed on dialogContext alone, so dismissedState is captured at creation.
                objRememberedValue20 = new DismissedMessagesUpdater(context2, this.dismissedState);
                composer.updateRememberedValue(objRememberedValue20);
            }
            Function1 onBotDismiss = (Function1) objRememberedValue20;
            boolean keyboardButtonKeysChanged = ComposeHelper.changedInGroup(-1915149479, composer, garrotecViewModel);
            Object objRememberedValue21 = composer.rememberedValue();
            if (keyboardButtonKeysChanged || objRememberedValue21 == companion.getEmpty()) {
                objRememberedValue21 = new BotKeyboardButtonAction(garrotecViewModel, 1);
                composer.updateRememberedValue(objRememberedValue21);
            }
            Function3 onKeyboardButton = (Function3) objRememberedValue21;
            composer.endReplaceGroup();
            composer.startReplaceGroup(-1915171366);
            // The swipe handler keeps the longPressState captured at creation and is rebuilt when
            // the message or haptic object changes.
            boolean swipeReplyKeysChanged = composer.changedInstance(message) | composer.changedInstance(hapticFeedback);
            Object objRememberedValue22 = composer.rememberedValue();
            if (swipeReplyKeysChanged || objRememberedValue22 == companion.getEmpty()) {
                objRememberedValue22 = new LongPressSelectAction(message, hapticFeedback, this.longPressState);
                composer.updateRememberedValue(objRememberedValue22);
            }
            Function0 onSwipeReply = (Function0) objRememberedValue22;
            composer.endReplaceGroup();
            // Arguments follow renderBubble's parameter order. The KFunction values are cast to
            // Function1 or Function2 because those bound references also implement the function
            // interfaces. The trailing integers after composer belong to that signature and must
            // be kept in step with it if arguments are added or moved.
            ChatBubbleCall.renderBubble(message, this.isOwn, chatAppearance, onEdit, onDelete, onReplyTo, onForwardTo, onMedia, onImageBytes, onReact, baseUrl, onQuoteClick, onPin, currentChatName, (Function1) fetchMedia, (Function2) onEmojiTap, (Function2) onBoom, (Function2) onVideoSticker, zReadBooleanState, onDocument, onMenu, onBotButton, onBotDismiss, onKeyboardButton, onSwipeReply, (Function1) storyAvailable, (Function1) openStory, composer, 102432768, 0, 6);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Reached only for a skippable mask; the composer keeps the previous output of this
            // group.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
