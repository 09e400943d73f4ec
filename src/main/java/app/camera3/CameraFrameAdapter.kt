/*
 * Holds two unrelated pieces of code in one class. The companion reads, extends and serializes
 * signed identity-log records: appendRecord chains a new record to the current head and signs the
 * bytes that signingBytes builds, and parseRecord rebuilds a record from JSON. The instance
 * methods convert a capture result into a rotated bitmap, and most interface members return fixed
 * values. No method keeps or shares state, so calls need no particular order.
 */
package app.camera3

import app.camera.BitmapTransform
import app.camera.usecase.BubbleRefreshAction
import app.camera.usecase.CloseIconButton
import app.camera.usecase.ChimeGenerator
import app.camera.usecase.ActionUpdateScope
import app.camera.usecase.BotWebAppSaveAction
import subtitle.SubtitleParserFactory
import subtitle.SubtitleDecoder
import extras.ExtrasKey
import decoder.CheckersGame
import capability.Capability
import time.Clock
import environment.AppEnvironment
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.camera2.CaptureResult
import android.media.CamcorderProfile
import androidx.camera.core.ImageProcessingUtil
import app.devicekeys.DeviceRecord
import app.devicekeys.IdentityOp
import app.devicekeys.CodecUtil
import app.devicekeys.OpKind
import app.devicekeys.ProtocolException
import app.media.MediaChunkHolder
import app.media.LaunchLimiter
import app.runner.CaptureRequest
import app.emoji2.ActivityType
import app.util.IdentityFactory
import app.util.UploadProgressListener
import io.sentry.internal.debugmeta.c_2
import java.io.Serializable
import java.nio.ByteBuffer
import java.security.Provider
import javax.crypto.Cipher
import org.json.JSONObject
import callback.Listener
import services.ServiceBinder
import services.ServiceRegistry
import imaging.ErrorCallbackTask
import imaging.BundleCodec
import imaging.AppPackage
import imaging.ActionItem
import audit.AuditEntry
import playback.PlaybackStatistics

