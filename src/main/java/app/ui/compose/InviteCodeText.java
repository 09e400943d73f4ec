/*
 * Composable body that shows one captured string as small muted text with 11 units of padding, and
 * skips itself when Compose allows.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InviteCodeText implements Function2 {
	public final String text;

	public InviteCodeText(String text) {
		this.text = text;
	}

	@Override
	public final Object invoke(Object p0, Object p1) {
		Composer composer = (Composer) p0;
		int mask = ((Number) p1).intValue();
		// Low two bits equal to 2 with a skipping composer mean nothing needs redrawing, so the
		// group is skipped.
		if ((mask & 3) == 2) {
			if (composer.getSkipping()) {
				composer.skipToGroupEnd();
				return Unit.INSTANCE;
			}
		}
		if (ComposerKt.isTraceInProgress()) {
			ComposerKt.traceEventStart(1050142293, mask, -1, "su.garrotec.ui.screens.InviteQrDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:4207)");
		}
		long color = AppTheme.Palette.mutedText();
		// The 11 sp value is passed fourth, right after the colour. The 15 sp value is passed
		// eleventh in the text call's argument list.
		long sp = TextUnitKt.getSp(11);
		long sp2 = TextUnitKt.getSp(15);
		ComposeJvmCalls.Text__4IGK_g(this.text, ComposeJvmCalls.padding_3ABfNKs(Modifier.Companion, 11), color, sp, null, null, null, 0L, null, null, sp2, 0, false, 0, 0, null, null, composer, 3120, 6, 130032);
		if (ComposerKt.isTraceInProgress()) {
			ComposerKt.traceEventEnd();
		}
		return Unit.INSTANCE;
	}
}
