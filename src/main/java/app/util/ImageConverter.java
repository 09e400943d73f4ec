/*
 * Converts an InputFrame into an NV21-style byte buffer and chooses the path by the frame's format
 * code. Bitmap frames (-1) are converted pixel by pixel with integer colour coefficients. Planar
 * frames (35) are copied in one bulk step when the chroma planes already share interleaved memory,
 * and otherwise plane by plane through copyPlane. Every other code ends in an exception.
 */
package app.util;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

import app.util.NullChecks;
import common.CodedException;
import frames.InputFrame;

/** Преобразует кадр в буфер NV21: плоскость Y, затем чередующиеся V и U. */
public abstract class ImageConverter {
    public static final ByteBuffer toYuvBuffer(InputFrame image) {
        switch (image.format) {
            case -1: {
                Bitmap bitmap = image.bitmap;
                NullChecks.checkNotNull(bitmap);
                // Pixels cannot be read from a HARDWARE bitmap, so it is copied to ARGB_8888
                // first.
                if (bitmap.getConfig() == Bitmap.Config.HARDWARE) { bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable()); }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int size = width * height;
                int[] pixels = new int[size];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                int halfHeight = (int) Math.ceil(height / 2.0);
                // Capacity is width*height luma bytes plus two chroma bytes for each 2x2 block,
                // rounded up. For example, a 5x3 image needs 15 + 2*2*3 = 27 bytes.
                ByteBuffer buffer = ByteBuffer.allocateDirect((halfHeight + halfHeight) * (int) Math.ceil(width / 2.0) + size);
                // All puts are absolute, so the buffer's position stays 0, and chroma starts right
                // after the luma plane.
                int yIndex = 0, uvIndex = size, pixelIndex = 0;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int rgb = pixels[pixelIndex];
                        int b = rgb & 0xFF;
                        int g = rgb >> 8 & 0xFF;
                        int r = rgb >> 16 & 0xFF;
                        // Y = ((66R + 129G + 25B + 128) >> 8) + 16, capped at 255.
                        buffer.put(yIndex++, (byte)Math.min(255, (b * 25 + (129 * g + 66 * r) + 128 >> 8) + 16));
                        // On even rows pixelIndex has the same parity as x, so one V,U pair is
                        // written for each 2x2 block, with V first.
                        if (y % 2 == 0 && pixelIndex % 2 == 0) {
                            buffer.put(uvIndex++, (byte)Math.min(255, (112 * r - 94 * g - 18 * b + 128 >> 8) + 128));
                            buffer.put(uvIndex++, (byte)Math.min(255, (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128));
                        }
                        pixelIndex++;
                    }
                }
                return buffer;
            }
            case 17:
                NullChecks.checkNotNull(null);
                throw null;
            case 35: {
                Image.Plane[] planes = image.getPlanes();
                NullChecks.checkNotNull(planes);
                int width = image.width;
                int height = image.height;
                int size = width * height;
                // Each chroma plane is a quarter of the luma size, so a 4x2 frame needs 8 + 2 + 2
                // = 12 bytes.
                int uvSize = size / 4;
                int totalSize = uvSize + uvSize + size;
                byte[] buffer = new byte[totalSize];
                ByteBuffer planeU = planes[1].getBuffer();
                ByteBuffer planeV = planes[2].getBuffer();
                // Moving V's start forward one byte and U's end back one byte lets the compare
                // test whether both planes view one shared VU array offset by one.
                int pos = planeV.position();
                int limit = planeU.limit();
                planeV.position(pos + 1);
                planeU.limit(limit - 1);
                // For 4x2 the shifted V must have (8+8)/4 - 2 = 2 bytes left before the contents
                // are compared.
                boolean isInterleaved = (planeV.remaining() == (size + size) / 4 - 2);
                if (isInterleaved) { isInterleaved = (planeV.compareTo(planeU) == 0); }
                // The original position and limit are restored so that the copies below read the
                // full planes.
                planeV.position(pos);
                planeU.limit(limit);
                if (isInterleaved) {
                    planes[0].getBuffer().get(buffer, 0, size);
                    ByteBuffer oldU = planes[1].getBuffer();
                    ByteBuffer oldV = planes[2].getBuffer();
                    // In shared memory one V byte followed by the U buffer already gives
                    // V,U,V,U..., so the two gets fill the whole chroma area.
                    oldV.get(buffer, size, 1);
                    oldU.get(buffer, size + 1, (size + size) / 4 - 1);
                } else {
                    // Luma is copied densely, V goes to even chroma offsets and U to odd ones.
                    copyPlane(planes[0], width, height, buffer, 0, 1);
                    copyPlane(planes[1], width, height, buffer, size + 1, 2);
                    copyPlane(planes[2], width, height, buffer, size, 2);
                }
                return ByteBuffer.wrap(buffer);
            }
            case 842094169:
                NullChecks.checkNotNull(null);
                throw null;
            default:
                // sneakyThrow raises the CodedException without a throws clause; the outer throw
                // is never reached and only ends the case.
                throw sneakyThrow(new CodedException("Unsupported image format", 13));
        }
    }

    /**
     * Copies one Image plane into buffer from offset, writing every stride-th byte. Reads are
     * pixelStride apart within a row and rowStride apart between rows.
     */
    public static final void copyPlane(Image.Plane plane, int width, int height, byte[] buffer, int offset, int stride) {
        int pixelStride;
        ByteBuffer byteBuf = plane.getBuffer();
        // Reads below use absolute get, so only the rewind touches the position.
        byteBuf.rewind();
        // Rounds up because the last row may be shorter than rowStride: limit 1000 with rowStride
        // 256 gives 1255 / 256 = 4 rows.
        int limit = byteBuf.limit() + plane.getRowStride() - 1;
        int rows = limit / plane.getRowStride();
        if (rows != 0) {
            // height/rows is the vertical subsampling, 1 for luma and 2 for chroma, and the row
            // width is divided by the same factor; 240 chroma rows at height 480 give a factor of
            // 2 and width/2 samples per row.
            int skipRows = height / rows;
            int rowWidth = width / skipRows;
            int rowIndex = 0;
            int bufferIndex = offset;
            for (int i = 0; i < rows; i++) {
                pixelStride = rowIndex;
                for (int j = 0; j < rowWidth; j++) {
                    buffer[bufferIndex] = byteBuf.get(pixelStride);
                    bufferIndex += stride;
                    pixelStride += plane.getPixelStride();
                }
                rowIndex += plane.getRowStride();
            }
        }
    }

    // Бросает исключение, не объявляя его в сигнатуре метода.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
