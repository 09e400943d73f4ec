/*
 * Holds one chat block: its id and its message lines, in list order.
 */
package lios

internal data class Chat(
    val id: String,
    val messages: List<ChatLine>,
) : Block()
