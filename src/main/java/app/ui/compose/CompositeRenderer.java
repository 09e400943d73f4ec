/*
 * Reruns one of three composables with arguments captured at construction. The kind field, set by
 * each constructor, picks which one: 0 for the channel catalog meta row, 1 for the security row, 2
 * for the message dialog action row. The two Object fields carry different types per kind and are
 * cast back in invoke. The roles of the two int fields also swap between kinds.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CompositeRenderer implements Function2 {
    /**
     * Fixed by whichever constructor was used. invoke casts the Object fields according to it, so
     * a kind that does not match the stored types throws ClassCastException.
     */
    public final int kind;
    public final String $forwardText;
    /**
     * In kinds 0 and 1 this carries the flags fed to updateChangedFlags. In kind 2 it is passed to
     * the composable as a plain argument.
     */
    public final int $currentValue;
    public final long $containerColor;
    // Holds a String (kinds 0 and 1) or a Function0 (kind 2).
    public final Object textOrAction;
    // Holds an ImageVector (kinds 0 and 1) or a Function2 (kind 2).
    public final Object iconOrContent;
    /**
     * In kind 2 this carries the flags fed to updateChangedFlags. In kinds 0 and 1 it is passed as
     * the composable's last argument.
     */
    public final int $$changed;

    public CompositeRenderer(String str, int i, long j, Function0 function0, Function2 function2, int i2) {
        this.kind = 2;
        this.$forwardText = str;
        this.$currentValue = i;
        this.$containerColor = j;
        this.textOrAction = function0;
        this.iconOrContent = function2;
        this.$$changed = i2;
    }

    public CompositeRenderer(String str, ImageVector imageVector, long j, String str2, int i, int i2) {
        this.kind = 0;
        this.$forwardText = str;
        this.iconOrContent = imageVector;
        this.$containerColor = j;
        this.textOrAction = str2;
        this.$currentValue = i;
        this.$$changed = i2;
    }

    public CompositeRenderer(String str, String str2, ImageVector imageVector, long j, int i, int i2) {
        this.kind = 1;
        this.$forwardText = str;
        this.textOrAction = str2;
        this.iconOrContent = imageVector;
        this.$containerColor = j;
        this.$currentValue = i;
        this.$$changed = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        switch (this.kind) {
            case 0:
                Composer it = (Composer) $composer;
                ((Integer) $changed).getClass();
                // Sets the lowest bit of the captured flags before normalizing them with
                // updateChangedFlags, as every branch does; for example a captured 6 becomes 7
                // before normalizing.
                int $dirty$iv = RecomposeScopeImplKt.updateChangedFlags(this.$currentValue | 1);
                String str = this.$forwardText;
                int i = this.$$changed;
                Object obj = this.textOrAction;
                ChannelCatalogUiKt.ChannelCatalogMeta(str, (ImageVector) this.iconOrContent, this.$containerColor, (String) obj, it, $dirty$iv, i);
                return Unit.INSTANCE;
            case 1:
                Composer it2 = (Composer) $composer;
                ((Integer) $changed).getClass();
                int $dirty$iv2 = RecomposeScopeImplKt.updateChangedFlags(this.$currentValue | 1);
                String str2 = this.$forwardText;
                long j = this.$containerColor;
                int i2 = this.$$changed;
                Object obj3 = this.textOrAction;
                AccountScreens.SecurityRow(str2, (String) obj3, (ImageVector) this.iconOrContent, j, it2, $dirty$iv2, i2);
                return Unit.INSTANCE;
            // Any kind other than 0 and 1 lands here. Only the first constructor, which sets kind
            // 2, leaves the fields in the shape this branch casts to.
            default:
                Composer it3 = (Composer) $composer;
                ((Integer) $changed).intValue();
                int $dirty$iv3 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                String str3 = this.$forwardText;
                int i3 = this.$currentValue;
                long j2 = this.$containerColor;
                Object obj4 = this.textOrAction;
                MessageDialogs.actionRow(str3, i3, j2, (Function0) obj4, (Function2) this.iconOrContent, it3, $dirty$iv3);
                return Unit.INSTANCE;
        }
    }
}
