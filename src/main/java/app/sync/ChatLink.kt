/*
 * Models a revision as a counter plus a device id. Revisions order by counter first and by device
 * string on ties, and their text form is counter@device.
 */
package app.sync

import kotlin.text.Regex

data class ChatLink(val counter: Long, val device: String) : Comparable<ChatLink> {
    fun label(): String = "$counter@$device"

    /** Wire form of the revision, the same "counter@device" that parseChatLink reads. */
    fun toJson(): String = label()

    /**
     * For example, 3@a is after 2@z, and 3@a is before 3@b.
     */
    override fun compareTo(other: ChatLink): Int =
        if (counter != other.counter) counter.compareTo(other.counter) else device.compareTo(other.device)

    override fun toString(): String = "Revision(counter=$counter, device=$device)"

    companion object {
        val HASH_PATTERN = Regex("^[0-9a-f]{8,64}$")
    }
}