class ErrorHandler : BubbleRefreshAction, SubtitleParserFactory, Capability, Clock,
    AppEnvironment, ExtrasKey, ServiceBinder, Listener, AuditEntry {

    companion object {

        /**
         * Each of the three key builders adds the name as given to its own fixed prefix, so
         * thumbKey("a") gives "chat_preview:thumb:a". No escaping is done, so a name that contains
         * a colon can still match another key's layout.
         */
        @JvmStatic
        fun thumbKey(name: String): String = "chat_preview:thumb:$name"

        @JvmStatic
        fun timestampKey(name: String): String = "chat_preview:ts:$name"

        @JvmStatic
        fun kindKey(name: String): String = "chat_preview:kind:$name"


        /**
         * Required fields are read with getString, getInt and getLong, which throw a JSONException
         * when the field is missing. Optional fields are read with optString or optJSONObject.
         */
        @JvmStatic
        fun parseRecord(obj: JSONObject): IdentityOp {
            val account = obj.getString("account")
            val seq = obj.getInt("seq")
            // With org.json, a missing "prev" or "target" becomes an empty string rather than
            // null, so such a record parses with empty values.
            val prev = obj.optString("prev")
            // Matches the kind by its label. A label with no matching OpKind entry stops parsing
            // with a ProtocolException carrying code 0.
            val kind = OpKind.entries.firstOrNull { it.label == obj.getString("kind") }
                ?: throw ProtocolException("неизвестная запись журнала", 0)
            // The device block is optional, so dev stays null when it is absent. When it is
            // present, both keys are decoded from text, and the name, platform and protection
            // labels go through sanitizeLabel with limits of 40, 20 and 20.
            val dev = obj.optJSONObject("device")?.let {
                DeviceRecord(
                    it.getString("id"),
                    CodecUtil.decoder.decode(it.getString("sign_key")),
                    CodecUtil.decoder.decode(it.getString("agree_key")),
                    IdentityFactory.sanitizeLabel(40, it.optString("name")),
                    IdentityFactory.sanitizeLabel(20, it.optString("platform")),
                    IdentityFactory.sanitizeLabel(20, it.optString("protection")),
                )
            }
            val target = obj.optString("target")
            val signer = obj.getString("signer")
            val ts = obj.getLong("at")
            // The signature is only decoded here and is not checked against signingBytes.
            val signature = CodecUtil.decoder.decode(obj.getString("signature"))
            return IdentityOp(account, seq, prev, kind, dev, target, signer, ts, signature)
        }

        /** Дописывает новую запись поверх [head]. */
        @JvmStatic
        fun appendRecord(
            head: IdentityOp,
            kind: OpKind,
            device: DeviceRecord?,
            target: String,
            signer: String,
            sign: (ByteArray) -> ByteArray,
        ): IdentityOp {
            // The timestamp is taken when the record is created, so two appends of the same
            // operation give different signed bytes.
            val ts = System.currentTimeMillis()
            // Links the new record to the head. For a head with seq 5, the new record gets seq 6
            // and uses head.digest() as prev. The same number and digest go into both the signed
            // bytes and the returned record, so a verifier that rebuilds the bytes from the
            // record's fields gets the same input.
            val signedBytes =
                signingBytes(head.account, head.seq + 1, head.digest(), kind, device, target, signer, ts)
            return IdentityOp(
                head.account, head.seq + 1, head.digest(), kind, device, target, signer, ts,
                sign(signedBytes),
            )
        }

        /**
         * Builds the canonical text that gets signed, one formatLine per field in a fixed order.
         * Any signer and verifier must call this with the same field values, and changing the
         * order or adding a line changes every signature.
         */
        @JvmStatic
        fun signingBytes(
            account: String, number: Int, prev: String, kind: OpKind,
            device: DeviceRecord?, target: String, signer: String, timestamp: Long,
        ): ByteArray = buildString {
            // The fixed format line comes first, so records signed under a different format string
            // never produce the same bytes.
            append(CodecUtil.formatLine("format", "garrotec-id/1"))
            append(CodecUtil.formatLine("account", account))
            append(CodecUtil.formatLine("seq", number.toString()))
            append(CodecUtil.formatLine("prev", prev))
            append(CodecUtil.formatLine("kind", kind.label))
            // The device lines are written only when a device is present. Records without a device
            // then go straight from kind to target.
            device?.let {
                append(CodecUtil.formatLine("device", it.id))
                append(CodecUtil.formatLine("sign_key", CodecUtil.encoder.encodeToString(it.signKey)))
                append(CodecUtil.formatLine("agree_key", CodecUtil.encoder.encodeToString(it.agreeKey)))
                append(CodecUtil.formatLine("name", it.name))
                append(CodecUtil.formatLine("platform", it.platform))
                append(CodecUtil.formatLine("protection", it.protection))
            }
            append(CodecUtil.formatLine("target", target))
            append(CodecUtil.formatLine("signer", signer))
            append(CodecUtil.formatLine("at", timestamp.toString()))
        }.toByteArray()
    }

    /**
     * Expects a CaptureRequest and returns a bitmap that is upright for the request's rotation.
     * Any other input fails on the cast. A YUV image goes through an RGB conversion step, while a
     * JPEG image is decoded and then rotated with a matrix.
     */
    fun toBitmap(data: Any): Any {
        val result = data as CaptureRequest
        var reader: ActionItem? = null
        try {
            val image = result.image
            val rotation = result.rotation
            val src: Any = when (result.format) {
                ImageFormat.YUV_420_888 -> {
                    val proxy = image as AppPackage
                    // At 90 or 270 degrees the output size is transposed, so a 640x480 frame at
                    // rotation 90 yields a 480x640 target. At 0 or 180 the size is kept.
                    val swap = rotation % 180 != 0
                    val w = if (swap) proxy.height else proxy.width
                    val h = if (swap) proxy.width else proxy.height
                    reader = ActionItem(ActivityType.create(w, h, 1, 2))
                    // The direct buffer is sized at four bytes per pixel of the unrotated frame,
                    // e.g. 640*480*4 = 1,228,800 bytes.
                    val converted: ErrorCallbackTask? = ImageProcessingUtil.convertYUVToRGB(
                        proxy, reader,
                        ByteBuffer.allocateDirect(proxy.width * proxy.height * 4), rotation, false
                    )
                    // The source image is closed before the null check, so the proxy is released
                    // even when the conversion fails.
                    proxy.close()
                    if (converted == null) throw BundleCodec("Can't covert YUV to RGB", null)
                    val bitmap = UploadProgressListener.convert(converted)
                    converted.close()
                    bitmap
                }
                ImageFormat.JPEG -> {
                    val proxy = image as AppPackage
                    val bitmap = UploadProgressListener.convert(proxy)
                    proxy.close()
                    // createBitmap with filter=true returns a rotated copy. At rotation 0 the copy
                    // has the same size and pixels.
                    val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
                else -> throw IllegalArgumentException("Invalid postview image format : ${result.format}")
            }
            return src
        } catch (e: UnsupportedOperationException) {
            // Any format other than YUV_420_888 is reported as JPEG. Only an
            // UnsupportedOperationException is wrapped here, and other exceptions pass through
            // unchanged.
            val format = if (result.format == ImageFormat.YUV_420_888) "YUV" else "JPEG"
            throw BundleCodec("Can't convert $format to bitmap", e)
        } finally {
            // The reader exists only on the YUV path. The null-safe close in finally releases it
            // on success and on every exception.
            reader?.close()
        }
    }
    override val format: CloseIconButton
        get() = CloseIconButton.NONE

    override val unknownTimestamp: Long
        get() = -1L

    override fun onErrorCode(
        errorCode: Int,
        arg: Serializable
    ) {
        when (errorCode) {
            6, 7, 8 -> arg as Throwable
        }
    }

    override val defaultMode: BotWebAppSaveAction
        get() = BotWebAppSaveAction.UNKNOWN

    override val isEmpty: Boolean
        get() = true
    override val isReady: Boolean
        get() = true

    override fun setPlaybackRate(rate: Float): Boolean {
        error("not implemented")
    }

    override val statistics: PlaybackStatistics
        get() = error("not implemented")
    override val count: Int
        get() = 1

    override fun canSetSpeed(speed: Float): Boolean = false
    override fun release() {
    }

    override fun getBufferedPosition(streamPacketIndex: Long): Int = 0

    override val speed: Float
        get() = 1f

    override val volume: Float
        get() = 0f

    /**
     * Without a provider, the lookup uses the JCA's default provider selection. Either way, an
     * unknown transformation throws instead of returning null.
     */
    override fun getCipher(transformation: String, provider: Provider?): Cipher? = if (provider == null) {
        Cipher.getInstance(transformation)
    } else {
        Cipher.getInstance(transformation, provider)
    }

    override fun getCamcorderProfile(quality: Int, id: Int): CamcorderProfile =
        CamcorderProfile.get(quality, id)

    override fun hasProfile(quality: Int, id: Int): Boolean =
        CamcorderProfile.hasProfile(quality, id)

    override fun getSupportLevel(format: BitmapTransform): Int = 1

    override fun supportsFormat(format: BitmapTransform): Boolean = false

    override fun createSubtitleDecoder(format: BitmapTransform): SubtitleDecoder {
        return throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun readSample(
        inputBuffer: c_2?, formatHolder: CheckersGame?, flags: Int
    ): Int {
        return  -4.also { formatHolder!!.v = 4 }
    }

    override fun getCaptureResult(): CaptureResult? = null

    override val status: ChimeGenerator
        get() = ChimeGenerator.UNKNOWN
    override val facing: ActionUpdateScope
        get() = ActionUpdateScope.UNKNOWN

    /**
     * Looks up the MediaChunkHolder service from the given registry and wraps it in a new
     * LaunchLimiter on each call.
     */
    override fun createFeatures(extras: ServiceRegistry): Any {
        val extractor = extras.getService(MediaChunkHolder::class.java)
        return LaunchLimiter(extractor)
    }

}
