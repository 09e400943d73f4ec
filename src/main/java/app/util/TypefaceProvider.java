/*
 * Base for building typefaces. Subclasses create them from font lists or resource requests.
 * createFromCacheFile loads a font resource by copying it to a temporary cache file and reading it
 * back. findBestFont picks the font closest to a requested style.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

/** Создание шрифтов, в том числе из ресурса через временный файл в кэше. */
public abstract class TypefaceProvider {

    public TypefaceProvider() {
        new ConcurrentHashMap<>();
    }

    public abstract Typeface createFromFontArray(Context context, FontInfo[] fonts, int style);

    public abstract Typeface createFromRequest(Context context, FontFamilyFilesResourceEntry request, Resources resources, int styleResourceId);

    public Typeface createFromCacheFile(Context context, Resources resources, int id, String cookie, int style) {
        File file = FontFileUtils.createTempFontFile(context);
        // No temp file, a failed copy and a runtime error from createFromFile all give null. Once
        // a file exists, the finally block deletes it on every path.
        if (file == null) { return null; }
        try {
            if (!FontFileUtils.writeResourceToFile(file, resources, id)) { return null; }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally { file.delete(); }
    }

    public FontInfo findBestFont(int style, FontInfo[] fonts) {
        // Style bit 1 asks for bold, weight 700 instead of 400, and bit 2 asks for italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean targetItalic = (style & 2) != 0;
        FontInfo bestFont = null;
        int bestScore = Integer.MAX_VALUE;
        int score;
        FontInfo font;
        for (FontInfo font1 : fonts) {
            font = font1;
            // Weight distance counts double and an italic mismatch adds 1. For an upright 700
            // target, weight 600 italic scores 201 and 400 upright scores 600.
            score = Math.abs(font.getWeight() - targetWeight) * 2;
            score += font.isItalic() == targetItalic ? 0 : 1;
            // Strict less-than keeps the earliest font on ties, and an empty array returns null.
            if (bestFont == null || bestScore > score) {
                bestScore = score;
                bestFont = font;
            }
        }
        return bestFont;
    }
}
