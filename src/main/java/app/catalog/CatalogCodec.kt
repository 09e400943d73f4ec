/*
 * Gathers static helpers that turn loose input into bounded, typed values: template resolution,
 * sanitising of strings, numbers, lists and maps, and Base64, hex and UTF-8 decoding into okio
 * ByteStrings. The instance methods are thin pass-throughs to Android, Play services and JCA
 * lookups. The last two methods read and write a versioned binary form of AnrStackTrace.
 */
package app.catalog

import android.content.Context
import android.media.CamcorderProfile
import android.os.SystemClock
import app.emoji2.ModuleRegistry
import pelvivel.PelviVelCalc as Calc
import pelvivel.ExpressionEngine
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.OutputStream
import java.io.Serializable
import java.security.KeyFactory
import java.security.Provider
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.KeyAgreement
import lios.LappVerifier
import org.json.JSONArray
import org.json.JSONObject
import store.CatalogException
import store.Revocation
import store.StoreCatalog
import com.google.android.gms.dynamite.DynamiteModule
import io.sentry.android.core.anr.AnrStackTrace
import okio.ByteString
import okio.ByteString.Companion.toByteString

class CatalogCodec {
    companion object {
        @JvmStatic
        fun resolveTemplate(value: Any?, vars: Map<String, Any?>): Any? =
            if (value is Calc) ExpressionEngine.evaluate(value.expr, vars, true) else value

        @JvmStatic
        fun sanitizeValue(value: Any?, nested: Boolean): Serializable? {
            if (value is String) return value.take(1000)
            if (value is Number) return value.toDouble()
            if (value is Boolean) return value
            if (value is List<*>) {
                if (!nested) return ""
                return value.take(200).mapTo(ArrayList<Serializable?>()) { sanitizeValue(it, nested = false) }
            }
            if (value is Map<*, *>) {
                val saved = value.entries.take(16)
                    .associate { it.key.toString() to sanitizeValue(it.value, nested = false) }
                    .filterTo(LinkedHashMap<String, Serializable?>()) { it.value !is Map<*, *> }
                return saved
            }
            return null
        }

        // Accepts both the standard and the URL-safe alphabet; returns null on invalid input.
        @JvmStatic
        fun decodeBase64(text: String): ByteString? {
            var end = text.length
            while (end > 0 && text[end - 1] in "=\n\r \t") end--
            val out = ByteArray((end * 6L / 8L).toInt())
            var count = 0
            var buffer = 0
            var length = 0
            for (i in 0 until end) {
                val v = when (val ch = text[i].code) {
                    in 65..90 -> ch - 65
                    in 97..122 -> ch - 97 + 26
                    in 48..57 -> ch - 48 + 52
                    43, 45 -> 62
                    47, 95 -> 63
                    // Whitespace inside the text is skipped, but a '=' before the trimmed tail
                    // falls through to null.
                    10, 13, 32, 9 -> continue
                    else -> return null
                }
                // Bits pushed past 32 are lost without harm, because only the low 24 bits are read
                // per group.
                buffer = (buffer shl 6) or v
                length++
                if (length % 4 == 0) {
                    out[count++] = (buffer shr 16).toByte()
                    out[count++] = (buffer shr 8).toByte()
                    out[count++] = buffer.toByte()
                }
            }
            when (length % 4) {
                1 -> return null
                // Two leftover chars hold 12 bits, and the top 8 form one byte. For example, "TQ"
                // gives 19*64+16=1232, and (1232 shl 12) shr 16 = 77.
                2 -> out[count++] = (buffer shl 12 shr 16).toByte()
                3 -> {
                    // Three leftover chars hold 18 bits. Shifting by 6 aligns them like a full
                    // group, and two bytes are taken.
                    buffer = buffer shl 6
                    out[count++] = (buffer shr 16).toByte()
                    out[count++] = (buffer shr 8).toByte()
                }
            }
            return (if (count == out.size) out else out.copyOf(count)).toByteString()
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            // Odd lengths and non-hex digits throw IllegalArgumentException instead of returning
            // null. Upper and lower case digits are both accepted, so "0aF3" gives bytes 0x0a,
            // 0xf3.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }

            return ByteString.of(
                *ByteArray(s.length / 2) { i ->
                    val d1 = Character.digit(s[i * 2], 16) shl 4
                    val d2 = Character.digit(s[i * 2 + 1], 16)
                    // Character.digit returns -1 for a bad digit, which stays negative after the
                    // shift, so this catches bad chars in either position.
                    require(d1 >= 0 && d2 >= 0) { "Unexpected hex string: $s" }
                    (d1 + d2).toByte()
                },
            )
        }

        @JvmStatic
        fun encodeUtf8(w: String): ByteString =
            w.encodeToByteArray().toByteString()

        @JvmStatic
        fun copyBytes(bs: ByteArray): ByteString {
            // The result is built from a fresh array, so later writes to bs do not reach it.
            return bs.copyOfRange(0, bs.size).toByteString()
        }

    }

