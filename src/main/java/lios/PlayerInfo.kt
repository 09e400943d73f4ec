/*
 * Player block with id, source and title; its text form reads Player(...), not PlayerInfo.
 */
package lios

data class PlayerInfo(val id: String, val src: String, val title: String) : Block() {
    override fun toString(): String = "Player(id=$id, src=$src, title=$title)"
}
