/*
 * Composable body for a channel room message, in one of two kinds chosen by constructor overload.
 * Kind 0 renders the whole row through ChannelRoomScreens.roomMessageRow. Kind 1 renders only the
 * message's media: a placeholder when the media ID is blank, otherwise channelMediaContent with
 * the current channel group's ID. Both kinds skip when the flags and composer show nothing to
 * redo.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import su.garrotec.viewmodel.ChannelGroupChat;
import su.garrotec.viewmodel.ChannelRoomMessage;
import su.garrotec.viewmodel.GarrotecViewModel;
import su.garrotec.viewmodel.GarrotecViewModelKt;

public final class RoomMessageContent implements Function2 {
	public final int kind;
	public final su.garrotec.viewmodel.ChannelRoomMessage message;
	public final su.garrotec.viewmodel.GarrotecViewModel viewModel;
	public final AppTheme.ChannelPalette handlers;
	public final Function1 onAction;

	/**
	 * Message-first argument order gives kind 1; the view-model-first overload below gives kind 0.
	 */
	public RoomMessageContent(su.garrotec.viewmodel.ChannelRoomMessage message, su.garrotec.viewmodel.GarrotecViewModel viewModel, AppTheme.ChannelPalette handlers, Function1 onAction) {
		super();
		this.kind = 1;
		this.message = message;
		this.viewModel = viewModel;
		this.handlers = handlers;
		this.onAction = onAction;
	}

	public RoomMessageContent(su.garrotec.viewmodel.GarrotecViewModel viewModel, su.garrotec.viewmodel.ChannelRoomMessage message, AppTheme.ChannelPalette handlers, Function1 onAction) {
		super();
		this.kind = 0;
		this.viewModel = viewModel;
		this.message = message;
		this.handlers = handlers;
		this.onAction = onAction;
	}

	@Override
	public final Object invoke(Object p0, Object p1) {
		switch (this.kind) {
			case 0: {
				Composer composer = (Composer) p0;
				int mask = ((Number) p1).intValue();
				if ((mask & 3) == 2) {
					if (composer.getSkipping()) {
						composer.skipToGroupEnd();
						return Unit.INSTANCE;
					}
				}
				if (ComposerKt.isTraceInProgress()) {
					ComposerKt.traceEventStart(2029266176, mask, -1, "su.garrotec.ui.screens.ChannelRoomDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:275)");
				}
				// Passes 0 as the flags rather than forwarding mask.
				ChannelRoomScreens.roomMessageRow(viewModel, this.message, this.handlers, this.onAction, composer, 0);
				if (ComposerKt.isTraceInProgress()) {
					ComposerKt.traceEventEnd();
				}
				return Unit.INSTANCE;
			}
			default: {
				Composer composer = (Composer) p0;
				int mask = ((Number) p1).intValue();
				if ((mask & 3) == 2 && composer.getSkipping()) {
					composer.skipToGroupEnd();
				} else {
					if (ComposerKt.isTraceInProgress()) {
						ComposerKt.traceEventStart(692747077, mask, -1, "su.garrotec.ui.screens.RoomMessageRow.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelRoomDialog.kt:676)");
					}
					ChannelRoomMessage message = this.message;
					// An ID that is empty or contains only whitespace selects the placeholder.
					if (StringsKt.isBlank(message.getMediaId())) {
						// Each branch opens its own replace group with a distinct key. Compose
						// then treats the placeholder and the media as different content when the
						// ID switches between blank and set.
						composer.startReplaceGroup(1403889895);
						ChannelRoomScreens.missingMediaPlaceholder(true, composer, 6);
						composer.endReplaceGroup();
					} else {
						composer.startReplaceGroup(1403892049);
						String mediaId = message.getMediaId();
						int mediaE2eeVersion = message.getMediaE2eeVersion();
						// The media kind is derived from the E2EE version with the first flag
						// fixed to true, the same true that is passed to channelMediaContent
						// below.
						String mediaKind = GarrotecViewModelKt.channelRoomMediaKind(true, message.getMediaE2eeVersion());
						ChannelGroupChat currentChannelGroup = viewModel.getCurrentChannelGroup();
						// With no current channel group the channel ID is null, and
						// channelMediaContent still runs.
						String channelId = currentChannelGroup != null ? currentChannelGroup.getChannelId() : null;
						Function1 onAction = this.onAction;
						ChannelScreens.channelMediaContent(viewModel, mediaId, mediaE2eeVersion, handlers, true, null, mediaKind, channelId, onAction, composer, 24576, 32);
						composer.endReplaceGroup();
					}
					if (ComposerKt.isTraceInProgress()) {
						ComposerKt.traceEventEnd();
					}
				}
				return Unit.INSTANCE;
			}
		}
	}
}
