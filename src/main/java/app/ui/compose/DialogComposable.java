/*
 * Restart lambda for MediaPickerKt.GarrotecFilePicker: it stores the text, the photo and video
 * send callbacks and an action, and invoke passes them back with the current composer. Every kind,
 * whether 0, 1 or any other value, leads to the identical call.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogComposable implements Function2
{
	public final String text;
	/**
	 * These callbacks are handed to the picker unchanged; this class never calls them itself.
	 */
	public final Function1 onSendPhoto, onSendVideo;
	public final Function0 action;
	public final int changed, kind;

	public DialogComposable(String text, Function1 onSendPhoto, Function1 onSendVideo, Function0 action, int changed, int kind)
	{
		this.kind = kind;
		this.text = text;
		this.onSendPhoto = onSendPhoto;
		this.onSendVideo = onSendVideo;
		this.action = action;
		this.changed = changed;
	}

	@Override
	public final Object invoke(Object composerArg, Object flags)
	{
		switch (this.kind) {
			case 0: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				// The flags are recomputed from the stored changed value with bit 0 set, so the
				// value given to invoke has no effect on the call.
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MediaPickerKt.GarrotecFilePicker(text, this.onSendPhoto, this.onSendVideo, action, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 1: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MediaPickerKt.GarrotecFilePicker(text, this.onSendPhoto, this.onSendVideo, action, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			default: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MediaPickerKt.GarrotecFilePicker(text, this.onSendPhoto, this.onSendVideo, action, composer, updatedFlags);
				return Unit.INSTANCE;
			}
		}
	}
}
