/*
 * Decodes image bytes into a Bitmap, then reads the EXIF Orientation tag from the same bytes and
 * rotates the bitmap upright. Orientations 3 and 4 map to 180 degrees, 6 and 7 to 90 degrees, and
 * 5 and 8 to 270 degrees. Any other value returns the decoded bitmap as is.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import androidx.exifinterface.media.ExifInterface;
import androidx.media3.common.ParserException;

/** Декодирует битмап с учётом EXIF-ориентации. */
public abstract class ExifBitmapDecoder {

    public static Bitmap decodeOriented(byte[] bytes, int length, BitmapFactory.Options options) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, length, options);
        // A null decode result is turned into a malformed-container ParserException instead of
        // being returned.
        if (bitmap == null) {
            throw ParserException.createForMalformedContainer("Could not decode image data", new IllegalStateException());
        } else {
            // EXIF is parsed from the whole array, not only from the first length bytes given to
            // the decoder.
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            ExifInterface exif;
            try {
                exif = new ExifInterface(in);
            } finally {
                in.close();
            }
            int rotationDegrees = 0;
            // A missing tag defaults to 1, which falls to the default branch and leaves
            // rotationDegrees at 0.
            switch (exif.getAttributeInt("Orientation", 1)) {
                case 3:
                case 4:
                    rotationDegrees = 180;
                    break;
                case 5:
                case 8:
                    rotationDegrees = 270;
                    break;
                case 6:
                case 7:
                    rotationDegrees = 90;
                    break;
                default:
                    break;
            }
            if (rotationDegrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegrees);
                // A new bitmap is built with the rotation applied, so for 90 and 270 degrees its
                // width and height are swapped.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            return bitmap;
        }
    }

}
