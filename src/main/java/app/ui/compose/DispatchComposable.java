/*
 * Restart lambda shared by twelve composables. The constructor records a kind code, the captured
 * changed flags and three untyped arguments, and invoke casts them to the types the chosen
 * composable expects before calling it with the composer. Kinds 0 to 10 each map to one screen,
 * dialog, preview or row, and any other value falls to storyReactionRow. Callers must match each
 * kind with correctly typed arguments, otherwise the casts in invoke throw ClassCastException.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.attachment.MonitorState;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.Message;
import su.garrotec.viewmodel.MiniAppInvoice;
import su.garrotec.viewmodel.OpenedMiniApp;
import su.garrotec.viewmodel.Story;

public final class DispatchComposable implements Function2
{
	public final Object first, second, third;
	public final int changed, kind;

	/**
	 * Stores the arguments positionally as first, second and third.
	 */
	public DispatchComposable(int changed, int kind, Object first, Object second, Object third)
	{
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
		this.changed = changed;
	}
	/**
	 * This form takes the third argument before the second, but both land in the same fields as in
	 * the other constructor. swappedOrder is never read and only selects this overload.
	 */
	public DispatchComposable(Object first, Object third, Object second, int changed, int kind, boolean swappedOrder)
	{
		this.kind = kind;
		this.first = first;
		this.third = third;
		this.second = second;
		this.changed = changed;
	}

	@Override
	public final Object invoke(Object composerArg, Object flags)
	{
		switch (this.kind) {
			case 0: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				// The lowest bit of the stored flags is set before forwarding. Every branch does
				// the same and ignores the flags passed to invoke.
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				ChannelScreensKt.channelsScreen((GarrotecViewModel) first, (Function0) this.second, (Function1) this.third, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 1: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MessageDialogs.DeleteMessageConfirmDialog((Message) first, (Function0) this.second, (Function0) this.third, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 2: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				DeviceCheckUi.deviceCheckDialog((MonitorState) first, (Function0) this.second, (Function0) this.third, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 3: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MediaPickerKt.mediaFullPreview((MediaItem) first, (Function0) this.second, (Function0) this.third, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 4: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				// The call order differs from the field order here: the Function1 in third is
				// passed before the Function0 in second.
				MessageContent.emojiPickerPopup((String) first, (Function1) this.third, (Function0) this.second, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 5: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).getClass();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				// For kind 5, second is a String and third a Modifier, not callbacks.
				ProfileComponents.profileCoverSurface((GarrotecViewModel) first, (String) this.second, (Modifier) this.third, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 6: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).getClass();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				StoryScreensKt.storyCard((Story) first, (Function0) this.second, (Function1) this.third, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 7: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MiniAppInvoiceScreens.refundAskDialog((MiniAppInvoice) first, (Function0) this.second, (Function1) this.third, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 8: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				// Here third holds the OpenedMiniApp and second the action, so third is passed
				// before second.
				MiniAppScreen.renderDialog((GarrotecViewModel) first, (OpenedMiniApp) this.third, (Function0) this.second, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 9: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				// For kind 9, third is a String and second the Function0, again passed in swapped
				// order.
				MiniAppsShowcaseKt.miniAppSubmissionsDialog((GarrotecViewModel) first, (String) this.third, (Function0) this.second, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			case 10: {
				Composer composer = (Composer) composerArg;
				((Integer) flags).intValue();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				MiniAppsShowcaseKt.miniAppFilterRow((List) first, (MiniAppFilter) this.second, (Function1) this.third, composer, updatedFlags);
				return Unit.INSTANCE;
			}
			// Any kind above 10 reaches storyReactionRow, and second must then be a Modifier.
			default: {
				// Negative kinds also reach this branch, not only those above 10.
				Composer composer = (Composer) composerArg;
				((Integer) flags).getClass();
				int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
				StoriesGlassKt.storyReactionRow((String) first, (Function1) this.third, (Modifier) this.second, composer, updatedFlags);
				return Unit.INSTANCE;
			}
		}
	}
}
