package app.text;

import java.util.ArrayList;

/**
 * Фрагмент текста; хеш строится из разделителя и двух строк.
 */
public final class TextRun {

	public final ArrayList items;
	public final char delimiter;
	public final double ratio;
	public final String prefix;
	public final String suffix;

	public TextRun(ArrayList items, char delimiter, double ratio, String prefix, String suffix) {
		this.items = items;
		this.delimiter = delimiter;
		this.ratio = ratio;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	/**
	 * The result depends on argument order: p1's hash is folded in first and p3's hash is
	 * added last.
	 */
	public static int combineHash(String p1, char p2, String p3){
        return (p2 * 31 + java.util.Objects.hashCode(p1)) * 31 + p3.hashCode();
    }
	
	@Override
	public final int hashCode() {
		// Only the delimiter and the two strings go into the hash; items and ratio are left out.
		return combineHash(suffix, delimiter, prefix);
	}
}
