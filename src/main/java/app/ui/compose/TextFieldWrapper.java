/*
 * Stores a MiniAppLookPicker call so the composer can run it again. The constructor stores twelve
 * values and callbacks plus two changed-flag words. invoke passes them back in the callee's
 * parameter order with the composer it receives. Only the first word gets bit 0 set before
 * updateChangedFlags; the second goes through updateChangedFlags without it. With both words saved
 * as 0, the first is passed in as 1 and the second as 0.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that replays MiniAppLookPicker with all fourteen captured arguments.
 */
public final class TextFieldWrapper implements Function2<Composer, Integer, Unit> {
    public final String theme;

    public final String sampleButton;

    public final int changed;

    public final boolean showTitle;

    public final int changed1;

    /**
     * A boxed Integer, so it can hold null. It is stored exactly as given.
     */
    public final Integer hue;

    public final String layout;

    public final String buttonLook;

    public final String sampleTitle;

    public final String sampleText;

    public final Function1 onTheme;

    public final Function1 onAccent;

    public final Function1 onLayout;

    public final Function1 onButtonLook;

    @Override
    public Unit invoke(Composer composer, Integer num) {
        // sampleButton is the support text, changed and changed1 are the two changed-flag words.
        String supportText = this.sampleButton;
        boolean enabled = this.showTitle;
        // Fields feed the call in a different order from their declaration. The theme, hue, layout
        // and look strings come first, then the four callbacks, then the three sample texts and
        // the flag.
        MiniAppLookPickerKt.MiniAppLookPicker(this.theme, this.hue, this.layout, this.buttonLook, this.onTheme, this.onAccent, this.onLayout, this.onButtonLook, this.sampleTitle, this.sampleText, supportText, enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        return Unit.INSTANCE;
    }

    public TextFieldWrapper(String theme, Integer hue, String labelText, String buttonLook, Function1 onTheme, Function1 onAccent, Function1 onLayout, Function1 onButtonLook, String sampleTitle, String sampleText, String sampleButton, boolean showTitle, int i, int i2) {
        this.theme = theme;
        this.hue = hue;
        // The constructor parameter labelText is stored in layout and goes out as the third
        // argument of MiniAppLookPicker.
        this.layout = labelText;
        this.buttonLook = buttonLook;
        this.onTheme = onTheme;
        this.onAccent = onAccent;
        this.onLayout = onLayout;
        this.onButtonLook = onButtonLook;
        this.sampleTitle = sampleTitle;
        this.sampleText = sampleText;
        this.sampleButton = sampleButton;
        // showTitle is passed on as the enabled argument.
        this.showTitle = showTitle;
        this.changed = i;
        this.changed1 = i2;
    }
}
