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
    public final String stateA;

    public final String stateB;

    public final int stateB$1;

    public final boolean stateC;

    public final int stateD;

    public final Integer stateV;

    public final String stateW;

    public final String stateX;

    public final String stateY2;

    public final String stateZ;

    public final Function1 stateV$1;

    public final Function1 stateW$1;

    public final Function1 stateX$1;

    public final Function1 stateY2$1;

    @Override
    public Unit invoke(Composer composer, Integer num) {
        // Field names do not follow constructor order: stateB is the support text, stateB$1 and
        // stateD are the two changed-flag words.
        String supportText = this.stateB;
        boolean enabled = this.stateC;
        // Only the first flag word gets the forced bit 1; the second is passed through unchanged.
        MiniAppLookPickerKt.MiniAppLookPicker(this.stateA, this.stateV, this.stateW, this.stateX, this.stateV$1, this.stateW$1, this.stateX$1, this.stateY2$1, this.stateY2, this.stateZ, supportText, enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.stateB$1 | 1), RecomposeScopeImplKt.updateChangedFlags(this.stateD));
        return Unit.INSTANCE;
    }

    public TextFieldWrapper(String theme, Integer hue, String labelText, String buttonLook, Function1 onTheme, Function1 onAccent, Function1 onLayout, Function1 onButtonLook, String sampleTitle, String sampleText, String sampleButton, boolean showTitle, int i, int i2) {
        this.stateA = theme;
        this.stateV = hue;
        this.stateW = labelText;
        this.stateX = buttonLook;
        this.stateV$1 = onTheme;
        this.stateW$1 = onAccent;
        this.stateX$1 = onLayout;
        this.stateY2$1 = onButtonLook;
        this.stateY2 = sampleTitle;
        this.stateZ = sampleText;
        this.stateB = sampleButton;
        this.stateC = showTitle;
        this.stateB$1 = i;
        this.stateD = i2;
    }
}
