/*
 * Composable lambda that lays out the privacy center's outer surface and passes the captured state
 * to the content lambda inside it. The surface takes 96 percent of the available width and 90
 * percent of the height. It is coloured with the theme's surface colour and shaped with the
 * theme's small shape. The launcher, dismiss callback, coroutine scope, context and five state
 * holders go to PrivacyCenterContent unchanged, and the surface itself reads none of them.
 */
package app.ui.compose;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PrivacyCenterSurface implements Function2 {
    public final Context $context;
    public MutableState $deleteBusy$delegate;
    public final MutableState $deleteConfirmation$delegate;
    public final ActivityResultLauncher $model;
    public final Function0 $onDismiss;
    public final CoroutineScope $scope;
    public final MutableState $settings$delegate;
    public final MutableState $snapshot$delegate;
    public final MutableState $stage$delegate;
    public final MutableState $versions$delegate;

    public PrivacyCenterSurface(ActivityResultLauncher model, Function0 onDismiss, CoroutineScope scope, Context context, MutableState settings, MutableState versions, MutableState snapshot, MutableState stage, MutableState deleteConfirmation) {
        this.$model = model;
        this.$onDismiss = onDismiss;
        this.$scope = scope;
        this.$context = context;
        this.$settings$delegate = settings;
        this.$versions$delegate = versions;
        this.$snapshot$delegate = snapshot;
        this.$stage$delegate = stage;
        this.$deleteConfirmation$delegate = deleteConfirmation;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1462983047, changed, -1, "su.garrotec.ui.screens.AppPrivacyCenter.<anonymous> (AppPrivacyCenter.kt:90)");
            }
            // Width is set before height, and each fraction applies to the incoming maximum; with
            // 1000 by 2000 px available, the surface gets about 960 by 1800 px.
            Modifier fillMaxHeight = SizeKt.fillMaxHeight(SizeKt.fillMaxWidth(Modifier.Companion, 0.96f), 0.9f);
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            // Colour and shape are read through the composer, so they follow the nearest
            // MaterialTheme and update when it changes.
            int i = MaterialTheme.$stable;
            long surface_0d7_KjU = ComposeJvmCalls.getSurface_0d7_KjU(materialTheme.getColorScheme(composer, i));
            CornerBasedShape small = materialTheme.getShapes(composer, i).getSmall();
            // rememberComposableLambda keeps one content lambda under key 1787687202 across
            // recompositions, updating what it captures, and true marks it as tracked so changes
            // in that content recompose it.
            ComposeJvmCalls.Surface_T9BRK9s(fillMaxHeight, small, surface_0d7_KjU, 0L, 0.0f, 0.0f, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1787687202, true, new PrivacyCenterContent(this.$model, this.$onDismiss, this.$scope, this.$context, this.$settings$delegate, this.$versions$delegate, this.$snapshot$delegate, this.$stage$delegate, this.$deleteConfirmation$delegate), composer, 54), composer, 12582918, 120);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
