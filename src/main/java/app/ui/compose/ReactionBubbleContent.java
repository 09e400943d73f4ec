/*
 * Composable content lambda for a message bubble's reaction picker. Its invoke method shows
 * MessageContent.EmojiPickerPopup with the message's current reaction, a pick handler and a close
 * handler. The integer variant selects one of three copies of this logic, which differ only in
 * group and trace keys and in the codes handed to EditMessageHandler and StateSetterAction. Both
 * handlers share the emoji-picker state. The pick handler also captures the reactions section and
 * the message, so it is rebuilt when either changes, while the close handler is created once per
 * slot.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import app.compose.ModifierHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Message;

public final class ReactionBubbleContent implements Function2 {
    public final int $variant;
    public final Message $message;
    public final Function2 $reactionsSection;
    /**
     * State shared by both remembered handlers. This object only passes it on and never reads or
     * writes it itself.
     */
    public final MutableState $showEmojiPicker$delegate;

    /**
     * Constructor parameters come in a different order from the fields: variant, picker state,
     * reactions section, then message.
     */
    public ReactionBubbleContent(int i, MutableState mutableState, Function2 reactionsSection, Message message) {
        this.$variant = i;
        this.$message = message;
        this.$reactionsSection = reactionsSection;
        this.$showEmojiPicker$delegate = mutableState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer2 = (Composer) composerObj;
        MutableState mutableState = this.$showEmojiPicker$delegate;
        Message message = this.$message;
        // Only 0 and 1 have their own cases, so every other variant value, not just 2, runs the
        // default branch.
        switch (this.$variant) {
            case 0:
                int intValue = ((Number) changedObj).intValue();
                // Flag bits equal to 2 together with a skipping composer mean nothing changed. The
                // group is then skipped and neither handler is touched.
                if ((intValue & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2070008859, intValue, -1, "su.garrotec.ui.screens.Bubble.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:1897)");
                    }
                    String myReaction = message.getMyReaction();
                    composer2.startReplaceGroup(-1677695361);
                    Function2 reactionsSection = this.$reactionsSection;
                    // The non-short-circuit | makes both changed checks run on every pass, so each
                    // one consumes its slot in the composer every time. A short-circuit || could
                    // skip the second check and misalign later slot reads.
                    boolean changed = composer2.changed(reactionsSection) | composer2.changedInstance(message);
                    Object rememberedValue = composer2.rememberedValue();
                    // The pick handler is rebuilt when the reactions section or the message has
                    // changed, or on first composition when the slot is still empty. Otherwise the
                    // stored instance is reused, so the popup receives the same callback object.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new EditMessageHandler(0, mutableState, reactionsSection, message);
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    Function1 onPick = (Function1) rememberedValue;
                    // The close handler has no keys. It is built with StateSetterAction code 16
                    // only when the returned slot value is empty, and it is then kept for the life
                    // of the slot.
                    Object obj = ModifierHelper.INSTANCE.startReplaceScheme(composer2, -1677692570);
                    if (obj == Composer.Companion.getEmpty()) {
                        obj = new StateSetterAction(16, mutableState);
                        composer2.updateRememberedValue(obj);
                    }
                    Function0 onClose = (Function0) obj;
                    // Ends the replace group opened before the remembered values, so both values
                    // sit inside this variant's own group key.
                    composer2.endReplaceGroup();
                    // The current reaction string is read before the group opens and passed
                    // straight through to the popup.
                    MessageContent.EmojiPickerPopup(myReaction, onPick, onClose, composer2, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                int intValue2 = ((Number) changedObj).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1481899755, intValue2, -1, "su.garrotec.ui.screens.Bubble.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:2401)");
                    }
                    String myReaction2 = message.getMyReaction();
                    composer2.startReplaceGroup(-1676889185);
                    Function2 reactionsSection2 = this.$reactionsSection;
                    boolean changed2 = composer2.changed(reactionsSection2) | composer2.changedInstance(message);
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        // Variant 1 hands code 1 to EditMessageHandler and, further down, code 17
                        // to StateSetterAction. Its group keys differ from variant 0's, so their
                        // slots never mix.
                        rememberedValue2 = new EditMessageHandler(1, mutableState, reactionsSection2, message);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    Function1 onPick2 = (Function1) rememberedValue2;
                    Object obj2 = ModifierHelper.INSTANCE.startReplaceScheme(composer2, -1676886522);
                    if (obj2 == Composer.Companion.getEmpty()) {
                        obj2 = new StateSetterAction(17, mutableState);
                        composer2.updateRememberedValue(obj2);
                    }
                    Function0 onClose2 = (Function0) obj2;
                    composer2.endReplaceGroup();
                    MessageContent.EmojiPickerPopup(myReaction2, onPick2, onClose2, composer2, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                int intValue3 = ((Number) changedObj).intValue();
                if ((intValue3 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(302508563, intValue3, -1, "su.garrotec.ui.screens.Bubble.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:1823)");
                    }
                    String myReaction3 = message.getMyReaction();
                    composer2.startReplaceGroup(-1677807361);
                    Function2 reactionsSection3 = this.$reactionsSection;
                    boolean changed3 = composer2.changed(reactionsSection3) | composer2.changedInstance(message);
                    Object rememberedValue3 = composer2.rememberedValue();
                    if (changed3 || rememberedValue3 == Composer.Companion.getEmpty()) {
                        // The default branch uses EditMessageHandler code 2 and StateSetterAction
                        // code 18, each with its own group keys.
                        rememberedValue3 = new EditMessageHandler(2, mutableState, reactionsSection3, message);
                        composer2.updateRememberedValue(rememberedValue3);
                    }
                    Function1 onPick3 = (Function1) rememberedValue3;
                    Object obj3 = ModifierHelper.INSTANCE.startReplaceScheme(composer2, -1677804570);
                    if (obj3 == Composer.Companion.getEmpty()) {
                        obj3 = new StateSetterAction(18, mutableState);
                        composer2.updateRememberedValue(obj3);
                    }
                    Function0 onClose3 = (Function0) obj3;
                    composer2.endReplaceGroup();
                    MessageContent.EmojiPickerPopup(myReaction3, onPick3, onClose3, composer2, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
