/*
 * Restarts one of two composables that take a current string value and a change callback. Variant
 * 0 restarts the game type tabs; any other value restarts the channel category picker. Each call
 * gets the captured flags with bit 0 forced.
 */
package app.chess.ui;

import app.ui.compose.ChannelsNeonKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextFieldLambda implements Function2 {
    public final int variant;
    public final String value;
    /**
     * Passed on to the restarted composable as it is; a restart never calls it directly.
     */
    public final Function1 onChange;
    public final int changed;

    public TextFieldLambda(String value, Function1 onChange, int changed, int variant) {
        this.variant = variant;
        this.value = value;
        this.onChange = onChange;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                GameZoneUiKt.gameTypeTabs(this.value, this.onChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Every variant except 0 reaches the channel category picker.
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                ChannelsNeonKt.channelCategoryPicker(this.value, this.onChange, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
