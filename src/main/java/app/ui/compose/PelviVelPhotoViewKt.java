/*
 * Composable helper that returns a photo view lambda built from the current Android context. The
 * lambda is remembered, so the same instance survives recomposition while the context stays the
 * same. All work sits inside a replace group, and trace events are emitted only while tracing is
 * on. The static maxCacheSize field is created once, at class load.
 */
package app.ui.compose;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import kotlin.jvm.functions.Function5;

public abstract class PelviVelPhotoViewKt {
    /**
     * Built once when the class loads, with the fixed arguments 8388608 (which is 8 × 1024 × 1024)
     * and 0.
     */
    public static final BitmapSizeCache maxCacheSize = new BitmapSizeCache(8388608, 0);

    public static final Function5 rememberPelviVelPhotoView(Composer $composer) {
        $composer.startReplaceGroup(-1880872072);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1880872072, 0, -1, "su.garrotec.ui.screens.rememberPelviVelPhotoView (PelviVelPhoto.kt:66)");
        }
        Context context = $composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        Composer $composer2 = $composer;
        $composer2.startReplaceGroup(1655679383);
        // The photo view lambda is rebuilt only when the context changes; AppCardNode already returns it as a composable lambda.
        boolean invalid$iv = $composer2.changed(context);
        Object it$iv = $composer2.rememberedValue();
        // Also builds on the first composition, when the slot still holds the Empty marker.
        // Otherwise the stored lambda is reused as is.
        if (invalid$iv || it$iv == Composer.Companion.getEmpty()) {
            it$iv = AppCardNodeKt.AppCardNode(context);
            $composer2.updateRememberedValue(it$iv);
        }
        // The cast holds because the only value this group stores is the one AppCardNode returns.
        Function5 botView = (Function5) it$iv;
        $composer2.endReplaceGroup();
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        // Groups end in the reverse order of their start: the inner group 1655679383 closes before
        // the outer group -1880872072, as the composer requires.
        $composer.endReplaceGroup();
        return botView;
    }
}
