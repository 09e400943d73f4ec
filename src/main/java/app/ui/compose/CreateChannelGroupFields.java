/*
 * Composable body for a dialog's create button. It remembers a click action bound to the creation
 * callback and three input states, and enables the button only when the trimmed name is non-blank
 * and nothing is loading. The button is drawn with theme accent colors and a label built from the
 * loading flag. The name state is read during composition, so a new name value re-runs this body
 * and recomputes whether the button is enabled.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonColors;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.theme.ThemeColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

public final class CreateChannelGroupFields implements Function2 {
    public final Function3 content;
    public final boolean loading;
    public final ThemeColors colors;
    public final MutableState input;
    public final MutableState secondaryState;
    public final MutableState state;

    public CreateChannelGroupFields(Function3 content, boolean loading, ThemeColors colors, MutableState input, MutableState secondaryState, MutableState state) {
        this.content = content;
        this.loading = loading;
        this.colors = colors;
        this.input = input;
        this.secondaryState = secondaryState;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // Skips only when the low two bits of the flags equal 2 and the composer may skip;
        // otherwise it lays out the button.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(936868726, changedFlags, -1, "su.garrotec.ui.screens.CreateChannelGroupDialog.<anonymous> (GarrotecChannelScreens.kt:4085)");
            }
            // The replace group brackets the remembered click action so its slot stays aligned
            // across recompositions; it must close before the button is emitted.
            composer.startReplaceGroup(351654285);
            Function3 onCreateKey = this.content;
            boolean zChanged = composer.changed(onCreateKey);
            Object obj3RememberedValue = composer.rememberedValue();
            final MutableState nameState = this.input;
            final Function3 onCreate = this.content;
            final MutableState commentState = this.secondaryState;
            final MutableState adminOnlyState = this.state;
            // The action is rebuilt only on first composition (empty slot) or when content
            // changes. Otherwise the stored CreateInviteAction is reused, with the state holders
            // it captured back then; the trailing 2 is passed through unchanged.
            if (zChanged || obj3RememberedValue == Composer.Companion.getEmpty()) {
                obj3RememberedValue = new CreateInviteAction(onCreate, nameState, commentState, adminOnlyState, 2);
                composer.updateRememberedValue(obj3RememberedValue);
            }
            Function0 onClick = (Function0) obj3RememberedValue;
            composer.endReplaceGroup();
            // The name state must hold a String. For example, "  " trims to "" and disables the
            // button; "Team" with loading false enables it, and the same name with loading true
            // disables it.
            boolean enabled = (StringsKt.isBlank(StringsKt.trim((String) nameState.getValue()).toString()) || this.loading) ? false : true;
            ButtonDefaults buttonDefaults = ButtonDefaults.INSTANCE;
            int i = ButtonDefaults.$stable;
            ThemeColors themeColors = this.colors;
            // Accent and onAccent go into the first two color slots; the stable flag of
            // ButtonDefaults is shifted into the change flags.
            ButtonColors buttonColors = ComposeJvmCalls.buttonColors_ro_MJ88(themeColors.accent(), themeColors.onAccent(), 0L, 0L, composer, i << 12, 12);
            final boolean isLoading = this.loading;
            // The label lambda is remembered under its own key and captures isLoading, so the
            // label can follow the loading flag while onClick stays the remembered action.
            ButtonKt.Button(onClick, null, enabled, null, buttonColors, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-2133004442, true, new CreateButtonLabel(isLoading), composer, 54), composer, 805306368, 490);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