    /**
     * Milliseconds since boot, including deep sleep; unaffected by wall-clock changes.
     */
    fun a(): Long = SystemClock.elapsedRealtime()

    /**
     * The first argument is passed as the camera id and the second as the quality.
     */
    fun g(
        localSignedP256DhPublicKeyBytes: Int,
        eventLoopKeyId: Int
    ): CamcorderProfile? = CamcorderProfile.get(localSignedP256DhPublicKeyBytes, eventLoopKeyId)

    fun t(
        localSignedP256DhPublicKeyBytes: Int,
        eventLoopKeyId: Int
    ): Boolean = CamcorderProfile.hasProfile(localSignedP256DhPublicKeyBytes, eventLoopKeyId)

    fun e(resourceName: Context, resourceType: String): Int =
        DynamiteModule.getLocalVersion(resourceName, resourceType)

    /**
     * Only the first two arguments reach getRemoteVersion.
     */
    fun b(resourceName: Context, resourceType: String, resourcesMode: Boolean): Int =
        DynamiteModule.getRemoteVersion(resourceName, resourceType)

    fun h(localSignedP256DhPublicKeyBytes: Any?): Boolean = false

    fun d(algorithm: String, provider: Provider?): Any =
        when (provider) {
            // With no provider, the first registered provider supporting the algorithm is used.
            // Either branch throws NoSuchAlgorithmException if the algorithm is unavailable.
            null -> KeyAgreement.getInstance(algorithm)
            else -> KeyAgreement.getInstance(algorithm, provider)
        }

    fun f(timestamp: Long): Long = timestamp

    fun u(localSignedP256DhPublicKeyBytes: Exception) {}

    fun c(info: Any?, sessionInfo: Boolean) {}

    fun i(`in`: ByteArray): Any? {
        val inputStream = DataInputStream(ByteArrayInputStream(`in`))
        try {
            // Expected layout: a short version of 1, a long, an int frame count, then per frame a
            // class, method, fileless flag, file name and line number.
            if (inputStream.readShort().toInt() != 1) return null /* version */
            val threadsRunning = inputStream.readLong()
            val size = inputStream.readInt()
            // Bounds the array allocation against corrupt counts.
            if (size < 0 || size > 1000) return null
            val stacktrace = arrayOfNulls<StackTraceElement>(size)
            for (i in 0 until size) {
                val declaringClass = inputStream.readUTF()
                val methodName = inputStream.readUTF()
                val isFileless = inputStream.readBoolean()
                // The file name is always read, even when the flag marks it absent, so the next
                // field starts at the right offset.
                var fileName: String? = inputStream.readUTF()
                if (isFileless) fileName = null
                val lineNumber = inputStream.readInt()
                stacktrace[i] =
                    StackTraceElement(
                        declaringClass,
                        methodName,
                        fileName,
                        lineNumber
                    )
            }
            return AnrStackTrace(threadsRunning, stacktrace)
        } catch (ignored: EOFException) {
        }
        return null
    }

    @Throws(IOException::class)
    fun j(anrThread: Comparable<*>, out: OutputStream) {
        // Throws ClassCastException for any other type.
        val anrThread = anrThread as AnrStackTrace
        // Closing the DataOutputStream also closes out, so the caller cannot write to it
        // afterwards.
        DataOutputStream(out).use {
            anrThread.serialize(it)
            it.flush()
            out.flush()
        }
    }

}
