/*
 * Platform helpers that grab a scaled first video frame and build a delegate-last class loader.
 */
package app.ui.compose;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import dalvik.system.DelegateLastClassLoader;

public abstract class VideoFrameUtils {
    public static Bitmap extractFrame(MediaMetadataRetriever mmr) {
        // Option 2 picks the sync frame closest to time zero. The frame is scaled to fit 480 by
        // 320, and the result may be null.
        Bitmap raw = mmr.getScaledFrameAtTime(0L, 2, 480, 320);
        return raw;
    }

    public static DelegateLastClassLoader newDelegateLastClassLoader(String path, ClassLoader parent) {
        return new DelegateLastClassLoader(path, parent);
    }

    // Intentionally does nothing.
    public static void noOp() {}
}
