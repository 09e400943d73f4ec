/*
 * Holds fixed Compose colours, built once in the static initializer and exposed as packed long
 * values in public static fields.
 */
package keyboard.ui;

import androidx.compose.ui.graphics.ColorKt;

public abstract class AppColors {
    
    public static final long palette1;
    public static final long palette10;
    public static final long palette11;
    public static final long palette12;
    public static final long palette13;
    public static final long palette14;
    public static final long palette2;
    public static final long palette3;
    public static final long palette4;
    public static final long palette5;
    public static final long palette6;
    public static final long palette7;
    public static final long palette8;
    public static final long palette9;

    static {
        palette1 = ColorKt.Color(4278981154L);
        palette2 = ColorKt.Color(4278651412L);
        palette3 = ColorKt.Color(573822719);
        palette4 = ColorKt.Color(4280495173L);
        palette5 = ColorKt.Color(4279770931L);
        palette6 = ColorKt.Color(4281614442L);
        palette7 = ColorKt.Color(4279441964L);
        palette8 = ColorKt.Color(352321535);
        palette9 = ColorKt.Color(4076863487L);
        palette10 = ColorKt.Color(2164260863L);
        palette11 = ColorKt.Color(4281587455L);
        palette12 = ColorKt.Color(4281302015L);
        palette13 = ColorKt.Color(4287257855L);
        palette14 = ColorKt.Color(4294925434L);
    }

    /**
     * Only palette1 has an accessor; the other colours are read directly as fields.
     */
    public static long getPalette1() {
        return palette1;
    }
}
