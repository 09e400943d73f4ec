/*
 * Draws the delete-forever badge in the captured tint through the account-deletion badge
 * composable, skipping the group under the usual changed-mask check.
 */
package app.ui.compose;

/** Delete-forever badge in the given tint. */
public final class DeleteIconContent implements kotlin.jvm.functions.Function2 {
	/**
	 * Colour held as Compose's packed long value, passed unchanged to the badge.
	 */
	public final long tint;
	public DeleteIconContent(long tint) {
		this.tint = tint;
	}
	@Override
	public Object invoke(Object rowObj, Object indexObj) {
		androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
		int $changed = ((Number) indexObj).intValue();
		if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
			$composer.skipToGroupEnd();
		} else {
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventStart(1803816057, $changed, -1, "su.garrotec.ui.screens.AccountDeletionDialog.<anonymous> (AccountDeletionUi.kt:145)");
			}
			// The icon vector is read from the default icon set on each composition that is not
			// skipped.
			AccountDeletionUiKt.DeletionBadge(tint, androidx.compose.material.icons.filled.DeleteForeverKt.getDeleteForever(androidx.compose.material.icons.Icons.INSTANCE.getDefault()), $composer, 0);
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventEnd();
			}
		}
		return kotlin.Unit.INSTANCE;
	}
}
