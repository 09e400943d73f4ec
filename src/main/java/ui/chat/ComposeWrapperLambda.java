/*
 * Re-runs one of four composables for the Compose restart mechanism: an appearance preview, the
 * apps screen, the disappearing-timer dialog or the call permissions sheet. kind picks the branch,
 * and target is cast back to a ChatAppearance, ChatSummary, Function1 or Function0 to match. flags
 * and changedBits change meaning between branches, so check the branch before reusing a
 * constructor.
 */
package ui.chat;

import app.ui.compose.ChatFormatter;
import lios.ChatSummary;
import ui.lios.LiosScreensKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.notification.CallPermissionsSheetKt;

public final class ComposeWrapperLambda implements Function2 {
    public final int changedBits;
    public final Function0 onClick;
    public final Object target;
    public final int flags;
    public final int kind;

    /**
     * With this general constructor the caller must pass a kind whose branch matches what obj is.
     * Examples are kind 1 with a ChatSummary, or kind 3 or above with a Function0 for the
     * permissions sheet. Anything else makes invoke throw ClassCastException.
     */
    public ComposeWrapperLambda(Function0 function0, Object obj, int i, int i2, int kind) {
        this.kind = kind;
        this.onClick = function0;
        this.target = obj;
        this.flags = i;
        this.changedBits = i2;
    }

    /**
     * For the preview, flags is an ordinary int argument and changedBits is the changed mask.
     */
    public ComposeWrapperLambda(ChatAppearance chatAppearance, int flags, Function0 onPressAction, int changedBits) {
        this.kind = 0;
        this.target = chatAppearance;
        this.flags = flags;
        this.onClick = onPressAction;
        this.changedBits = changedBits;
    }

    /**
     * onSet is stored in target and cast back to Function1 in branch 2. flags is handed to the
     * dialog as its first argument.
     */
    public ComposeWrapperLambda(Function0 onDismiss, Function1 onSet, int flags, int changedBits) {
        this.kind = 2;
        this.flags = flags;
        this.target = onSet;
        this.onClick = onDismiss;
        this.changedBits = changedBits;
    }

    @Override
    public Object invoke(Object composer2, Object changed) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composer2;
                ((Integer) changed).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                int i = this.flags;
                ChatAppearanceKt.appearancePreview((ChatAppearance) this.target, i, this.onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer2;
                ((Integer) changed).getClass();
                // In this branch flags is the changed mask that gets bit 0, and changedBits is
                // forwarded as the second, default mask.
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChatSummary target = (ChatSummary) this.target;
                Function0 onBack = this.onClick;
                LiosScreensKt.LiosAppsScreen(onBack, target, composer3, updateChangedFlags2, this.changedBits);
                return Unit.INSTANCE;
            case 2:
                Composer composer4 = (Composer) composer2;
                ((Integer) changed).intValue();
                int i2 = this.flags;
                Function0 onDismiss = this.onClick;
                Function1 onSet = (Function1) this.target;
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                ChatFormatter.disappearTimerDialog(i2, onSet, onDismiss, composer4, updateChangedFlags3);
                return Unit.INSTANCE;
            default:
                Composer composer5 = (Composer) composer2;
                // The default branch restarts CallPermissionsSheet: flags holds its changed mask
                // and changedBits its default mask.
                int intValue = (Integer) changed;
                int i3 = this.flags;
                int i4 = this.changedBits;
                CallPermissionsSheetKt.CallPermissionsSheet(this.onClick, (Function0) this.target, composer5, RecomposeScopeImplKt.updateChangedFlags(i3 | 1), i4);
                return Unit.INSTANCE;
        }
    }
}
