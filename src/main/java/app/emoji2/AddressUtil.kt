package app.emoji2

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

internal object AddressUtil {
    /** True only for genuinely internet-reachable unicast addresses. Excludes loopback, private
     *  (RFC1918 site-local), link-local, unique-local (fc00::/7), multicast, and unspecified. */
    fun isPublicAddress(a: InetAddress): Boolean {
        if (a.isAnyLocalAddress || a.isLoopbackAddress || a.isLinkLocalAddress ||
            a.isSiteLocalAddress || a.isMulticastAddress
        ) return false
        // Bytes are widened to 0..255 so the octet checks below compare against unsigned values.
        val raw = a.address.map { it.toInt() and 0xFF }
        if (a is Inet4Address) {
            if (raw[0] == 0) return false                          // 0.0.0.0/8
            if (raw[0] == 100 && raw[1] in 64..127) return false   // 100.64.0.0/10 (CGNAT)
            if (raw[0] == 169 && raw[1] == 254) return false       // link-local (also isLinkLocal)
            if (raw[0] == 192 && raw[1] == 0 && raw[2] == 0) return false // 192.0.0.0/24
            if (raw[0] == 198 && raw[1] in 18..19) return false    // 198.18.0.0/15 benchmarking
            if (raw[0] >= 224) return false                        // multicast/reserved (also isMulticast)
        } else if (a is Inet6Address) {
            // Masking with 0xFE matches both fc and fd prefixes.
            if (raw[0] and 0xFE == 0xFC) return false              // fc00::/7 (ULA)
            if (raw[0] == 0xFE && raw[1] and 0xC0 == 0x80) return false // fe80::/10 (also isLinkLocal)
            // v4-mapped ::ffff:a.b.c.d: apply the IPv4 rules to the embedded address.
            if (raw.subList(0, 10).all { it == 0 } && raw[10] == 0xFF && raw[11] == 0xFF) {
                // The last four bytes are the embedded IPv4 address, checked with the IPv4 rules
                // above.
                return isPublicAddress(InetAddress.getByAddress(a.address.copyOfRange(12, 16)))
            }
            // With the first 15 bytes zero, this matches :: and ::1 and any address that differs
            // only in the last byte.
            if (raw.subList(0, 15).all { it == 0 }) return false   // :: / ::1
        }
        return true
    }
}
