/*
 * Media block: an id with its ordered list of media items.
 */
package lios

data class Media(val id: String, val items: List<MediaItem>) : Block()
