/*
 * Static forwarders to Context attribution-tag calls and to EditorInfo's initial surrounding
 * sub-text. Each of these platform methods arrived in Android 11 (API 30), so callers must guard
 * on the SDK level.
 */
package app.compat;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

public abstract class AttributionCompat {

	public static String attributionTagOf(Context context) {
		return context.getAttributionTag();
	}

	public static Context attributionContextWith(Context context, String attributionTag) {
		return context.createAttributionContext(attributionTag);
	}

	// Sets the initial surrounding text, starting at offset 0.
	public static void setSurroundingSubText(EditorInfo editorInfo, CharSequence subText) {
		editorInfo.setInitialSurroundingSubText(subText, 0);
	}
}
