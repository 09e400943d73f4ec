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

    public TextFieldWrapper(String str, Integer num, String labelText, String str2, Function1 function1, Function1 function12, Function1 function13, Function1 function14, String str3, String str4, String str5, boolean z, int i, int i2) {
        this.stateA = str;
        this.stateV = num;
        this.stateW = labelText;
        this.stateX = str2;
        this.stateV$1 = function1;
        this.stateW$1 = function12;
        this.stateX$1 = function13;
        this.stateY2$1 = function14;
        this.stateY2 = str3;
        this.stateZ = str4;
        this.stateB = str5;
        this.stateC = z;
        this.stateB$1 = i;
        this.stateD = i2;
    }
}
