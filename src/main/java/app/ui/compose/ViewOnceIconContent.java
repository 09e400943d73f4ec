/*
 * Shows one of two white contents for a view-once bubble. When the captured flag is true it draws
 * a bold 17 sp "1"; otherwise it draws a 22-unit visibility icon. Each branch sits in its own
 * replaceable group so the composer swaps content cleanly when the flag changes.
 */
package app.ui.compose;

import androidx.compose.ui.text.font.FontWeight;

/** Shows a bold "1" when the flag is set, otherwise a visibility icon. */
public final class ViewOnceIconContent implements kotlin.jvm.functions.Function2 {
	/**
	 * Fixed at construction, so a new instance is needed for the other content to appear.
	 */
	public final boolean isRevealed;
	public ViewOnceIconContent(boolean isRevealed) {
		this.isRevealed = isRevealed;
	}
	@Override
	public Object invoke(Object rowObj, Object indexObj) {
		androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
		int $changed = ((Number) indexObj).intValue();
		if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
			$composer.skipToGroupEnd();
		} else {
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventStart(-1477608623, $changed, -1, "su.garrotec.ui.screens.ViewOnceBubble.<anonymous>.<anonymous>.<anonymous> (GarrotecMessageContent.kt:1585)");
			}
			// The two groups use different keys, so switching between the text and the icon
			// replaces the previous subtree instead of trying to reuse it.
			if (isRevealed) {
				$composer.startReplaceGroup(1700761755);
				// White bold text at 17 sp; all other text parameters keep their defaults.
				ComposeJvmCalls.Text__4IGK_g("1", null, ComposeJvmCalls.getWhite_0d7_KjU(), androidx.compose.ui.unit.TextUnitKt.getSp(17), null, FontWeight.Companion.getBold(), null, 0, null, null, 0, 0, false, 0, 0, null, null, $composer, 200070, 0, 131026);
				$composer.endReplaceGroup();
			} else {
				$composer.startReplaceGroup(1700893350);
				// The icon is sized explicitly to 22 and has a null description.
				ComposeJvmCalls.Icon_ww6aTOc(androidx.compose.material.icons.filled.VisibilityKt.getVisibility(androidx.compose.material.icons.Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(androidx.compose.ui.Modifier.Companion, 22), ComposeJvmCalls.getWhite_0d7_KjU(), $composer, 0xdb0, 0);
				$composer.endReplaceGroup();
			}
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventEnd();
			}
		}
		return kotlin.Unit.INSTANCE;
	}
}
