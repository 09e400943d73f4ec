package app.compat;

import app.attachment.AppInfo2;
import app.sorting.ReferenceComparator;
import app.ui.compose.ChannelOwnership;

import android.graphics.RectF;
import android.util.Rational;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import su.garrotec.viewmodel.Channel;

// Comparator with several modes: mode 0 ranks aspect ratios by how well their fitted rect
// covers a target rect; the other modes break the ties of a wrapped comparator.
public final class SortComparator implements Comparator {

	/**
	 * Picks the comparison rule: 0 for aspect-ratio fitting, 1 for ordering apps by name when
	 * ranks tie, and any other value for the channel ordering.
	 */
	public final int mode;

	/**
	 * In mode 0 this is the window RectF built from the visible window ratio; in the other modes
	 * it is the wrapped comparator.
	 */
	public final Object primary;

	public final Object secondary;

	public SortComparator(Comparator primary, Object secondary, int mode) {
		this.mode = mode;
		this.primary = primary;
		this.secondary = secondary;
	}

	// The parent ratio defaults to 4:3 when none is given.
	public SortComparator(Rational visibleWindow, Rational screenSize) {
		super();
		this.mode = 0;
		// The parent ratio must be set before fitRectFor runs on the next line, because fitRectFor
		// reads it from secondary.
		this.secondary = screenSize == null ? new Rational(4, 3) : screenSize;
		this.primary = fitRectFor(visibleWindow);
	}

	// Overlap area of two rectangles that share their top-left corner.
	public static float intersectionArea(RectF a, RectF b) {
		return (a.width() < b.width() ? a.width() : b.width())
				* (a.height() < b.height() ? a.height() : b.height());
	}

	/**
	 * Gives the largest rect of targetRatio that fits inside the parent rect at the origin.
	 * Example: with a 4:3 parent, a 16:9 target becomes 4 x 2.25 and a 1:1 target becomes 3 x 3.
	 */
	public RectF fitRectFor(Rational targetRatio) {
		float targetValue = targetRatio.floatValue();
		Rational parentRatio = (Rational) secondary;
		if (targetValue == parentRatio.floatValue()) {
			return new RectF(0, 0, parentRatio.getNumerator(), parentRatio.getDenominator());
		} else if (targetRatio.floatValue() > parentRatio.floatValue()) {
			// Target rect is wider than the parent. Need to shrink it vertically to fit.
			return new RectF(0, 0, parentRatio.getNumerator(),
					(float) targetRatio.getDenominator()
							* parentRatio.getNumerator() / targetRatio.getNumerator());
		} else {
			// Target rect is taller than the parent. Need to shrink it horizontally to fit.
			return new RectF(0, 0, (float) targetRatio.getNumerator()
					* parentRatio.getDenominator() / targetRatio.getDenominator(),
					parentRatio.getDenominator());
		}
	}

	@Override
	public final int compare(Object a, Object b) {
		int selected = mode;

		switch (selected) {

			case 1: {
				// On a tie from the wrapped comparator, the app names are compared with the
				// secondary comparator.
				int compare = ((app.attachment.SortComparator) primary).compare(a, b);
				if (compare == 0) {
					String aName = ((AppInfo2) a).getLabel();
					String bName = ((AppInfo2) b).getLabel();
					compare = ((Comparator) secondary).compare(aName, bName);
				}
				return compare;
			}

			default: {
				// Ties: channels for which the ownership check holds sort first.
				int compare = ((ReferenceComparator) primary).compare(a, b);
				if (compare == 0) {
					Channel c = (Channel) b;
					String me = (String) secondary;
					boolean bManageable = ChannelOwnership.canManage(me, c);
					boolean aManageable = ChannelOwnership.canManage(me, (Channel) a);
					// The arguments are passed as b then a, so a channel that passes canManage
					// compares as smaller and sorts first.
					compare = ComparisonsKt.compareValues(bManageable, aManageable);
				}
				return compare;
			}

			case 0: {
				// Ratios whose fitted rect covers the window come first (smaller area first);
				// otherwise the larger overlap with the window wins.
				Rational aRatio = (Rational) a;
				Rational bRatio = (Rational) b;
				// Equal ratios return 0 early, so a ratio never needs to be compared with itself
				// through the float arithmetic below.
				if (aRatio.equals(bRatio)) {
					return 0;
				}
				RectF aRect = fitRectFor(aRatio);
				RectF bRect = fitRectFor(bRatio);
				RectF windowRect = (RectF) primary;
				boolean aFits = aRect.width() >= windowRect.width() && aRect.height() >= windowRect.height();
				boolean bFits = bRect.width() >= windowRect.width() && bRect.height() >= windowRect.height();
				if (aFits && bFits) {
					float aArea = aRect.width() * aRect.height();
					float bArea = bRect.width() * bRect.height();
					// Both areas are below 2^24 for small ratios, so the sign of the float
					// difference is exact; a difference below 1 still gives a nonzero signum.
					return (int) Math.signum(aArea - bArea);
				} else if (aFits) {
					return -1;
				} else if (bFits) {
					return 1;
				} else {
					float aIntersection = intersectionArea(aRect, windowRect);
					float bIntersection = intersectionArea(bRect, windowRect);
					// The result is negated so that a larger overlap sorts first.
					return -(int) Math.signum(aIntersection - bIntersection);
				}
			}
		}
	}
}
