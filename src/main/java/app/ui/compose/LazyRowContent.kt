/*
 * Fills a lazy row when invoked with a LazyListScope, acting as a one-argument content function.
 * The kind fixed by the constructor picks the list: 0 lays out every ChannelDetails entry, and any
 * other value lays out a null entry followed by ChannelFilter entries. Both branches pass the list
 * to items with a key invoker, a content-type invoker and a LazyItemContent that shares the
 * selected state and onSelect value.
 */
package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter
import app.theme.ThemeColors
import ui.chat.LazyItemContent
import kotlin.jvm.functions.Function1

class LazyRowContent : Function1<Any?, Any?> {
    val kind: Int
    val selected: MutableState<*>
    val onSelect: ThemeColors

    constructor(selected: MutableState<*>, onSelect: ThemeColors, i: Int) {
        this.kind = i
        this.selected = selected
        this.onSelect = onSelect
    }

    override fun invoke(p1: Any?): Any? {
        // The argument must be a LazyListScope; anything else throws ClassCastException here.
        val LazyRow = p1 as LazyListScope
        when (this.kind) {
            0 -> {
                val list = ChannelDetails.entries
                LazyRow.items(
                    list.size,
                    IndexedItemInvoker(ItemKeyLambda(27), list, 25) as (Int) -> Any,
                    IndexedItemInvoker(ItemTypeLambda.FILTERS, list, 26),
                    ui.chat.composableCast(composableLambdaInstance(
                        -632812321,
                        true,
                        LazyItemContent(list, selected, onSelect, 7)
                    ))
                )
            }
            else -> {
                // Первый элемент null — вариант без выбора
                val allChannels = listOf(null) + ChannelFilter.entries.drop(3)
                // drop(3) skips the first three ChannelFilter entries, and the leading null adds
                // one back, so an enum of N entries gives N - 2 items; for example, 7 entries give
                // 5.
                LazyRow.items(
                    allChannels.size,
                    IndexedItemInvoker(ItemKeyLambda(28), allChannels, 23) as (Int) -> Any,
                    IndexedItemInvoker(ItemTypeLambda.CHANNELS, allChannels, 24),
                    ui.chat.composableCast(composableLambdaInstance(
                        -632812321,
                        true,
                        LazyItemContent(allChannels, selected, onSelect, 6)
                    ))
                )
            }
        }
        return Unit
    }
}
