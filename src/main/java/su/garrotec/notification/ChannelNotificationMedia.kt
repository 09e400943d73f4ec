/*
 * Loads channel avatars and post pictures through the API client and opens end-to-end encrypted
 * posts with the locally stored channel key, for use in notifications. Each call builds a new API
 * client from the token store and server URL. Avatar and picture loads run inside runCatching, so
 * a thrown failure becomes null. openPost catches nothing and reports a missing key as a locked
 * result. Every loaded key is zero-filled in a finally block once decryption is done.
 */
package su.garrotec.notification

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.graphics.toArgb
import app.auth.TokenStore
import app.attachment.CryptoManager
import app.attachment.GroupCrypto
import app.media2.MediaPlaybackUtil
import su.garrotec.network.GarrotecAPI
import app.theme.ThemeColorSchemes

/**
 * Подгрузка медиа и расшифровка постов канала для уведомлений.
 * Отказ при загрузке несёт null, а не падение.
 */
object ChannelNotificationMedia {

    private const val TAG = "GarrotecChannelNotify"

    /** Потолок стороны превью. */
    private const val PICTURE_MAX_SIDE = 1080

    private fun api(ctx: Context): GarrotecAPI = GarrotecAPI(
        TokenStore(ctx),
        CryptoManager.instance.getServerUrl(ctx),
        context = ctx
    )

    /** Акцентный цвет hue-схемы в ARGB. */
    fun accentArgb(hue: Int): Int =
        ThemeColorSchemes.buildHueScheme(hue).accent.toArgb()

    /** Аватар канала, без расшифровки. */
    fun loadAvatar(ctx: Context, avatarId: String): Bitmap? {
        // A blank id returns before any client is built or request is made.
        if (avatarId.isBlank()) return null
        return runCatching {
            val api = api(ctx)
            api.fetchBitmap(api.buildMediaUrl(avatarId))
        }.getOrNull()
    }

    /**
     * Картинка/видео-кадр поста, если в нём есть медиа.
     *
     * [e2eeVersion] > 0 значит блоб зашифрован ключом канала: без
     * совпадения версии или ключа показать его нечем — возвращаем null.
     */
    fun loadPicture(
        ctx: Context,
        channelId: String,
        mediaId: String,
        e2eeVersion: Int,
        kind: String
    ): Bitmap? {
        if (channelId.isBlank()) return null
        val mid = mediaId.takeIf { it.isNotBlank() } ?: return null
        return runCatching {
            val api = api(ctx)
            val url = api.buildMediaUrl(mid)
            // runCatching is inline, so this return exits loadPicture with null directly rather
            // than through a caught failure.
            if (url.isBlank()) return null
            val fetched = api.fetchMediaBytes(url) ?: return null
            var raw: ByteArray? = fetched
            if (e2eeVersion > 0) {
                // The blob must carry the encrypted marker and exactly the requested version,
                // since another version needs another key. For example, e2eeVersion 2 with a
                // version-3 blob yields null.
                if (!GroupCrypto.isEncryptedBlob(fetched)
                    || GroupCrypto.readBlobVersion(fetched) != e2eeVersion
                ) return null
                val key = GroupCrypto.loadGroupKey(ctx, "channel", channelId, e2eeVersion)
                    ?: return null
                try {
                    raw = GroupCrypto.decryptBlob("channel", channelId, kind, fetched, key)
                } finally {
                    // The key is wiped even when decryptBlob throws; runCatching then turns that
                    // throw into null.
                    key.fill(0)
                }
            }
            val bytes = raw ?: return null
            // Decoding is bounded by PICTURE_MAX_SIDE.
            MediaPlaybackUtil.decodeWithDefaults(bytes, PICTURE_MAX_SIDE, 4)
        }.getOrNull()
    }

    /**
     * Расшифрованные текст и подпись поста; [locked] — текст не удалось
     * расшифровать.
     */
    data class Opened(
        val text: String?,
        val meta: String,
        val version: Int,
        val locked: Boolean
    )

    fun openPost(
        ctx: Context,
        channelId: String,
        rawText: String,
        rawMeta: String,
        serverVersion: Int
    ): Opened {
        /**
         * Takes the higher of the server version and the envelope version, so either source can
         * mark the post as encrypted. For example, server 0 and envelope 2 give 2.
         */
        val version = maxOf(serverVersion, GroupCrypto.readChannelEnvelopeVersion(rawText))
        /**
         * Zero or below means plaintext: the raw strings come back as they are, unlocked.
         */
        if (version <= 0) return Opened(rawText, rawMeta, 0, false)
        val key = GroupCrypto.loadGroupKey(ctx, "channel", channelId, version)
            ?: return Opened(null, "", version, true)
        return try {
            val text = if (rawText.isBlank()) "" else GroupCrypto.decryptText(
                "channel", channelId, version, "post", rawText, key
            )
            val meta = if (rawMeta.isBlank()) "" else GroupCrypto.decryptText(
                "channel", channelId, version, "post_meta", rawMeta, key
            ).orEmpty()
            // Only a null post text marks the result locked. A failed meta decryption becomes an
            // empty string, and blank raw text counts as opened.
            Opened(text, meta, version, text == null)
        } finally {
            key.fill(0)
        }
    }
}
