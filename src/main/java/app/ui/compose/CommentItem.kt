/*
 * Pairs a ChannelComment with the ChatListItem key the caller supplies.
 */
package app.ui.compose

import su.garrotec.viewmodel.ChannelComment

data class CommentItem(val comment: ChannelComment, override val key: String) : ChatListItem {
	override fun toString(): String = "Item(comment=$comment, key=$key)"
}
