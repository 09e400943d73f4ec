/*
 * Resolves a tapped reply quote to the comment it quotes and scrolls the list there. It trims a
 * trailing ellipsis from the quote preview. It then walks the comments before the anchor from
 * newest to oldest and takes the first one whose author and summarized text match. That comment is
 * handed to scrollToComment together with the list state, selection state and quote list. A blank
 * preview or no match does nothing.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.ChannelComment

class QuoteMessageFinder(
    private val comments: List<ChannelComment>,
    private val anchor: ChannelComment,
    private val quoteList: List<ChannelComment>,
    private val scope: CoroutineScope,
    private val selectedState: MutableState<ChannelComment?>,
    private val listState: LazyListState
) : Function1<ChannelReplyQuote, Unit> {
    override fun invoke(quote: ChannelReplyQuote) {
        val emojis = reactionEmojis
        val quoteText = quote.preview.removeSuffix("…").trim()
        val comment: ChannelComment? = if (quoteText.isBlank()) {
            null
        } else {
            val anchorComment = anchor
            val allComments = comments
            val indexOf = allComments.indexOf(anchorComment)
            // If the anchor is not in the list, indexOf gives -1 and every comment is searched;
            // otherwise only the comments strictly before it are.
            val list = allComments.subList(0, if (indexOf < 0) allComments.size else indexOf)
            // Search the comments before the anchor, newest first, for the quoted author and text
            var found: ChannelComment? = null
            val iterator = list.listIterator(list.size)
            while (iterator.hasPrevious()) {
                val previous = iterator.previous()
                val shownName = if (previous.isMine) "Вы" else previous.authorName
                val quoteAuthor = quote.author
                // Only the first 60 characters of the quote take part: a 100-character quote
                // matches when the summary, without its ellipsis, ends with those 60 characters.
                val previewMatches = MessageTextFormatter.summarize(previous.text, "text").removeSuffix("…").endsWith(quoteText.take(60))
                if ((shownName.equals(quoteAuthor, ignoreCase = true) || previous.authorName.equals(quoteAuthor, ignoreCase = true)) && previewMatches) {
                    found = previous
                    break
                }
            }
            found
        }
        if (comment != null) {
            scrollToComment(listState, selectedState, quoteList, scope, comment)
        }
    }
}
