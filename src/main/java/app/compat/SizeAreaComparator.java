/*
 * Sorts Size values by pixel area, smallest first, or largest first when descending is true.
 */
package app.compat;

import android.util.Size;

import java.util.Comparator;

// Orders Size values by area, ascending or (if descending) descending.
public final class SizeAreaComparator implements Comparator {

	public final boolean descending;

	public SizeAreaComparator(boolean descending) {
		this.descending = descending;
	}

	@Override
	public final int compare(Object a, Object b) {
		Size s0;
		Size s1;
		long sizeResult;
		int signum;
		s0 = (Size) a;
		s1 = (Size) b;
		// The areas are widened to long before multiplying, so large sizes such as 50000 by 50000
		// cannot overflow.
		sizeResult = (long) s0.getWidth() * s0.getHeight() - (long) s1.getWidth()
				* s1.getHeight();
		// For example, 1920x1080 against 1280x720 gives 1, which becomes -1 when descending.
		signum = Long.signum(sizeResult);
		return descending ? signum * -1 : signum;
	}
}
