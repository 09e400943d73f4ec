/*
 * Restart block for four composables: the room avatar viewer, the channel settings dialog, a
 * template card and the story reply bar. Each constructor sets kind and packs its arguments into
 * the shared fields. invoke unpacks those fields with casts, in the order the target expects, and
 * calls the target with the captured flags, lowest bit set. Field names are reused across kinds,
 * so a field's name need not describe what it holds for a given kind.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function7;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.GarrotecViewModel;
import app.ui.compose.AppTheme.ChannelPalette;

// Restart lambda shared by several composables; kind selects which one is recomposed.
public final class ScreenContentLambda2 implements Function2 {
    /**
     * Only the constructors set kind, to 0 through 3; the default branch of invoke handles 3 and
     * any other value.
     */
    public final int kind;
    public final boolean enabled;
    /**
     * Untyped slots whose content depends on kind; the casts in invoke must match the
     * constructor's mapping, or recomposition fails with ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object extra;
    public final Object modifier;
    public final Function0 onClick;
    public final int changedBits;

    /**
     * For kind 0, onToggleNotifications goes in onClick, onArchive in extra and onClearTyped in
     * modifier, and invoke passes them in that order after enabled.
     */
    public ScreenContentLambda2(GarrotecViewModel model, ChannelGroupChat chat, ChannelPalette palette, boolean enabled, Function0 onToggleNotifications, Function0 onArchive, Function0 onClearTyped, int changedBits) {
        this.kind = 0;
        this.first = model;
        this.second = chat;
        this.third = palette;
        this.enabled = enabled;
        this.onClick = onToggleNotifications;
        this.extra = onArchive;
        this.modifier = onClearTyped;
        this.changedBits = changedBits;
    }

    /**
     * For kind 1, second holds onSave and third the seven-argument onRename, so invoke passes
     * onClick, extra, modifier, second and then third.
     */
    public ScreenContentLambda2(Channel channel, boolean enabled, Function0 onLeave, Function0 onDelete, Function0 onRefresh, Function0 onSave, Function7 onRename, int changedBits) {
        this.kind = 1;
        this.first = channel;
        this.enabled = enabled;
        this.onClick = onLeave;
        this.extra = onDelete;
        this.modifier = onRefresh;
        this.second = onSave;
        this.third = onRename;
        this.changedBits = changedBits;
    }

    /**
     * For kind 2, modifier holds the caller's Modifier and extra holds the item list.
     */
    public ScreenContentLambda2(String title, String description, ImageVector icon, List items, boolean enabled, Modifier modifier, Function0 onClick, int changedBits) {
        this.kind = 2;
        this.first = title;
        this.second = description;
        this.third = icon;
        this.extra = items;
        this.enabled = enabled;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changedBits = changedBits;
    }

    /**
     * For kind 3, the file and value handlers sit in third and extra, onCancel in onClick, and
     * title, a Modifier.Companion, in modifier, which invoke casts to Modifier for storyReplyBar.
     */
    public ScreenContentLambda2(String replyName, String replyText, Function1 file, boolean enabled, Function1 value, Function0 onCancel, Modifier.Companion title, int changedBits) {
        this.kind = 3;
        this.first = replyName;
        this.second = replyText;
        this.third = file;
        this.enabled = enabled;
        this.extra = value;
        this.onClick = onCancel;
        this.modifier = title;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                // Each branch sets the lowest flag bit so the restarted call runs its body, lets
                // updateChangedFlags adapt the other bits, and ignores the second invoke argument.
                int newBits = this.changedBits | 1;
                ChannelRoomDialog.roomAvatarViewer((GarrotecViewModel)this.first, (ChannelGroupChat)this.second, (ChannelPalette)this.third, this.enabled, this.onClick, (Function0)this.extra, (Function0)this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(newBits));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                int newBits = this.changedBits | 1;
                // Argument order here differs from field order: extra, modifier and second carry
                // the three remaining no-argument callbacks, followed by third.
                ChannelScreensKt.ChannelSettingsDialog((Channel)this.first, this.enabled, this.onClick, (Function0)this.extra, (Function0)this.modifier, (Function0)this.second, (Function7)this.third, composer, RecomposeScopeImplKt.updateChangedFlags(newBits));
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                int newBits = this.changedBits | 1;
                MiniAppsShowcaseKt.templateCard((String)this.first, (String)this.second, (ImageVector)this.third, (List)this.extra, this.enabled, (Modifier)this.modifier, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(newBits));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                int newBits = this.changedBits | 1;
                // Here modifier is passed after onClick, unlike the template card call where it
                // comes before.
                StoriesGlassKt.storyReplyBar((String)this.first, (String)this.second, (Function1)this.third, this.enabled, (Function1)this.extra, this.onClick, (Modifier)this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(newBits));
                return Unit.INSTANCE;
            }
        }
    }
}
