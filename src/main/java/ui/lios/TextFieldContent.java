/*
 * Replays a LiveAppsBar call with the stored text, chat name and three callbacks, using the
 * caller's composer and the stored mask with bit 0 set. Both switch branches make the identical
 * call, so kind never changes what is drawn.
 */
package ui.lios;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Вызов LiveAppsBar с сохранёнными аргументами. */
public final class TextFieldContent implements Function2 {
    public final int kind;
    public final String text;
    public final String chatName;
    public final Function1 onSession;
    public final Function1 onInvite;
    public final Function1 onLaunch;
    /**
     * This stored change mask, not the incoming int argument, is what reaches LiveAppsBar.
     */
    public final int flags;

    public TextFieldContent(String text, String chatName, Function1 onSession, Function1 onInvite, Function1 onLaunch, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.chatName = chatName;
        this.onSession = onSession;
        this.onInvite = onInvite;
        this.onLaunch = onLaunch;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object intermediate) {
        final Composer composer1 = (Composer) composer;
        ((Number) intermediate).intValue();
        // The mask is adjusted once before the switch. The incoming int is unboxed and dropped, so
        // a non-Number argument throws before any branch runs.
        int updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        switch (this.kind) {
            case 0:
                LiosScreensKt.LiveAppsBar(this.text, this.chatName, this.onSession, this.onInvite, this.onLaunch, composer1, updated);
                break;
            default:
                LiosScreensKt.LiveAppsBar(this.text, this.chatName, this.onSession, this.onInvite, this.onLaunch, composer1, updated);
                break;
        }
        return Unit.INSTANCE;
    }
}
