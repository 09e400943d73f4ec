/*
 * Puts the text around an EditorInfo's initial selection where input methods can read it. On
 * Android R and later, setSurroundingText delegates to AttributionCompat. Earlier releases trim
 * the text to at most 2048 chars around the selection, and putSurroundingTextExtras stores it with
 * its offsets in the extras bundle.
 */
package app.emoji2;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import app.compat.AttributionCompat;

import java.util.Objects;

public abstract class InputConnectionUtil {

    public static void setSurroundingText(EditorInfo editorInfo, CharSequence text) {
        int surroundingAmount;
        int textLength;
        int available;
        int inputTypeWithoutVariation;
        int end;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AttributionCompat.setSurroundingSubText(editorInfo, text);
            return;
        }
        Objects.requireNonNull(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AttributionCompat.setSurroundingSubText(editorInfo, text);
            return;
        }
        int min = Math.min(editorInfo.initialSelStart, editorInfo.initialSelEnd);
        int max = Math.max(editorInfo.initialSelStart, editorInfo.initialSelEnd);
        textLength = text.length();
        // A selection that falls outside the text stores null text with offsets 0 and 0.
        if (min < 0 || max > textLength) {
            putSurroundingTextExtras(editorInfo, null, 0, 0);
            return;
        }
        // Masking with 4095 keeps the input class and variation. 129, 225 and 18 are text
        // password, web password and number password, and these fall through to the empty result
        // at the end.
        inputTypeWithoutVariation = editorInfo.inputType & 4095;
        if (inputTypeWithoutVariation != 129 && inputTypeWithoutVariation != 225 && inputTypeWithoutVariation != 18) {
            // Text of up to 2048 chars is stored whole, with the original offsets.
            if (textLength <= 2048) {
                putSurroundingTextExtras(editorInfo, text, min, max);
                return;
            }
            int selectionLength = max - min;
            // A selection longer than 1024 chars is dropped, and only the text around it is kept.
            surroundingAmount = selectionLength > 1024 ? 0 : selectionLength;
            int afterLength = textLength - max;
            available = 2048 - surroundingAmount;
            // Example with 5000 chars and a selection from 3000 to 3010: available is 2038, after
            // is capped at 2038 - 1630 = 408 and before is 1630. The window therefore starts at
            // 1370 and spans 2048 chars, with offsets 1630 and 1640.
            afterLength = Math.min(afterLength, available - Math.min(min, (int) (available * 0.8)));
            int beforeLength = Math.min(min, available - afterLength);
            min -= beforeLength;
            // keep surrogate pairs whole at both cut points
            if (Character.isLowSurrogate(text.charAt(min))) {
                min++;
                end = beforeLength - 1;
            } else {
                end = beforeLength;
            }
            if (Character.isHighSurrogate(text.charAt((max + afterLength) - 1))) {
                afterLength--;
            }
            int selectionEnd = surroundingAmount + end;

            int totalLength = selectionEnd + afterLength;
            // If the selection was dropped, the before and after pieces are joined, so both
            // offsets equal the before length.
            CharSequence surroundingText = surroundingAmount != selectionLength ? TextUtils.concat(new CharSequence[]{text.subSequence(min, min + end), text.subSequence(max, max + afterLength)}) : text.subSequence(min, totalLength + min);
            putSurroundingTextExtras(editorInfo, surroundingText, end, selectionEnd);
            return;
        }
        putSurroundingTextExtras(editorInfo, null, 0, 0);
    }

    /**
     * Creates extras if absent and stores a SpannableStringBuilder copy of the text, so later
     * edits to the caller's text are not seen. Null text is stored as null.
     */
    public static void putSurroundingTextExtras(EditorInfo editorInfo, CharSequence value, int anchor, int end) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        CharSequence copy = value;
        if (value != null) {
            copy = new SpannableStringBuilder(value);
        }
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", copy);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", anchor);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", end);
    }
}
