/*
 * Maps MediaStreamTrack.MediaType ordinals to case numbers: audio reads 1, video reads 2, and any
 * other type reads 0, which is the default branch.
 */
package call;

import org.webrtc.MediaStreamTrack;

/** Ordinal table for switches over {@link MediaStreamTrack.MediaType}. */
public abstract class MediaTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[MediaStreamTrack.MediaType.values().length];
        try {
            mapping[MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
