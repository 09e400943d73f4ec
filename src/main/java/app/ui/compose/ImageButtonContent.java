/*
 * Restart lambda for BotScreens.botHubTile. It keeps every argument of one tile call, including
 * the click callback, modifier, two colour values and tag. It replays them with the stored flags
 * each time Compose recomposes the tile.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ImageButtonContent implements Function2 {
	public final ImageVector icon;
	public final String label;
	public final String description;
	public final long tint;
	public final Function0 onClick;
	public final Modifier modifier;
	public final long contentColor;
	public final String tag;
	public final int changedBits;
	/**
	 * A second flag word, forwarded unmodified as the last argument.
	 */
	public final int extraBits;

	public ImageButtonContent(ImageVector icon, String label, String description, long tint, Function0 onClick, Modifier modifier, long contentColor, String tag, int changedBits, int extraBits) {
		this.icon = icon;
		this.label = label;
		this.description = description;
		this.tint = tint;
		this.onClick = onClick;
		this.modifier = modifier;
		this.contentColor = contentColor;
		this.tag = tag;
		this.changedBits = changedBits;
		this.extraBits = extraBits;
	}

	@Override
	public final Object invoke(Object p0, Object p1) {
		Composer composer = (Composer) p0;
		((Integer) p1).getClass();
		// The incoming flags are ignored. changedBits, with bit 1 set, goes through
		// updateChangedFlags, while extraBits is passed as is.
		BotScreens.botHubTile(this.icon, this.label, this.description, this.tint, this.onClick, this.modifier, this.contentColor, this.tag, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1), this.extraBits);
		return Unit.INSTANCE;
	}
}
