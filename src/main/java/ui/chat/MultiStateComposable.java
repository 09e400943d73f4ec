/*
 * Bundles the arguments for six composables (an emoji tab, a quick camera screen, a channel reply
 * swipe, a channels glass dialog, a gradient button and a trust details dialog) into one Function2
 * of Composer and Integer. Each of the six constructors sets kind to a constant and spreads its
 * arguments over the same slots: label, first, second, one boolean, one Function0 and two change
 * masks. invoke() casts the slots back by kind, so a slot's type means something only together
 * with kind. The first mask gets bit 0 set and goes through updateChangedFlags; flags1 is passed
 * raw.
 */
package ui.chat;

import app.garrotec.payment.TrustLookup;
import app.theme.AppColors;
import app.ui.compose.AccountScreens;
import app.ui.compose.ChannelComposables;
import app.ui.compose.ChannelReplySwipeKt;
import app.ui.compose.TrustMarkUi;
import app.camera2.QuickCameraKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MultiStateComposable implements Function2 {
    /**
     * A String for kinds 0, 3, 4 and 5, the send Function1 for kind 1, and for kind 2 an untyped
     * value passed to ChannelReplySwipe without a cast.
     */
    public final Object label;
    /**
     * Holds the active flag for kinds 0 and 4, qrEnabled for 1, forceReplyWrite for 2,
     * confirmEnabled for 3 and isDarkTheme for 5.
     */
    public final boolean enabled;
    /**
     * A Modifier for kinds 0 and 4, a Function1 for 1, the content Function2 for 2, the content
     * Function3 for 3 and a second Function0 for 5.
     */
    public final Object second;
    /**
     * ChatColors for kind 0, a Function0 for 1, ThemeColors for 2, the title lambda for 3, an
     * ImageVector for 4 and the TrustLookup for 5.
     */
    public final Object first;
    /**
     * The single Function0 that every kind takes: click, close, cancel, dismiss, allPerms or
     * dismiss, depending on the constructor.
     */
    public final Function0 onClick;
    public final int flags;
    // Selects which composable invoke() calls.
    public final int kind;
    public final int flags1;


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        Composer composer = (Composer) arg0;
        ((Integer) arg1).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        switch (kind) {
            case 0:
                ChatComposerNeon.EmojiTab((String) this.label, this.enabled, (ChatColors) this.first,
                        (Modifier) this.second,
                        this.onClick, composer, changed, flags1);
                return Unit.INSTANCE;
            case 1:
                QuickCameraKt.QuickCameraScreen(this.onClick, (Function1) this.label, (Function0) this.first,
                        (Function1) this.second, this.enabled, composer, changed, flags1);
                return Unit.INSTANCE;
            case 2:
                // label is passed without a cast because the kind-2 constructor accepts any Object
                // for it.
                ChannelReplySwipeKt.ChannelReplySwipe(this.label, (app.theme.ThemeColors) this.first,
                        this.onClick,
                        this.enabled, (Function2) this.second, composer, changed, flags1);
                return Unit.INSTANCE;
            case 3:
                // The title lambda stored in first is read back as Function2 and the content
                // lambda in second as Function3.
                ChannelComposables.ChannelsGlassDialog((String) this.label, this.onClick,
                        (Function2) this.first, this.enabled, (kotlin.jvm.functions.Function3) this.second, composer, changed,
                        flags1);
                return Unit.INSTANCE;
            case 4:
                AccountScreens.GradientButton((String) this.label, (Modifier) this.second, this.enabled,
                        (ImageVector) this.first, this.onClick, composer, changed, flags1);
                return Unit.INSTANCE;
            default:
                TrustMarkUi.trustDetailsDialog((TrustLookup) this.first, (String) this.label,
                        this.enabled, this.onClick, (Function0) this.second, composer, changed, flags1);
                return Unit.INSTANCE;
        }
    }

    /**
     * kind 2: onPick is stored as a plain Object in label, and content goes to second.
     */
    public MultiStateComposable(Object onPick, app.theme.ThemeColors theme, Function0 onCancel, boolean forceReplyWrite, ComposableLambda content, int changed, int changed1) {
        this.kind = 2;
        this.label = onPick;
        this.first = theme;
        this.onClick = onCancel;
        this.enabled = forceReplyWrite;
        this.second = content;
        this.flags = changed;
        this.flags1 = changed1;
    }

    /**
     * kind 5: lookup goes to first, and the extra callback onA goes to second, where it is read
     * back as the trust dialog's second Function0.
     */
    public MultiStateComposable(TrustLookup lookup, String title, boolean isDarkTheme, Function0 onDismiss, Function0 onA, int changed, int changed1) {
        this.kind = 5;
        this.first = lookup;
        this.label = title;
        this.enabled = isDarkTheme;
        this.onClick = onDismiss;
        this.second = onA;
        this.flags = changed;
        this.flags1 = changed1;
    }

    public MultiStateComposable(String label, Function0 onDismiss, ComposableLambda title, boolean confirmEnabled, ComposableLambda content, int changed, int changed1) {
        this.kind = 3;
        this.label = label;
        this.onClick = onDismiss;
        this.first = title;
        this.enabled = confirmEnabled;
        this.second = content;
        this.flags = changed;
        this.flags1 = changed1;
    }

    /**
     * kind 4: the ImageVector parameter lands in first and the allPerms callback in onClick.
     */
    public MultiStateComposable(String label, Modifier modifier, boolean isActive, ImageVector title, Function0 allPerms, int changed, int changed1) {
        this.kind = 4;
        this.label = label;
        this.second = modifier;
        this.enabled = isActive;
        this.first = title;
        this.onClick = allPerms;
        this.flags = changed;
        this.flags1 = changed1;
    }

    public MultiStateComposable(String emoji, boolean isActive, ChatColors colors, Modifier modifier, Function0 onClick, int changed, int changed1) {
        this.kind = 0;
        this.label = emoji;
        this.enabled = isActive;
        this.first = colors;
        this.second = modifier;
        this.onClick = onClick;
        this.flags = changed;
        this.flags1 = changed1;
    }

    /**
     * kind 1: onClose becomes onClick, while send and title, both Function1, land in label and
     * second.
     */
    public MultiStateComposable(Function0 onClose, Function1 send, Function0 onVideoComment, Function1 title, boolean qrEnabled, int changed, int changed1) {
        this.kind = 1;
        this.onClick = onClose;
        this.label = send;
        this.first = onVideoComment;
        this.second = title;
        this.enabled = qrEnabled;
        this.flags = changed;
        this.flags1 = changed1;
    }

}
