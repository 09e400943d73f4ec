/*
 * Packages the arguments of one of three composables (a neon status chip, a channel group chat
 * card or a mesh action tile) so the call can be replayed later as a Function2 of a Composer and
 * an Integer. A constructor stores the arguments in generic Object slots plus a kind tag. invoke()
 * casts each slot back to the type its target expects and forwards the stored change masks. Which
 * cast applies to each slot depends entirely on kind, so slot contents must match the kind chosen
 * at construction.
 */
package ui.chat;

import app.theme.AppColors;
import app.ui.compose.ChannelScreensKt;
import app.ui.compose.DocumentScreensKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChatComposable implements Function2 {
    public final Object extra;
    /**
     * Holds a Modifier for kind 0, ThemeColors for kind 1 and an ImageVector for any other kind.
     */
    public final Object second;
    /**
     * Holds a Color for kind 0, the onChannelPoll Function0 for kind 1 and a Modifier for any
     * other kind.
     */
    public final Object third;
    public final boolean enabled;
    public final Function0 onClick;
    public final int flags;
    public final int flags1;
    // Selects which composable invoke() calls.
    public final int kind;
    /**
     * A String label for kind 0 and the default branch, and the GarrotecViewModel for kind 1.
     */
    public final Object target;


    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // Unboxing the Integer argument on the next line throws NullPointerException if it is
        // null; its value is otherwise ignored.
        Composer composer = (Composer) arg0;
        ((Integer) arg1).getClass();
        // Only the first mask gets bit 0 set and goes through updateChangedFlags; flags1 is
        // forwarded unchanged to every target.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        switch (this.kind) {
            case 0:
                // Kind 0 relies on the generic constructor receiving a ChatColors, a
                // Modifier and a Color in those Object slots.
                ChatNeonKt.NeonStatusChip((String) this.target, (ChatColors) this.extra,
                        (Modifier) this.second,
                        (Color) this.third, enabled, this.onClick, composer, changed, flags1);
                return Unit.INSTANCE;
            case 1:
                ChannelScreensKt.ChannelGroupChatCard((GarrotecViewModel) this.target, (ChannelGroupChat) this.extra,
                        (app.theme.ThemeColors) this.second, this.enabled, this.onClick,
                        (Function0) this.third, composer, changed, flags1);
                return Unit.INSTANCE;
            default:
                DocumentScreensKt.MeshActionTile((String) this.target, (String) this.extra,
                        (ImageVector) this.second, (Modifier) this.third, this.enabled,
                        this.onClick, composer, changed, flags1);
                return Unit.INSTANCE;
        }
    }

    /**
     * Always sets kind to 1, so instances built here always call ChannelGroupChatCard; the two
     * callbacks land in onClick and third.
     */
    public ChatComposable(GarrotecViewModel vm, ChannelGroupChat group, app.theme.ThemeColors t, boolean groupPoll, Function0 onOpen,
            Function0 onChannelPoll, int changed, int changed1) {
        this.kind = 1;
        this.target = vm;
        this.extra = group;
        this.second = t;
        this.enabled = groupPoll;
        this.onClick = onOpen;
        this.third = onChannelPoll;
        this.flags = changed;
        this.flags1 = changed1;
    }

    /**
     * Takes kind from the caller, but with kind 1 the String target would fail the
     * GarrotecViewModel cast in invoke(). For the default branch, colors, modifier and color must
     * carry a String, an ImageVector and a Modifier.
     */
    public ChatComposable(String label, Object colors, Object modifier, Object color, boolean enabled, Function0 onClick, int flags, int flags1, int kind) {
        this.kind = kind;
        this.target = label;
        this.extra = colors;
        this.second = modifier;
        this.third = color;
        this.enabled = enabled;
        this.onClick = onClick;
        this.flags = flags;
        this.flags1 = flags1;
    }

}
