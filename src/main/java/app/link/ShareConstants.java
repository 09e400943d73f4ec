/*
 * Holds two fixed lookup sets for sharing: three action names and lowercase file extensions for
 * text, document, image, audio, video and config formats. Set lookups are case-sensitive.
 */
package app.link;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class ShareConstants {
    public static final Set<String> ACTIONS = SetsKt.setOf("clipboard", "save", "open");
    public static final Set<String> FILE_EXTENSIONS = SetsKt.setOf("txt", "md", "csv", "json", "xml", "log", "xlsx", "pdf", "rtf",
            "html", "htm", "png", "jpg", "jpeg", "webp", "gif", "svg", "bmp",
            "mp3", "ogg", "wav", "m4a", "mp4", "webm",
            "ics", "vcf", "yaml", "yml", "ini", "conf");
}
