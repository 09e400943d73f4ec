/*
 * Zero-argument callbacks that each apply one fixed update to a pair of Compose state holders,
 * usually closing one flag while setting, clearing or toggling the other. The variant chosen at
 * construction picks the branch. Each branch casts first and second to its own types, so each
 * variant expects particular value types in them: Boolean, String, Integer, List, Set,
 * TextFieldValue or ValueCallback. Writes happen in the order shown.
 */
package app.ui;

import app.channelpost.ChannelPostSpanUtils;
import app.channelpost.FileKind;

import ui.chat.MediaStackKt;

import ui.lios.LiosScreensKt;

import app.ui.compose.ChannelReactionBar;
import app.ui.compose.ChannelScreensKt;
import app.ui.compose.MessageContent;

import android.webkit.ValueCallback;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.input.TextFieldValue;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import app.ui.compose.ComposeJvmCalls;

public final class StateUpdateAction2 implements Function0 {
    // Selects which pair of state updates is applied
    public final int variant;
    public final MutableState first;
    public final MutableState second;

    public StateUpdateAction2(int variant, MutableState first, MutableState second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        MutableState second = this.second;
        MutableState first = this.first;
        switch (variant) {
            case 0:
                // Variants 0 and 1 behave identically. Second is set to false only while first
                // reads false, so a true first leaves second unchanged.
                if (!DeviceAuthUi.getBoolState(first)) {
                    DeviceAuthUi.setBoolFlag(second, false);
                }
                return Unit.INSTANCE;
            case 1:
                if (!DeviceAuthUi.getBoolState(first)) {
                    DeviceAuthUi.setBoolFlag(second, false);
                }
                return Unit.INSTANCE;
            case 2:
                {
                    float stackOffset = MediaStackKt.getStackOffsetDp();
                    first.setValue(null);
                    second.setValue(null);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    first.setValue(Boolean.FALSE);
                    // A pending ValueCallback, if present, is answered with null before the holder
                    // is cleared. Clearing first would drop the reference, and this path would
                    // then never answer it.
                    ValueCallback value = (ValueCallback) second.getValue();
                    if (value != null) {
                        value.onReceiveValue(null);
                    }
                    second.setValue(null);
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    first.setValue(Boolean.FALSE);
                    ValueCallback value = (ValueCallback) second.getValue();
                    if (value != null) {
                        value.onReceiveValue(null);
                    }
                    second.setValue(null);
                    return Unit.INSTANCE;
                }
            case 5:
                first.setValue(null);
                second.setValue(null);
                return Unit.INSTANCE;
            case 6:
                // Variants 6 and 7 differ only in the flag they write. Both reset the text holder
                // to the empty string.
                first.setValue(Boolean.TRUE);
                second.setValue("");
                return Unit.INSTANCE;
            case 7:
                first.setValue(Boolean.FALSE);
                second.setValue("");
                return Unit.INSTANCE;
            case 8:
                {
                    List palettes = LiosScreensKt.gradientPalettes;
                    // The counter in second grows by one on each call while first is false, so 3
                    // becomes 4. A null in either holder throws on unboxing.
                    if (!(Boolean) first.getValue()) {
                        second.setValue(((Number) second.getValue()).intValue() + 1);
                    }
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    List emojis = ChannelReactionBar.reactionEmojis;
                    first.setValue(Boolean.FALSE);
                    second.setValue("");
                    return Unit.INSTANCE;
                }
            case 10:
                // Two-stage dismissal. A call with first true only clears that flag, and a later
                // call, with first now false, sets second to null. For example, first=true with
                // second=x needs two calls to reach first=false with second=null.
                if ((Boolean) first.getValue()) {
                    first.setValue(Boolean.FALSE);
                } else {
                    second.setValue(null);
                }
                return Unit.INSTANCE;
            case 11:
                // Second is set to true only when first is false. This branch never sets anything
                // back to false.
                if (!(Boolean) first.getValue()) {
                    second.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            case 12:
                first.setValue(Boolean.FALSE);
                second.setValue(SetsKt.emptySet());
                return Unit.INSTANCE;
            case 13:
                // Here first holds a list and is emptied. The Boolean in second is written through
                // MessageContent.setBooleanState instead of setValue.
                first.setValue(CollectionsKt.emptyList());
                MessageContent.setBooleanState(second, false);
                return Unit.INSTANCE;
            case 14:
                // Variants 14 to 17, like the default branch, write false to first and then true
                // to second, in that order.
                first.setValue(Boolean.FALSE);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 15:
                first.setValue(Boolean.FALSE);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 16:
                first.setValue(Boolean.FALSE);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 17:
                first.setValue(Boolean.FALSE);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                // Variants 18 to 21 replace the list in first with the result of
                // ChannelPostSpanUtils.toggleSpan. toggleSpan receives the current list, the two
                // values ComposeJvmCalls derives from the TextFieldValue in second, a FileKind and
                // an empty string, and only the FileKind differs between these variants. Second is
                // read twice, once for each derived value, and is never written.
                first.setValue(ChannelPostSpanUtils.toggleSpan((List) first.getValue(),
                        ComposeJvmCalls.selectionMin(((TextFieldValue) second.getValue())),
                        ComposeJvmCalls.selectionMax(((TextFieldValue) second.getValue())), FileKind.BOLD, ""));
                return Unit.INSTANCE;
            case 19:
                first.setValue(ChannelPostSpanUtils.toggleSpan((List) first.getValue(),
                        ComposeJvmCalls.selectionMin(((TextFieldValue) second.getValue())),
                        ComposeJvmCalls.selectionMax(((TextFieldValue) second.getValue())), FileKind.ITALIC, ""));
                return Unit.INSTANCE;
            case 20:
                first.setValue(ChannelPostSpanUtils.toggleSpan((List) first.getValue(),
                        ComposeJvmCalls.selectionMin(((TextFieldValue) second.getValue())),
                        ComposeJvmCalls.selectionMax(((TextFieldValue) second.getValue())), FileKind.QUOTE, ""));
                return Unit.INSTANCE;
            case 21:
                first.setValue(ChannelPostSpanUtils.toggleSpan((List) first.getValue(),
                        ComposeJvmCalls.selectionMin(((TextFieldValue) second.getValue())),
                        ComposeJvmCalls.selectionMax(((TextFieldValue) second.getValue())), FileKind.MONO, ""));
                return Unit.INSTANCE;
            case 22:
                // Variants 22 to 25 clear first through ChannelScreensKt.setStateValue and set
                // second directly. Variant 26 also routes its write to second through a helper.
                ChannelScreensKt.setStateValue(first, false);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 23:
                ChannelScreensKt.setStateValue(first, false);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 24:
                ChannelScreensKt.setStateValue(first, false);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 25:
                ChannelScreensKt.setStateValue(first, false);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 26:
                ChannelScreensKt.setStateValue(first, false);
                ChannelScreensKt.writeBoolStateD(second, true);
                return Unit.INSTANCE;
            case 27:
                {
                    // The same Boolean.FALSE reference is written to both holders.
                    Boolean b = Boolean.FALSE;
                    first.setValue(b);
                    second.setValue(b);
                    return Unit.INSTANCE;
                }
            case 28:
                // The reverse of the default pattern: first becomes true and second becomes false.
                first.setValue(Boolean.TRUE);
                second.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                // Also reached for any variant above 28 or below 0.
                first.setValue(Boolean.FALSE);
                second.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
