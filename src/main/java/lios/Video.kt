/*
 * Video block identified by id, with poster and title strings.
 */
package lios

data class Video(val id: String, val poster: String, val title: String) : Block()
