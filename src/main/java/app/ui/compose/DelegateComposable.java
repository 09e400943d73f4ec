/*
 * Restart lambda that re-invokes MessageContent.ServerStickerGrid with the stored text, number and
 * callback. Each branch of the kind switch makes the same call with the same arguments.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DelegateComposable implements Function2
{
	public final String text;
	public final int number;
	public final Function1 callback;
	public final int changed;
	public final int kind;

	public DelegateComposable(String text, int number, Function1 callback, int changed, int kind)
	{
		this.kind = kind;
		this.text = text;
		this.number = number;
		this.callback = callback;
		this.changed = changed;
	}

	@Override
	public final Object invoke(Object composerArg, Object flags)
	{
		switch (this.kind) {
			case 0: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				// Sets the lowest bit of the captured flags before forwarding them; the flags
				// passed to invoke are read and discarded.
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MessageContent.ServerStickerGrid(this.text, this.number, this.callback, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			default: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MessageContent.ServerStickerGrid(this.text, this.number, this.callback, composer, updatedFlags);
				return Unit.INSTANCE;
			}
		}
	}
}
