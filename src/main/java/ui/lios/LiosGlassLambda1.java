/*
 * Singleton composable body that emits no UI. It either skips to the group end or brackets nothing
 * with trace start and end calls.
 */
package ui.lios;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LiosGlassLambda1 implements Function2 {
    public static final LiosGlassLambda1 INSTANCE = new LiosGlassLambda1();

    @Override
    public final Object invoke(Object p0, Object p1) {
        int $dirty;
        Composer $composer = (Composer) p0;
        $dirty = ((Number) p1).intValue();
        // The low two bits of $dirty equal 2 when no input changed; together with getSkipping()
        // this lets the composer keep the previous result and jump past the group.
        if (($dirty & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1976151068, $dirty, -1, "su.garrotec.ui.lios.ComposableSingletons$LiosGlassKt.lambda-1.<anonymous> (LiosGlass.kt:155)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
