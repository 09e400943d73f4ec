package app.ui.compose

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import ui.chat.NeonPalette

// Helpers for reading media metadata and video URLs, formatting durations,
// and drawing small back-side labels.
object StickerDefaults {

        /**
         * Returns null for a blank URL or when the source cannot be opened or decoded; every
         * failure is swallowed by runCatching, so callers only see null.
         */
        fun extractFrameBitmap(streamUrl: String): Bitmap? {
            if (streamUrl.isBlank()) return null
            return runCatching {
                MediaMetadataRetriever().run {
                    try {
                        // Remote sources are opened with an explicit User-Agent header; the
                        // request fails inside runCatching if the server rejects it.
                        setDataSource(streamUrl, hashMapOf("User-Agent" to "SampleApp-Android"))
                        // Falls back to the closest frame at the start when no sync frame is found.
                        getFrameAtTime(800_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                            ?: getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST)
                    } finally {
                        // release() is wrapped on its own so that a failure while releasing cannot
                        // hide the frame already read or raise past the outer runCatching.
                        runCatching { release() }
                    }
                }
            }.getOrNull()
        }

        /**
         * The caller sets the data source through block; duration is read only after it returns. A
         * throwing block, a missing key or a non-numeric value all give null.
         */
        fun extractDurationMs(block: (MediaMetadataRetriever) -> Unit): Long? {
            return runCatching {
                MediaMetadataRetriever().run {
                    try {
                        block(this)
                        extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                    } finally {
                        runCatching { release() }
                    }
                }
            }.getOrNull()
        }

        fun formatDuration(durationMs: Long?): String {
            // Null and sub-second values both round down to zero seconds and give an empty string,
            // so very short clips show no label.
            val totalSeconds = (durationMs ?: 0L) / 1000L
            if (totalSeconds <= 0L) return ""
            // Example: 3_725_000 ms is 3725 s, so h=1, m=2, s=5 and the result is "1:02:05";
            // 65_000 ms gives "1:05".
            val h = totalSeconds / 3600L
            val m = (totalSeconds % 3600L) / 60L
            val s = totalSeconds % 60L
            return when {
                h > 0L -> "%d:%02d:%02d".format(h, m, s)
                else -> "%d:%02d".format(m, s)
            }
        }

        fun isVideoUrl(data: String): Boolean {
            // The check is case-insensitive, but an http URL counts only if it ends in ".mp4", so
            // a query string after the extension makes it false.
            val clean = data.lowercase()
            return clean.startsWith("data:video/") || clean.startsWith("data:video/mp4;url,") ||
                (clean.startsWith("http") && clean.endsWith(".mp4"))
        }

        @Composable
        fun neonPalette(): NeonPalette {
            val primary = AppColors.ThemeAccents.primary
            val tertiary = AppColors.ThemeAccents.tertiary
            // The palette is rebuilt only when primary or tertiary change; a change to the mint,
            // sand, rose or lilac accents alone reuses the cached palette.
            return remember(primary, tertiary) {
                val mint = AppColors.ThemeAccents.accentMint
                NeonPalette(
                    edge = AppColors.ThemeAccents.primary,
                    corner = AppColors.ThemeAccents.tertiary,
                    core = mint.copy(alpha = 0.72f),
                    highlight = mint.copy(alpha = 0.96f),
                    glow = AppColors.ThemeAccents.primary.copy(alpha = 0.14f),
                    outerGlow = AppColors.ThemeAccents.primary.copy(alpha = 0.55f),
                    flame = AppColors.ThemeAccents.accentSand,
                    ember = AppColors.ThemeAccents.accentRose,
                    night = AppColors.ThemeAccents.accentLilac,
                )
            }
        }

        /**
         * A data URI without "base64," is returned whole, the same as input that is not a data
         * URI.
         */
        fun extractBase64Data(data: String): String =
            if (data.startsWith("data:")) data.substringAfter("base64,", data) else data

        /**
         * Returns an empty string, not null, for anything that is neither a URL-wrapped mp4 data
         * URI nor an http(s) URL; this prefix match is case-sensitive, unlike isVideoUrl.
         */
        fun extractVideoUrl(data: String): String = when {
            data.startsWith("data:video/mp4;url,") ->
                data.removePrefix("data:video/mp4;url,")
            data.startsWith("http://") || data.startsWith("https://") -> data
            else -> ""
        }

        @Composable
        fun BackAction(
            text: String,
            color: Color,
            onClick: () -> Unit,
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(color.copy(alpha = 0.22f))
                    .border(1.dp, color.copy(alpha = 0.45f), RoundedCornerShape(10.dp))
                    .clickable(onClick = onClick)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        @Composable
        fun BackLine(
            label: String,
            value: String,
        ) {
            Row(
                modifier = Modifier.padding(vertical = 1.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = label,
                    modifier = Modifier.width(78.dp),
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 11.sp,
                )
                Text(
                    text = value,
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 11.sp,
                )
            }
        }

}
