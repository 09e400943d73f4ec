/*
 * Draws a 16-unit close icon in the muted text colour as a stateless composable body, shared
 * through the single closeIconLambda instance because it captures nothing.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconLambda10 implements Function2 {
	public static final CloseIconLambda10 closeIconLambda = new CloseIconLambda10();

	@Override
	public final Object invoke(Object p0, Object p1) {
		Composer composer = (Composer) p0;
		int mask = ((Number) p1).intValue();
		// Low two bits equal to 2 mean no forced change was flagged; if the composer can also
		// skip, the group is skipped and nothing is drawn.
		if ((mask & 3) == 2) {
			if (composer.getSkipping()) {
				composer.skipToGroupEnd();
				return Unit.INSTANCE;
			}
		}
		// Trace start and end are paired around the icon, and both run only while a trace is in
		// progress.
		if (ComposerKt.isTraceInProgress()) {
			ComposerKt.traceEventStart(-2061024912, mask, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecDocumentScreensKt.lambda-22.<anonymous> (GarrotecDocumentScreens.kt:933)");
		}
		ImageVector imageVector = CloseKt.getClose(Icons.INSTANCE.getDefault());
		long color = AppTheme.Palette.mutedText();
		// The content description is null, so the icon is decorative to accessibility services.
		ComposeJvmCalls.Icon_ww6aTOc(imageVector, null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), color, composer, 432, 0);
		if (ComposerKt.isTraceInProgress()) {
			ComposerKt.traceEventEnd();
		}
		return Unit.INSTANCE;
	}
}
