/*
 * Sets obj as a span with flag 33, exclusive at both ends, after removing spans of the same class
 * that already cover exactly start to end with that flag.
 */
package app.util;

import android.text.SpannableStringBuilder;

public abstract class SpanUtils {
    public static void setSpanReplacing(SpannableStringBuilder spannableStringBuilder, Object obj, int start, int end) {
        for (Object obj2 : spannableStringBuilder.getSpans(start, end, obj.getClass())) {
            // Spans that differ in start, end or flags are kept.
            if (spannableStringBuilder.getSpanStart(obj2) == start && spannableStringBuilder.getSpanEnd(obj2) == end && spannableStringBuilder.getSpanFlags(obj2) == 33) {
                spannableStringBuilder.removeSpan(obj2);
            }
        }
        spannableStringBuilder.setSpan(obj, start, end, 33);
    }
}
