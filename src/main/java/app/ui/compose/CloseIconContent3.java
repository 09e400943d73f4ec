/*
 * Draws the default close icon in white as a stateless composable slot, skipping recomposition
 * under the same mask-and-skipping check as the other icon slots.
 */
package app.ui.compose;

/** White close icon. */
public final class CloseIconContent3 implements kotlin.jvm.functions.Function2 {
	/**
	 * One shared instance serves every caller because nothing is captured.
	 */
	public static final CloseIconContent3 INSTANCE = new CloseIconContent3();
	@Override
	public Object invoke(Object rowObj, Object indexObj) {
		androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
		int $changed = ((Number) indexObj).intValue();
		if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
			$composer.skipToGroupEnd();
		} else {
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventStart(1835202390, $changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecMessageContentKt.lambda-6.<anonymous> (GarrotecMessageContent.kt:3382)");
			}
			// No size modifier is passed, unlike the block icon, so the icon keeps the Icon
			// default size.
			ComposeJvmCalls.Icon_ww6aTOc(androidx.compose.material.icons.filled.CloseKt.getClose(androidx.compose.material.icons.Icons.INSTANCE.getDefault()), null, null, ComposeJvmCalls.getWhite_0d7_KjU(), $composer, 0xc30, 4);
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventEnd();
			}
		}
		return kotlin.Unit.INSTANCE;
	}
}
