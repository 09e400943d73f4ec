package app.ui.compose;

/**
 * Maps ChannelSortOrder ordinals to the case numbers used in switches. Each slot is set inside its
 * own try, so a missing enum constant leaves that slot at 0 instead of failing class
 * initialisation.
 */
public abstract class RoleSwitchMapping {
	public static final int[] $EnumSwitchMapping$0;

	static {
		// The array is sized to the current enum count. Slots beyond 2 stay 0.
		int[] iArr = new int[ChannelSortOrder.values().length];
		try {
			ChannelSortOrder appearance = ChannelSortOrder.MINE;
			iArr[0] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			ChannelSortOrder appearance = ChannelSortOrder.MINE;
			iArr[1] = 2;
		} catch (NoSuchFieldError ignored2) {
		}
		try {
			ChannelSortOrder appearance = ChannelSortOrder.MINE;
			iArr[2] = 3;
		} catch (NoSuchFieldError ignored3) {
		}
		$EnumSwitchMapping$0 = iArr;
	}
}
