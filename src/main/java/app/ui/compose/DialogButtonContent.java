/*
 * Provides the text-button slot for four dialogs, with the kind field choosing the branch. Each
 * branch applies the same skip and trace handling. It shows the button only when its own condition
 * on textState holds, and it derives the enabled argument from one of the two captured states. The
 * two states hold different value types per kind, so a state must match the kind it is built with
 * or the casts fail.
 */
package app.ui.compose;

/** Text button slots for several dialogs; kind selects the dialog. */
public final class DialogButtonContent implements kotlin.jvm.functions.Function2 {
	/**
	 * 0, 1 and 2 select specific branches; any other value falls to the default branch.
	 */
	public final int kind;
	public final kotlin.jvm.functions.Function0 onClick;
	/**
	 * Read as a Boolean in kinds 0 and default, passed to a flag reader in kind 2, and captured by
	 * the click and label lambdas in kind 1.
	 */
	public final androidx.compose.runtime.MutableState enabledState;
	/**
	 * Holds a String in kind 0, a Boolean in kind 2, a List in the default branch, and is read
	 * through a visibility-flag helper in kind 1.
	 */
	public final androidx.compose.runtime.MutableState textState;
	public DialogButtonContent(kotlin.jvm.functions.Function0 onClick, androidx.compose.runtime.MutableState textState, androidx.compose.runtime.MutableState enabledState, int kind) {
		this.kind = kind;
		this.onClick = onClick;
		this.textState = textState;
		this.enabledState = enabledState;
	}
	@Override
	public Object invoke(Object rowObj, Object indexObj) {
		switch (kind) {
			case 0: {
				androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
				int $changed = ((Number) indexObj).intValue();
				if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
					$composer.skipToGroupEnd();
				} else {
					if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
						androidx.compose.runtime.ComposerKt.traceEventStart(-337900581, $changed, -1, "su.garrotec.ui.screens.BotTokenRotateDialog.<anonymous> (BotTokenRotateUi.kt:122)");
					}
					// The button appears only while the text is blank; an empty or whitespace-only
					// string such as "  " shows it, and "abc" hides it.
					if (kotlin.text.StringsKt.isBlank(((String) textState.getValue()))) {
						// Enabled is the negation of the Boolean in enabledState, so true there
						// disables the button.
						androidx.compose.material3.ButtonKt.TextButton(onClick, null, !((Boolean) enabledState.getValue()), null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposableConstants.contentTertiary, $composer, 805306368, 0x1fa);
					}
					if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
						androidx.compose.runtime.ComposerKt.traceEventEnd();
					}
				}
				return kotlin.Unit.INSTANCE;
			}
			case 1: {
				androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
				int $changed = ((Number) indexObj).intValue();
				if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
					$composer.skipToGroupEnd();
				} else {
					if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
						androidx.compose.runtime.ComposerKt.traceEventStart(621211232, $changed, -1, "su.garrotec.ui.screens.SafetyCasesDialog.<anonymous> (GarrotecSafety.kt:280)");
					}
					// Unlike the other branches, this button is always composed; only its enabled
					// value depends on the flag.
					boolean enabled$iv = !SafetyKt.readVisibleFlag(textState);
					androidx.compose.runtime.Composer $composer2 = $composer;
					$composer2.startReplaceGroup(1237606384);
					// The remembered click wrapper is keyed only on onClick, so a new enabledState
					// instance alone does not rebuild it.
					boolean invalid$iv = $composer2.changed(onClick);
					Object it$iv = $composer2.rememberedValue();
					if (invalid$iv || it$iv == androidx.compose.runtime.Composer.Companion.getEmpty()) {
						it$iv = new pelvivel.ClosableLambda(onClick, enabledState, 26);
						$composer2.updateRememberedValue(it$iv);
					}
					$composer2.endReplaceGroup();
					// The label is a remembered lambda that reads enabledState itself, so the
					// label can follow that state without recreating the button.
					androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) it$iv, null, enabled$iv, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) (Object) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-91365539, true, new ui.lios.ScreenSlotLambda(8, enabledState), $composer2, 0x36), $composer2, 805306368, 0x1fa);
					if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
						androidx.compose.runtime.ComposerKt.traceEventEnd();
					}
				}
				return kotlin.Unit.INSTANCE;
			}
			case 2: {
				androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
				int $changed = ((Number) indexObj).intValue();
				if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
					$composer.skipToGroupEnd();
				} else {
					if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
						androidx.compose.runtime.ComposerKt.traceEventStart(1415221938, $changed, -1, "su.garrotec.ui.screens.SafetyReportDialog.<anonymous> (GarrotecSafety.kt:101)");
					}
					// Shown only while the Boolean in textState is false.
					if (!((Boolean) textState.getValue())) {
						androidx.compose.material3.ButtonKt.TextButton(onClick, null, !SafetyKt.readOpenFlag(enabledState), null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposableSingletonsB.lambda3, $composer, 805306368, 0x1fa);
					}
					if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
						androidx.compose.runtime.ComposerKt.traceEventEnd();
					}
				}
				return kotlin.Unit.INSTANCE;
			}
			default: {
				androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) rowObj;
				int $changed = ((Number) indexObj).intValue();
				if (($changed & 0x3) == 0x2 && $composer.getSkipping()) {
					$composer.skipToGroupEnd();
				} else {
					if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
						androidx.compose.runtime.ComposerKt.traceEventStart(-1578090161, $changed, -1, "su.garrotec.ui.screens.RecoveryCodesDialog.<anonymous> (RecoveryCodesSettings.kt:148)");
					}
					// Shown only while the list is still null; once any list, even an empty one,
					// is stored, the button disappears.
					if (((java.util.List) textState.getValue()) == null) {
						androidx.compose.material3.ButtonKt.TextButton(onClick, null, !((Boolean) enabledState.getValue()), null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposableLambdaRegistry.dialogPrimaryLambda, $composer, 805306368, 0x1fa);
					}
					if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
						androidx.compose.runtime.ComposerKt.traceEventEnd();
					}
				}
				return kotlin.Unit.INSTANCE;
			}
		}
	}
}
