/*
 * Lists the four message type names treated as media: photo, video, videoNote and sticker.
 */
package app.link;

import java.util.Set;

import kotlin.collections.SetsKt;

/** Медийные типы сообщений. */
public abstract class MediaKinds {
    public static final Set<String> mediaTypes = SetsKt.setOf("photo", "video", "videoNote", "sticker");
}
