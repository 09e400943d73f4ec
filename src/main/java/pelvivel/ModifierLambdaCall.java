/*
 * Replays a container-style composable that takes a modifier and a content lambda, as a restart
 * lambda that takes a Composer and an int. Kind 0 calls fadeIn, kind 1 calls ContentContainer and
 * any other value calls AuthGlassCard. Each receives the stored mask with its lowest bit set,
 * after updateChangedFlags.
 */
package pelvivel;

import app.ui.compose.AuthGlassKt;
import ui.common.ContentContainerKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModifierLambdaCall implements Function2 {

    // Selects which composable this instance forwards to.
    public final int kind;

    public final Modifier modifier;

    public final ComposableLambda content;

    public final int changedFlags;

    public ModifierLambdaCall(Modifier modifier, ComposableLambda composableLambda, int i, int i2) {
        this.kind = i2;
        this.modifier = modifier;
        this.content = composableLambda;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Number) obj2).getClass();
        Modifier modifier = this.modifier;
        ComposableLambda composableLambda = this.content;
        switch (i) {
            case 0:
                PelviVelFormsKt.fadeIn(modifier, (Function2) composableLambda, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                ContentContainerKt.ContentContainer(modifier, (Function2) composableLambda, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                // AuthGlassCard expects a three-argument content lambda, so here the stored lambda
                // is cast to Function3 rather than Function2 as in the other branches. The
                // trailing 0 fills its final int argument.
                AuthGlassKt.AuthGlassCard(modifier, (kotlin.jvm.functions.Function3) composableLambda, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 0);
                return Unit.INSTANCE;
        }
    }
}
