/*
 * Helpers that get font data onto disk or into memory. One copies a raw resource into a file, one
 * reserves a uniquely named file in the app cache directory, and one memory-maps the content
 * behind a Uri. Failures come back as false or null rather than as exceptions. closeQuietly backs
 * the stream cleanup in writeResourceToFile.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/** Утилиты работы с файлами шрифтов. */
public abstract class FontFileUtils {
    /**
     * Null is ignored and any IOException from close is swallowed, so cleanup in a finally block
     * cannot replace the result already computed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean writeResourceToFile(File file, Resources resources, int id) {
        InputStream in = null;
        FileOutputStream out = null;
        boolean success = false;
        try {
            in = resources.openRawResource(id);
            // Disk writes are allowed for this thread under StrictMode, and the previous policy is
            // restored in the inner finally even when copying fails.
            StrictMode.ThreadPolicy previousPolicy = StrictMode.allowThreadDiskWrites();
            try {
                out = new FileOutputStream(file, false);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1)
                        break;
                    out.write(buffer, 0, read);
                }
                // Set only after the whole resource has been copied, so an IOException partway
                // through makes the method return false.
                success = true;
            } catch (IOException e) {
                e.getMessage();
            } finally {
                // The output is closed before the policy is reset, and the input is closed last in
                // the outer finally.
                closeQuietly(out);
                StrictMode.setThreadPolicy(previousPolicy);
            }
        } finally {
            closeQuietly(in);
        }
        return success;
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        // Process and thread ids keep names from different threads apart; pid 1234 and tid 5678
        // give ".font1234-5678-0", then "-1", and so on.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        // Up to 100 suffixes are tried. createNewFile returns false for an existing name, and
        // after 100 misses the method returns null.
        for (int i = 0; i < 100; i++) {
            File tempFile = new File(cacheDir, prefix + i);
            try {
                if (tempFile.createNewFile()) {
                    return tempFile;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static MappedByteBuffer mapFontUri(Context context, Uri uri) {
        try {
            // A null descriptor from the resolver is passed on as a null result.
            ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r", null);
            if (fd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                // The mapping covers the whole channel and stays valid after the stream and
                // descriptor are closed below.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            } finally {
                fd.close();
            }
        } catch (IOException e) {
            // An IOException from opening, sizing or mapping gives null.
            return null;
        }
    }
}
