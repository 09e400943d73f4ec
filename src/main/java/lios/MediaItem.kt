/*
 * Pairs a media source string with its caption text.
 */
package lios

data class MediaItem(val src: String, val caption: String)
