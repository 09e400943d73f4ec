/*
 * Holds the arguments of one of three composable calls and replays them when invoked with a
 * Composer and changed flags: optionRow for kind 0, drawAttachmentAction for kind 1 and
 * mediaAvatarCircle for kind 2. Each constructor writes its arguments into the shared Object
 * fields primary, secondary, callback and modifier. invoke casts them back according to kind, so
 * the type in each field depends on which constructor built the instance.
 */
package ui.chat;

import app.ui.compose.MessageDialogs;
import app.ui.compose.ProfileComponents;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class ComposableCallLambda implements Function2 {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final long color;
    public final Object callback;
    public final Object modifier;
    public final int flags;

    /**
     * Kind 2 keeps the view model in primary and the two strings in secondary and callback. The
     * callback string becomes the third argument of mediaAvatarCircle.
     */
    public ComposableCallLambda(GarrotecViewModel viewModel, String first, String second, Modifier modifier, long color, int flags) {
        this.kind = 2;
        this.primary = viewModel;
        this.secondary = first;
        this.callback = second;
        this.modifier = modifier;
        this.color = color;
        this.flags = flags;
    }

    /**
     * Kind 0 keeps onSelect in the modifier field and the other Function1 in callback. Case 0
     * casts both back to Function1.
     */
    public ComposableCallLambda(List list, Object value, Function1 callback, long color, Function1 onSelect, int flags) {
        this.kind = 0;
        this.primary = list;
        this.secondary = value;
        this.callback = callback;
        this.color = color;
        this.modifier = onSelect;
        this.flags = flags;
    }

    /**
     * Kind 1 keeps the label text in primary, the icon in secondary and the click handler in
     * callback.
     */
    public ComposableCallLambda(String text, ImageVector icon, long color, Function0 onClick, Modifier modifier, int flags) {
        this.kind = 1;
        this.primary = text;
        this.secondary = icon;
        this.color = color;
        this.callback = onClick;
        this.modifier = modifier;
        this.flags = flags;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Integer changed = (Integer) changedArg;
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // Unboxing throws NullPointerException on a null changed value. The number itself
                // is dropped, and the stored flags decide what is passed on.
                changed.intValue();
                // Setting the lowest bit turns flags 2 into 3 before updateChangedFlags adjusts
                // them.
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                ChatAppearanceKt.optionRow((List) this.primary, this.secondary, (Function1) this.callback, this.color, (Function1) this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                changed.getClass();
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                String text = (String) this.primary;
                Function0 onClick = (Function0) this.callback;
                Modifier modifier = (Modifier) this.modifier;
                MessageDialogs.drawAttachmentAction(text, (ImageVector) this.secondary, this.color, onClick, modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // The constructors set no kind other than 0, 1 or 2, so this branch runs only for kind
            // 2.
            default: {
                Composer composer = (Composer) composerArg;
                changed.getClass();
                int forcedFlags = this.flags | 1;
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(forcedFlags);
                Modifier modifier = (Modifier) this.modifier;
                long color = this.color;
                ProfileComponents.mediaAvatarCircle((GarrotecViewModel) this.primary, (String) this.secondary, (String) this.callback, modifier, color, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
