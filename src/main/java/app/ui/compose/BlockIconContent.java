/*
 * Draws a fixed 18-unit block icon tinted with the palette's icon colour as a reusable composable
 * slot. When the low two bits of the changed mask equal 2 and the composer allows skipping, it
 * draws nothing new and skips the group.
 */
package app.ui.compose;

/** Small block icon in the palette's icon tint. */
public final class BlockIconContent implements kotlin.jvm.functions.Function2 {
	/**
	 * A single shared instance is enough because the content captures no state.
	 */
	public static final BlockIconContent INSTANCE = new BlockIconContent();
	@Override
	public Object invoke(Object rowObj, Object indexObj) {
		androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
		int $changed = ((Number) indexObj).intValue();
		if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
			$composer.skipToGroupEnd();
		} else {
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventStart(-607662863, $changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatScreenKt.lambda-7.<anonymous> (GarrotecChatScreen.kt:1702)");
			}
			// The description is null, so accessibility services get no label for this icon.
			ComposeJvmCalls.Icon_ww6aTOc(androidx.compose.material.icons.filled.BlockKt.getBlock(androidx.compose.material.icons.Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(androidx.compose.ui.Modifier.Companion, 18), app.ui.compose.AppTheme.Palette.iconTint(), $composer, 0x1b0, 0);
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventEnd();
			}
		}
		return kotlin.Unit.INSTANCE;
	}
}
