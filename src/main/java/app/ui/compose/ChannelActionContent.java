/*
 * Restarts one of two channel dialog bodies when Compose recomposes it. The object captures the
 * view model, channel, palette, completion callback and saved change flags. On invoke it forwards
 * them to ChannelCoverScreens.channelCoverDialogContent in mode 0, or to
 * ChannelScreens.channelDialogContent in any other mode.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.Channel;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelActionContent implements Function2 {
	public final int mode;
	public final su.garrotec.viewmodel.GarrotecViewModel viewModel;
	public final su.garrotec.viewmodel.Channel channel;
	public final AppTheme.ChannelPalette palette;
	public final Function0 onDone;
	/**
	 * These are the change flags from the first composition call, and they are reused on every
	 * restart instead of the flags that invoke receives.
	 */
	public final int changedBits;

	public ChannelActionContent(su.garrotec.viewmodel.GarrotecViewModel viewModel, su.garrotec.viewmodel.Channel channel, AppTheme.ChannelPalette palette, Function0 onDone, int changedBits, int type) {
		super();
		this.mode = type;
		this.viewModel = viewModel;
		this.channel = channel;
		this.palette = palette;
		this.onDone = onDone;
		this.changedBits = changedBits;
	}

	@Override
	public final Object invoke(Object $composer, Object $changed) {
		switch (this.mode) {
			case 0: {
				Composer $composer2 = (Composer) $composer;
				((Integer) $changed).intValue();
				// The incoming flags are unboxed and then dropped. Bit 1 is ORed into the saved
				// flags, and updateChangedFlags adjusts them for the restart.
				int $changed2 = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
				ChannelCoverScreens.channelCoverDialogContent(this.viewModel, this.channel, this.palette, this.onDone, $composer2, $changed2);
				return Unit.INSTANCE;
			}
			// Every mode other than 0, not only 1, lands here.
			default: {
				Composer $composer3 = (Composer) $composer;
				((Integer) $changed).intValue();
				int $changed3 = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
				ChannelScreens.channelDialogContent(this.viewModel, this.channel, this.palette, this.onDone, $composer3, $changed3);
				return Unit.INSTANCE;
			}
		}
	}
}
