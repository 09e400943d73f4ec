/*
 * Orders mixed element types for list sorting, with kind picking which type and key to compare.
 * Each branch casts both arguments, so one comparator instance must only see elements of the type
 * its kind expects.
 */
package app.attachment;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {

	public final int kind;

	public SortComparator(int kind) {
		this.kind = kind;
	}

	// Вариант сравнения задаётся kind; варианты 3 и 4 сортируют по возрастанию, остальные по убыванию.
	@Override
	public final int compare(Object o1, Object o2) {
		switch (kind) {
		case 0:
			// Passing o2 before o1 reverses the order, so larger values come first. Kotlin
			// compareValues ranks null below any value, so null keys sort last in the descending
			// branches.
			return ComparisonsKt.compareValues(((AppInfo2) o2).getCountGranted(), ((AppInfo2) o1).getCountGranted());
		case 1:
			return ComparisonsKt.compareValues(((File) o2).lastModified(), ((File) o1).lastModified());
		case 2:
			return ComparisonsKt.compareValues(((Finding) o2).getSeverity().ordinal(), ((Finding) o1).getSeverity().ordinal());
		case 3:
			// Keys are compared as Strings in natural order. An entry with a null key sorts first,
			// and a non-String key throws ClassCastException.
			return ComparisonsKt.compareValues((String) ((Map.Entry) o1).getKey(), (String) ((Map.Entry) o2).getKey());
		case 4:
			return ComparisonsKt.compareValues(((File) o1).lastModified(), ((File) o2).lastModified());
		default:
			// Any kind outside 0 to 4 ends up in this AppEntry branch.
			return ComparisonsKt.compareValues(((AppEntry) o2).getLevel().ordinal(), ((AppEntry) o1).getLevel().ordinal());
		}
	}
}
