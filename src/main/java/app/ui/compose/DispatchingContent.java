/*
 * Packs the arguments of one of four composable calls into a single Function2 that the Compose
 * runtime can invoke to restart that call. Each constructor fixes variant and stores its arguments
 * in shared, loosely typed fields. invoke switches on variant, casts the fields back and replays
 * the call with the supplied Composer. A field therefore means different things per variant:
 * target holds the colors in variant 0 but the view model in variant 2.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.text.input.TextFieldValue;

import java.util.ArrayList;
import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import app.chat.ChatFolder;
import app.theme.ThemeColors;
import ui.chat.ChatAppearance;

import su.garrotec.viewmodel.GarrotecViewModel;

public final class DispatchingContent implements Function2 {
    // Selects which composable is restarted by invoke.
    public final int variant;
    /**
     * Generic slot whose type depends on variant; invoke casts it back to the type its constructor
     * stored.
     */
    public final Object target;
    public final boolean enabled;
    public final boolean active;
    /**
     * Generic slot holding the text value, view model, folder or appearance, depending on variant.
     */
    public final Object state;
    public final Object extra;
    /**
     * Typed as the base Function because the variants keep a Function0 or a Function2 here; the
     * cast in invoke must match the variant.
     */
    public final Function action;
    public final Function secondaryAction;
    public final Function1 onChange;
    /**
     * Change flags from the original call, reused on every restart.
     */
    public final int changed;

    /**
     * Variant 0 stores a comment composer's arguments, with the focus requester in extra.
     */
    public DispatchingContent(ThemeColors colors, TextFieldValue value, Function1 onChange, boolean enabled, boolean active, FocusRequester focusRequester, Function0 action, Function0 secondaryAction, int changed) {
        this.variant = 0;
        this.target = colors;
        this.state = value;
        this.onChange = onChange;
        this.enabled = enabled;
        this.active = active;
        this.extra = focusRequester;
        this.action = action;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    /**
     * Variant 1 stores a group-chats section's arguments, with the view model in state and the
     * list in extra.
     */
    public DispatchingContent(GarrotecViewModel viewModel, List list, ThemeColors colors, boolean enabled, boolean active, Function0 action, Function1 onChange, Function1 secondaryAction, int changed) {
        this.variant = 1;
        this.state = viewModel;
        this.extra = list;
        this.target = colors;
        this.enabled = enabled;
        this.active = active;
        this.action = action;
        this.onChange = onChange;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each branch's casts match what its own constructor stored. Changing a constructor's
        // assignments without changing its branch leads to ClassCastException when the call
        // restarts.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // Sets bit 0 of the stored flags to force the restarted call, then passes them
                // through updateChangedFlags; the other branches do the same.
                ChannelCommentsScreenKt.CommentComposer((ThemeColors) this.target, (TextFieldValue) this.state, this.onChange, this.enabled, this.active, (FocusRequester) this.extra, (Function0) this.action, (Function0) this.secondaryAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                ChannelScreensKt.ChannelGroupChatsSection((GarrotecViewModel) this.state, (List) this.extra, (ThemeColors) this.target, this.enabled, this.active, (Function0) this.action, this.onChange, (Function1) this.secondaryAction, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Number) obj2).intValue();
                ChatFolderUi.folderPill((GarrotecViewModel) this.target, (ChatFolder) this.state, (ArrayList) this.extra, this.enabled, this.active, (Function0) this.action, (Function0) this.secondaryAction, this.onChange, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Variant 3 lands here, as does any value outside 0 to 2.
            default:
                Composer composer4 = (Composer) obj;
                ((Number) obj2).intValue();
                MessageDialogs.MediaColumnBubble((List) this.target, this.enabled, (ChatAppearance) this.state, (String) this.extra, (Function2) this.action, this.onChange, (Function4) this.secondaryAction, this.active, composer4, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }

    /**
     * Variant 2 puts the ArrayList in extra; it must stay an ArrayList because invoke casts to
     * that class.
     */
    public DispatchingContent(GarrotecViewModel viewModel, ChatFolder folder, ArrayList list, boolean enabled, boolean active, Function0 action, Function0 secondaryAction, Function1 onChange, int changed) {
        this.variant = 2;
        this.target = viewModel;
        this.state = folder;
        this.extra = list;
        this.enabled = enabled;
        this.active = active;
        this.action = action;
        this.secondaryAction = secondaryAction;
        this.onChange = onChange;
        this.changed = changed;
    }

    /**
     * Variant 3 passes active as the last composable argument, after the two callbacks, unlike the
     * other variants.
     */
    public DispatchingContent(List list, boolean enabled, ChatAppearance appearance, String text, Function2 action, Function1 onChange, Function4 secondaryAction, boolean active, int changed) {
        this.variant = 3;
        this.target = list;
        this.enabled = enabled;
        this.state = appearance;
        this.extra = text;
        this.action = action;
        this.onChange = onChange;
        this.secondaryAction = secondaryAction;
        this.active = active;
        this.changed = changed;
    }
}
