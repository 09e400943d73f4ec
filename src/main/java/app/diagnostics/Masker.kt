/*
 * Maps one input to a display string or value, with the integer given at construction choosing the
 * branch. Each branch casts the input to the type it expects, so a wrong type throws
 * ClassCastException. Several branches repeat the byte-to-hex step, and variants 2 to 5 apply the
 * same replacement rules Redactor uses for auth headers, secret assignments, URL queries and
 * base64-like tokens.
 */
package app.diagnostics

import android.util.Size
import app.devicekeys.MultiLambda
import app.sync2.Stamp
import app.sync2.SealedRecord
import store.Revocation
import store.StoreEntry
import su.garrotec.network.GarrotecAPI
import su.garrotec.network.ServerEndpointPolicy
import su.garrotec.notification.ChannelPostNotice
import su.garrotec.notification.ChannelPostNotices
import su.garrotec.notification.NotificationDeduplicator
import bots.BotsLoadedBlock
import java.net.InetAddress
import java.util.Locale

// Small conversion callbacks; the variant selects which one runs.
class Masker(
    private val variant: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (variant) {
            0 -> {
                val entry = input as CheckResult
                // Gives "name: code", adding " (detail)" only when the detail has non-blank text.
                return "${entry.name}: ${entry.status.code}${if (entry.detail.isBlank()) "" else " (" + entry.detail + ")"}"
            }
            1 -> {
                val entry = input as CheckResult
                return entry.name
            }
            2 -> {
                val match = input as MatchResult
                // Keeps the captured scheme word and a space before the placeholder, as Redactor
                // does for auth headers.
                return "${match.groupValues[1]} ‹скрыто›"
            }
            3 -> {
                val match = input as MatchResult
                // Keeps the captured key and separator, with no added space, before the
                // placeholder.
                return "${match.groupValues[1]}‹скрыто›"
            }
            4 -> {
                val match = input as MatchResult
                // Keeps the URL up to its query or fragment and replaces the rest with ?….
                return "${match.groupValues[1]}?…"
            }
            5 -> {
                val token = input as MatchResult
                // A token with fewer than two digits and no + or = is kept as is; e.g. a 24-letter
                // token with one digit survives, while one with two digits is hidden.
                val two = token.value.count { it.isDigit() } >= 2
                return when {
                    !two && !token.value.contains('+') && !token.value.contains("=") ->
                        token.value
                    else -> "‹скрыто›"
                }
            }
            6 -> {
                val b = input as Byte
                // For a Byte, %02x prints negative values in unsigned form, so -1 gives ff,
                // matching the masked variants below.
                return String.format("%02x", b)
            }
            7 -> {
                val b = input as Byte
                return String.format("%02x", b)
            }
            8 -> {
                val local = input as Stamp
                return local.key()
            }
            9 -> {
                val value = input as String?
                return value!!
            }
            10 -> {
                val remote = input as SealedRecord
                return remote.kind.toString()
            }
            11 -> {
                val remote = input as SealedRecord
                return if (remote.deleted) "1" else "0"
            }
            12 -> {
                val v = input as Byte
                return "%02x".format(v)
            }
            13 -> {
                val host = input as String
                // Resolves the host through DNS and returns every address; this blocks and throws
                // UnknownHostException for an unknown name.
                return InetAddress.getAllByName(host).toList()
            }
            14 -> {
                val item = input as String
                return GarrotecAPI.isServerUrlValid(item)
            }
            15 -> {
                val url = input as String
                return ServerEndpointPolicy.normalizeEndpoint(url)
            }
            16 -> {
                val raw = input as String
                return raw.trim()
            }
            17 -> {
                val raw = input as String
                return raw.trim()
            }
            18 -> {
                val value = input as Byte
                return "%02x".format(value)
            }
            19 -> {
                val entry = input as Revocation
                return JsonWriter()
                    .apply { writeObject(MultiLambda(entry, 14)::invoke) }
                    .toString()
            }
            20 -> {
                val entry = input as Pair<StoreEntry, *>
                return entry.first
            }
            21 -> {
                val value = input as BotsLoadedBlock
                // Locale.ROOT keeps the lowercased text independent of the device language.
                return value.toString().lowercase(Locale.ROOT)
            }
            22 -> {
                val value = input as Byte
                return "%02x".format(
                    value.toInt() and 0xFF,
                )
            }
            23 -> {
                val value = input as Byte
                return "%02x".format(
                    value.toInt() and 0xFF,
                )
            }
            24 -> {
                val v = input as Byte
                return "%02x".format(v)
            }
            25 -> {
                val value = input as Byte
                return "%02x".format(
                    value.toInt() and 0xFF,
                )
            }
            26 -> {
                val value = input as Byte
                return "%02x".format(
                    value.toInt() and 0xFF,
                )
            }
            27 -> {
                val value = input as Byte
                return "%02x".format(
                    value.toInt() and 0xFF,
                )
            }
            28 -> {
                val byte = input as Byte
                return "%02x".format(
                    byte.toInt() and 0xFF,
                )
            }
            else -> {
                val size = input as Size
                // Any variant outside 0 to 28 lands here and expects a Size, giving e.g.
                // 1920x1080.
                return "${size.width}x${size.height}"
            }
        }
    }
}
