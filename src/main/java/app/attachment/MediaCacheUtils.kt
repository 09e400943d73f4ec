/*
 * Groups stateless helpers used around attachments. It pads text to fixed UTF-8 byte buckets and
 * strips that padding again, parses a prefixed JSON music header, and draws QR bitmaps. It also
 * normalizes server URLs and stores TLS pins and privacy choices in the vault preferences. Further
 * helpers report a keystore key's security level and keep a pruned on-disk byte cache named by
 * hashing an envelope string. The padding pair shares PADDING_MARKER and BUCKET_SIZES, both QR
 * builders go through encodeQrMatrix, and the cache functions share getCacheFile and getKeysDir.
 */
package app.attachment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.util.Base64
import app.recovery.KeyHandle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.File
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import su.garrotec.GarrotecApplication
import org.json.JSONObject

object MediaCacheUtils {
/**
 * Five three-byte UTF-8 characters, 15 bytes in all; stripMarker cuts at its first occurrence.
 */
private const val PADDING_MARKER = "\u2063\u2064\u2063\u2064\u2063"

/**
 * Larger content rounds up to a multiple of 16384 instead, and stripMarker accepts both forms.
 */
val BUCKET_SIZES = intArrayOf(256, 512, 1024, 2048, 4096, 8192, 16384)

/**
 * Yields "sha256/" plus the Base64 of the 32-byte digest, which is 44 characters.
 */
fun computePinHash(publicKeyDerBytes: ByteArray): String =
    "sha256/" + Base64.encodeToString(
        MessageDigest.getInstance("SHA-256").digest(publicKeyDerBytes),
        Base64.NO_WRAP,
    )

// Pads the text with invisible characters so that its UTF-8 size lands exactly on a bucket size.
fun wrapWithMarker(plaintext: String): String {
    val contentBytes = plaintext.toByteArray(Charsets.UTF_8).size
    val markerBytes = PADDING_MARKER.toByteArray(Charsets.UTF_8).size

    // The +2 reserves room for at least one two-byte padding character; the require catches an Int
    // overflow of the sum.
    val minTotal = contentBytes + markerBytes + 2
    require(minTotal >= 0)

    // Example: minTotal 300 picks 512; minTotal 20000 matches no bucket and rounds up to 32768.
    val targetTotal = BUCKET_SIZES.firstOrNull { it >= minTotal }
        ?: ((minTotal.toLong() + 16383L) / 16384L * 16384L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

    val remaining = targetTotal - contentBytes - markerBytes
    require(remaining >= 2)

    val (nullChars, spaceChars) = when {
        remaining % 3 == 0 -> 0 to (remaining / 3)
        remaining % 3 == 1 -> 2 to ((remaining - 4) / 3)
        else -> 1 to ((remaining - 2) / 3)
    }

    val padding = buildString(plaintext.length + PADDING_MARKER.length + nullChars + spaceChars) {
        append(plaintext)
        append(PADDING_MARKER)
        repeat(nullChars) { append('\u034F') }
        repeat(spaceChars) { append('\u2063') }
    }

    check(padding.toByteArray(Charsets.UTF_8).size == targetTotal)
    return padding
}

/**
 * Returns the input unchanged unless only padding characters follow the marker, at least one
 * exists, and the UTF-8 size is a bucket or a multiple of 16384 above it.
 */
fun stripMarker(value: String): String {
    val markerIndex = value.indexOf(PADDING_MARKER)
    if (markerIndex < 0 || markerIndex + PADDING_MARKER.length >= value.length) return value
    val leftoverPadding = value.substring(markerIndex + PADDING_MARKER.length)
    if (!leftoverPadding.all { it == '\u034F' || it == '\u2063' }) return value
    val totalBytes = value.toByteArray(Charsets.UTF_8).size
    if (totalBytes !in BUCKET_SIZES && (totalBytes <= 16384 || totalBytes % 16384 != 0)) return value
    return value.substring(0, markerIndex)
}

fun parseE2eeHeader(plaintext: String): E2eeHeader? {
    // Any other text, or malformed JSON caught by runCatching, yields null.
    if (!plaintext.startsWith("GARROTEC_MUSIC_E2EE_V1\n")) return null
    return runCatching {
        val json = JSONObject(plaintext.removePrefix("GARROTEC_MUSIC_E2EE_V1\n"))
        // Missing strings become empty, trimmed and cut to 255 characters; duration defaults to 0
        // and is clamped to 0..86400.
        E2eeHeader(
            json.optString("title").trim().take(255),
            json.optString("artist").trim().take(255),
            json.optInt("duration", 0).coerceIn(0, 86_400),
            json.optBoolean("throw", false),
        )
    }.getOrNull()
}

fun encodeQrMatrix(data: String, size: Int, correction: ErrorCorrectionLevel): BitMatrix {
    val writer = QRCodeWriter()
    val commonHints = mapOf<EncodeHintType, Any>(
        EncodeHintType.MARGIN to 2,
        EncodeHintType.CHARACTER_SET to "UTF-8",
    )
    // If the requested correction level throws, it retries without it; a second failure
    // propagates.
    return try {
        writer.encode(
            data,
            BarcodeFormat.QR_CODE,
            size,
            size,
            commonHints + (EncodeHintType.ERROR_CORRECTION to correction),
        )
    } catch (_: Exception) {
        writer.encode(data, BarcodeFormat.QR_CODE, size, size, commonHints)
    }
}

fun normalizeServerUrl(raw: String): String {
    // Removes all whitespace, turns backslashes into slashes and drops trailing slashes.
    val compact = raw.trim().replace('\\', '/').replace(Regex("\\s+"), "").trimEnd('/')
    if (compact.isBlank()) return compact
    val schemeFixed =
        if (compact.startsWith("http://") || compact.startsWith("https://")) {
            compact
        } else {
            "${"https".lowercase()}://$compact"
        }
    return schemeFixed.replace(
        Regex(
            """^(https?://)(\d{1,3}(?:\.\d{1,3}){3})[.,](\d{2,5})(/.*)?${'$'}""",
            RegexOption.IGNORE_CASE,
        ),
    ) { match ->
        val prefix = match.groupValues[1]
        val host = match.groupValues[2]
        val port = match.groupValues[3]
        val path = match.groupValues.getOrElse(4) { "" }
        "$prefix$host:$port$path"
    }
}

fun getPinPrefs(context: Context): SharedPreferences {
    val secure = CryptoManager.getVaultPrefs(context)
    // One-time move of legacy pins: String values are kept under normalized keys, other types and
    // blank keys are dropped, then the flag is set and the legacy file cleared.
    if (!secure.getBoolean("tls_pins_migrated_v1", false)) {
        val legacy = context.getSharedPreferences("garrotec_tls_pins", Context.MODE_PRIVATE)
        val editor = secure.edit()
        val legacyPins = legacy.all
        legacyPins.forEach { (fingerprint, pin) ->
            if (pin is String && fingerprint.isNotBlank()) {
                editor.putString("tls_pin_${fingerprint.lowercase().trim()}", pin)
            }
        }
        editor.putBoolean("tls_pins_migrated_v1", true).apply()
        legacy.edit().clear().apply()
    }
    return secure
}

fun savePin(ctx: Context, hostPort: String, pin: String) {
    // Same key normalization as the migration, so "Host:443" and "host:443" share one entry.
    getPinPrefs(ctx).edit().putString("tls_pin_${hostPort.lowercase().trim()}", pin).apply()
}

/**
 * Null when the app is not GarrotecApplication, has no server store, or the public key is null or
 * blank.
 */
fun getDeviceRiskKey(context: Context): String? =
    ((context.applicationContext as? GarrotecApplication)?.serverStore?.getPublicKey()?.ifBlank { null })
        ?.let { "device_risk_sharing:$it" }

fun getPrivacyChoice(context: Context): Choice {
    // Without a scoped key, both flags read false.
    val key = getDeviceRiskKey(context) ?: return Choice(false, false)
    val prefs = CryptoManager.getVaultPrefs(context)
    return Choice(
        prefs.getBoolean(key, false),
        prefs.getBoolean("$key:names", false),
    )
}

fun savePrivacyChoice(context: Context, choice: Choice) {
    // Nothing is saved or scanned without a key; names is stored true only when sharing is
    // enabled.
    val key = getDeviceRiskKey(context) ?: return
    CryptoManager.getVaultPrefs(context).edit()
        .putBoolean(key, choice.enabled)
        .putBoolean("$key:names", choice.enabled && choice.names)
        .apply()
    (context.applicationContext as? GarrotecApplication)?.appSettings?.let { settings ->
        settings.manifest?.let { manifest ->
            if (!choice.enabled || (manifest.shared && !choice.names)) {
                // checkedAtMs is forced past the old value, so it rises even if the clock is
                // behind.
                settings.updateManifest(
                    manifest.trimmed(choice.enabled, choice.names).copy(
                        checkedAtMs = maxOf(System.currentTimeMillis(), manifest.checkedAtMs + 1),
                    ),
                )
            }
        }
    }
    RiskMonitor.instance.startScan(context)
}

fun getKeySecurityLevel(key: PrivateKey): KeyHandle {
    return runCatching {
        // Any failure, such as a key this factory cannot describe, yields SOFTWARE.
        val info = KeyFactory.getInstance(key.algorithm, "AndroidKeyStore")
            .getKeySpec(key, KeyInfo::class.java)
        // securityLevel needs API 31; older versions rely on isInsideSecureHardware alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            toSecurityLevel(info.securityLevel, info.isInsideSecureHardware)
        } else {
            toSecurityLevel(null, info.isInsideSecureHardware)
        }
    }.getOrElse { KeyHandle.SOFTWARE }
}

/**
 * Null or any other level falls back to the hardware flag.
 */
fun toSecurityLevel(level: Int?, insideHardware: Boolean): KeyHandle =
    when (level) {
        KeyProperties.SECURITY_LEVEL_STRONGBOX -> KeyHandle.STRONGBOX
        KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> KeyHandle.TEE
        KeyProperties.SECURITY_LEVEL_SOFTWARE -> KeyHandle.SOFTWARE
        else -> if (insideHardware) KeyHandle.TEE else KeyHandle.SOFTWARE
    }

fun createQrBitmap(size: Int, data: String): Bitmap {
    val matrix = encodeQrMatrix(data, size, ErrorCorrectionLevel.M)
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    // One row buffer is reused; each row is copied into the bitmap with setPixels.
    val pixels = IntArray(size)
    for (y in 0 until size) {
        for (x in 0 until size) {
            pixels[x] = if (matrix[x, y]) 0xFF0B0F1E.toInt() else 0xFFFFFFFF.toInt()
        }
        bitmap.setPixels(pixels, 0, size, 0, y, size, 1)
    }
    return bitmap
}

fun createLogoQr(size: Int, data: String): Bitmap {
    // High error correction, since the logo drawn below hides the centre modules.
    val matrix = encodeQrMatrix(data, size, ErrorCorrectionLevel.H)
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val pixels = IntArray(size)
    for (y in 0 until size) {
        for (x in 0 until size) {
            pixels[x] = if (matrix[x, y]) 0xFF0B0F1E.toInt() else 0xFFFFFFFF.toInt()
        }
        bitmap.setPixels(pixels, 0, size, 0, y, size, 1)
    }

    val canvas = Canvas(bitmap)
    // Example: size 512 gives a logo of about 97.3 px at left 207.4; top equals left because the
    // bitmap is square.
    val logoSize = bitmap.width * 0.19f
    val left = (bitmap.width - logoSize) / 2f
    val top = left
    val rect = RectF(left, top, left + logoSize, top + logoSize)
    val radius = logoSize * 0.23f
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = 0xFFFFFFFF.toInt()
    val plate = logoSize * 0.08f
    canvas.drawRoundRect(
        RectF(rect.left - plate, rect.top - plate, rect.right + plate, rect.bottom + plate),
        radius * 1.25f,
        radius * 1.25f,
        paint,
    )
    paint.color = 0xFF111827.toInt()
    canvas.drawRoundRect(rect, radius, radius, paint)

    paint.color = 0xFFF8FAFC.toInt()
    paint.textAlign = Paint.Align.CENTER
    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    paint.textSize = logoSize * 0.55f
    // Subtracting half of descent plus ascent centres the glyph vertically on the tile.
    val textY = rect.centerY() - (paint.descent() + paint.ascent()) / 2f - (logoSize * 0.02f)
    canvas.drawText("L", rect.centerX() - logoSize * 0.05f, textY, paint)

    paint.color = 0xFF14B8A6.toInt()
    canvas.drawCircle(
        rect.right - logoSize * 0.27f,
        rect.top + logoSize * 0.28f,
        logoSize * 0.085f,
        paint,
    )

    paint.color = 0xFFF59E0B.toInt()
    paint.strokeWidth = logoSize * 0.055f
    paint.strokeCap = Paint.Cap.ROUND
    val barY = rect.bottom - logoSize * 0.18f
    canvas.drawLine(rect.left + logoSize * 0.28f, barY, rect.right - logoSize * 0.25f, barY, paint)
    return bitmap
}

fun getCacheFile(context: Context, envelope: String): File {
    val digest = MessageDigest
        .getInstance("SHA-256")
        .digest(envelope.toByteArray(Charsets.UTF_8))
    return File(
        getKeysDir(context),
        digest.joinToString("") { "%02x".format(it) }.take(48) + ".lbk",
    )
}

fun getKeysDir(context: Context): File {
    // mkdirs runs on every call and its result is ignored, so an existing directory is fine.
    val cache = File(File(context.noBackupFilesDir, "encrypted_media_cache_v2"), "file_keys")
    cache.mkdirs()
    return cache
}

fun readCachedBytes(c: Context, envelope: String): ByteArray? =
    runCatching {
        val file = getCacheFile(c, envelope)
        // This return leaves readCachedBytes itself, since runCatching is inline; exceptions give
        // null.
        if (!file.isFile) return null
        // Touching the timestamp makes recently read entries survive pruning in writeCacheFile.
        file.setLastModified(System.currentTimeMillis())
        AesFileCipher.FileBytesReader.readPrefix(file, 64)
    }.getOrNull()

fun writeCacheFile(c: Context, envelope: String, key: ByteArray) {
    // Empty keys and keys over 64 bytes are ignored; write errors are swallowed.
    if (key.isEmpty() || key.size > 64) return
    runCatching {
        val file = getCacheFile(c, envelope)
        AesFileCipher.FileBytesReader.writePrefix(file, key, 64)
        val files = getKeysDir(c).listFiles()
        // Past 20,000 files, the oldest by modification time are deleted down to 18,000: 20,001
        // files lose 2,001.
        if (files != null && files.size > 20_000) {
            files.sortedBy { it.lastModified() }
                .take(files.size - 18_000)
                .forEach { it.delete() }
        }
    }
}
}
