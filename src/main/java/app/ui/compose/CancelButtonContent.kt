/*
 * Row content for a cancel action: a 20dp delete-outline icon and a semibold 14sp label. Both are
 * coloured with RecordingGlass.recordingRed, read once into one local so the two always match.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import app.ui.compose.Icon_ww6aTOc as Icon
import app.ui.compose.Text__4IGK_g as Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object CancelButtonContent : Function3<RowScope, Composer, Int, Unit> {
	override operator fun invoke(rowScope: RowScope, composer: Composer, left: Int) {
		// Skips only when left masked with 0x11 equals 16 and the composer may skip: left = 16
		// skips, while left = 17 or 0 runs the body.
		if ((left and 0x11) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
			return
		}
		if (isTraceInProgress()) {
			traceEventStart(
				-1638207302,
				left,
				-1,
				"su.garrotec.ui.screens.ComposableSingletons\$RecordingGlassKt.lambda-1.<anonymous> (RecordingGlass.kt:110)"
			)
		}
		val icon = Icons.Filled.DeleteOutline
		val recordingRed = RecordingGlass.recordingRed
		val profileManager = Modifier
		Icon(
			icon,
			null,
			profileManager.size(20.dp),
			recordingRed,
			composer,
			3504,
			0
		)
		Text(
			"Отмена",
			null,
			recordingRed,
			14.sp,
			null,
			FontWeight.SemiBold,
			null,
			0L,
			null,
			null,
			0L,
			0,
			false,
			1,
			0,
			null,
			null,
			composer,
			200070,
			3456,
			118738
		)
		// Closes the trace section opened above under the same isTraceInProgress check.
		if (androidx.compose.runtime.isTraceInProgress()) {
			androidx.compose.runtime.traceEventEnd()
		}
	}
}
