/*
 * Renders the text button of the channel colour picker. On each composition it reuses a remembered
 * click action keyed on the callback and the selection state. It passes that action, an enabled
 * value taken from the captured flag, and a label lambda to TextButton. The label lambda is built
 * from the same flag and colour slot.
 */
package app.ui.compose;

/** Text button of the channel color picker dialog; the click action is remembered per callback and selection state. */
public final class ColorPickerButton implements kotlin.jvm.functions.Function2 {
	/**
	 * Captured once per construction; it feeds both the button's enabled argument and the label
	 * content.
	 */
	public final boolean enabled;
	public final kotlin.jvm.functions.Function1 onSelect;
	/**
	 * Handed to the click action so the action can act on the current selection.
	 */
	public final androidx.compose.runtime.MutableIntState selectedIndex;
	public final app.ui.compose.AppTheme.ChannelPalette colorSlot;
	public ColorPickerButton(boolean enabled, kotlin.jvm.functions.Function1 onSelect, androidx.compose.runtime.MutableIntState selectedIndex, app.ui.compose.AppTheme.ChannelPalette colorSlot) {
		this.enabled = enabled;
		this.onSelect = onSelect;
		this.selectedIndex = selectedIndex;
		this.colorSlot = colorSlot;
	}
	@Override
	public Object invoke(Object rowObj, Object indexObj) {
		androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
		int $changed = ((Number) indexObj).intValue();
		if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
			$composer.skipToGroupEnd();
		} else {
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventStart(-1200960809, $changed, -1, "su.garrotec.ui.screens.ChannelColorPickerDialog.<anonymous> (GarrotecChannelScreens.kt:3497)");
			}
			androidx.compose.runtime.Composer $composer2 = $composer;
			boolean enabled = this.enabled;
			// The button's enabled argument is the negation of this field.
			boolean enabled$iv = !enabled;
			$composer2.startReplaceGroup(-1022111290);
			kotlin.jvm.functions.Function1 onSelect = this.onSelect;
			// Uses a bitwise OR rather than a short-circuit so that changed is called for both
			// keys every time, which the composer's slot order depends on.
			boolean invalid$iv = $composer2.changed(onSelect);
			androidx.compose.runtime.MutableIntState selectedIndex = this.selectedIndex;
			boolean invalid$iv2 = invalid$iv | $composer2.changed(selectedIndex);
			Object it$iv$iv = $composer2.rememberedValue();
			// A new click action is built only when a key changed or nothing has been remembered
			// yet; otherwise the stored instance is reused across recompositions.
			if (invalid$iv2 || it$iv$iv == androidx.compose.runtime.Composer.Companion.getEmpty()) {
				it$iv$iv = new app.camera2.DeferredAction(14, onSelect, selectedIndex);
				$composer2.updateRememberedValue(it$iv$iv);
			}
			$composer2.endReplaceGroup();
			// The label is a remembered composable lambda, so its identity survives recomposition
			// while the colour slot and flag flow into it.
			androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) it$iv$iv, null, enabled$iv, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-1608604678, true, new BubbleLambda(enabled, colorSlot, 1), $composer2, 0x36), $composer2, 805306368, 0x1fa);
			if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
				androidx.compose.runtime.ComposerKt.traceEventEnd();
			}
		}
		return kotlin.Unit.INSTANCE;
	}
}
