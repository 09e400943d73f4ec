/*
 * Defers one of two composable calls that take a string and a content lambda. Which constructor is
 * used fixes the kind: string then int gives kind 0 and PelviVelView.Entering, while string then
 * lambda gives kind 1 and ColorTokens.docsSection. The Integer argument of invoke is unboxed but
 * its value is not used.
 */
package pelvivel;

import app.ui.compose.ColorTokens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StringContentLambda implements Function2 {
    public final int kind;
    public final String text;
    public final int index;
    public final ComposableLambda content;
    public final int changed;

    /**
     * Kind 0: i is the index passed first to Entering, and i2 is the changed flags.
     */
    public StringContentLambda(String str, int i, ComposableLambda composableLambda, int i2) {
        this.kind = 0;
        this.text = str;
        this.index = i;
        this.content = composableLambda;
        this.changed = i2;
    }

    /**
     * Kind 1: i is the flag word that invoke ors with 1, and i2 goes through unchanged as the
     * trailing argument of docsSection.
     */
    public StringContentLambda(String str, ComposableLambda composableLambda, int i, int i2) {
        this.kind = 1;
        this.text = str;
        this.content = composableLambda;
        this.index = i;
        this.changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // The index leads the call and the text follows, the reverse of the constructor
                // order.
                PelviVelView.Entering(this.index, this.text, (kotlin.jvm.functions.Function2) this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                // In this kind the third int field carries the changed flags instead of the second.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
                ComposableLambda composableLambda = this.content;
                ColorTokens.docsSection(this.text, (kotlin.jvm.functions.Function2) composableLambda, composer, iUpdateChangedFlags, this.changed);
                return Unit.INSTANCE;
        }
    }
}
