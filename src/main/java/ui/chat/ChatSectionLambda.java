/*
 * Restarts one of three composables chosen by kind: a context pill, a navigation card or a
 * document selection bar. Each constructor fixes kind and fills the same loosely typed fields.
 * invoke then casts those fields back to the types that kind's callee expects. Because kind is
 * final and set only by the constructors, the casts in each branch line up with what that
 * constructor stored.
 */
package ui.chat;

import app.ui.compose.DocumentsGlassKt;
import ui.lios.LiosGlassKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChatSectionLambda implements Function2 {
    /**
     * Shared by all three kinds as the long positional argument of each callee.
     */
    public final long durationMs;
    public final ComposableLambda content;
    /**
     * title, subtitle and extra are typed Object because their contents depend on kind. For kind 0
     * they hold three Strings, for kind 1 a String, a String and a List, and for kind 2 two
     * Function0 callbacks and a Modifier.
     */
    public final Object extra;
    public final Function0 onAction;
    public final Object subtitle;
    public final int changedBits;
    public final Object title;
    public final int kind;
    public final int flags;

    public ChatSectionLambda(long j, String prefix, String text, String closeContentDescription, Function0 onClose, ComposableLambda leadingAction, int flags, int changedBits) {
        this.kind = 0;
        this.durationMs = j;
        this.title = prefix;
        this.subtitle = text;
        this.extra = closeContentDescription;
        this.onAction = onClose;
        this.content = leadingAction;
        this.flags = flags;
        this.changedBits = changedBits;
    }

    public ChatSectionLambda(String titleText, String subtitleText, List list, ComposableLambda icon, long j, Function0 onClick, int flags, int changedBits) {
        this.kind = 1;
        this.title = titleText;
        this.subtitle = subtitleText;
        this.extra = list;
        this.content = icon;
        this.durationMs = j;
        this.onAction = onClick;
        this.flags = flags;
        this.changedBits = changedBits;
    }

    /**
     * For this kind the two ints swap roles. flags is a plain value handed to DocSelectionBar as
     * its first argument, while changedBits is the changed mask that invoke tags with bit 0.
     */
    public ChatSectionLambda(int flags, long j, Function0 onClear, Function0 onSelectAll, Function0 onDelete, ComposableLambda actions, Modifier modifier, int changedBits) {
        this.kind = 2;
        this.flags = flags;
        this.durationMs = j;
        this.onAction = onClear;
        this.title = onSelectAll;
        this.subtitle = onDelete;
        this.content = actions;
        this.extra = modifier;
        this.changedBits = changedBits;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Only 0 and 1 are matched explicitly, so every other kind falls into the selection-bar
        // branch; the constructors can only produce 2 there.
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                ((Integer) changed).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                int i = this.changedBits;
                ChatContextBanners.contextPill(this.durationMs, (String) this.title, (String) this.subtitle, (String) this.extra, this.onAction, (Function2) this.content, composer2, updateChangedFlags, i);
                return Unit.INSTANCE;
            case 1:
                Composer composer3 = (Composer) composer;
                ((Integer) changed).getClass();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                int i2 = this.changedBits;
                LiosGlassKt.LiosNavCard((String) this.title, (String) this.subtitle, (List) this.extra, (Function2) this.content, this.durationMs, this.onAction, composer3, updateChangedFlags2, i2);
                return Unit.INSTANCE;
            default:
                Composer composer4 = (Composer) composer;
                ((Integer) changed).getClass();
                // Only one mask is passed here because DocSelectionBar takes a single changed
                // word; flags travels as ordinary data in the first argument.
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                ComposableLambda content = this.content;
                Modifier modifier = (Modifier) this.extra;
                DocumentsGlassKt.DocSelectionBar(this.flags, this.durationMs, this.onAction, (Function0) this.title, (Function0) this.subtitle, (Function2) content, modifier, composer4, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
