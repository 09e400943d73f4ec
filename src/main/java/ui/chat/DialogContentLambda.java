/*
 * Supplies the content of two small composable slots. Kind 0 shows a reply media thumbnail; any
 * other kind shows a text button built from a shared button-content lambda. payload carries what
 * each branch needs: a MutableState holding a String, or a Function0 click handler. Both branches
 * use the same skip check and tracing frame.
 */
package ui.chat;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.theme.ThemeAccents;

public final class DialogContentLambda implements Function2 {
    public final Object payload;
    public final int kind;

    public DialogContentLambda(Object obj, int kind) {
        this.kind = kind;
        this.payload = obj;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        int intValue;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                intValue = ((Number) obj2).intValue();
                // Low two bits equal to 2 mean no parameter changed. If the composer also allows
                // skipping, the whole slot is skipped and the previous output is kept.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(483483401, intValue, -1, "su.garrotec.ui.chat.ChatReplyBanner.<anonymous>.<anonymous> (ChatContextBanners.kt:105)");
                    }
                    // Reading the state's value during composition subscribes this slot, so a new
                    // String in the state recomposes only this thumbnail.
                    ChatReplyMedia.ReplyMediaThumb((String) ((MutableState) this.payload).getValue(), 30, ThemeAccents.getPrimaryState(), null, composer, 48, 8);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                intValue = ((Number) obj2).intValue();
                if ((intValue & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1388798749, intValue, -1, "su.garrotec.ui.chat.PeerRiskDialog.<anonymous> (PeerRiskUi.kt:61)");
                    }
                    ComposableLambda lambda = ComposableSingletons$PeerRiskUiKt.buttonContent;
                    // payload becomes the button's onClick, so a payload that is not a Function0
                    // throws ClassCastException here.
                    ButtonKt.TextButton((Function0) this.payload, null, false, null, null, null, null, null, null, (Function3) lambda, composer2, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
