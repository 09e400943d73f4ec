package app.ui.compose

import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter
import pelvivel.Quote
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MiniAppInvoice

/**
 * Stable keys for lazy list and grid items; [kind] picks the item type. Each branch casts its
 * argument to the type its list holds, so a mismatched kind throws ClassCastException.
 */
class ItemKeyLambda(val kind: Int) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? = when (kind) {
        // Grid cells of plain strings are their own keys.
        1 -> o as String
        // An invite row by its invite id, as the invites list keys its cards.
        11 -> (o as InviteRow).id
        // Ticker quotes are keyed on their symbol, as the ticker card remembers its state by it.
        13 -> (o as Quote).symbol
        // A post style by its meta value (the composer's style row, LazyRowContent 0).
        27 -> (o as ChannelDetails).tag
        // A post section by its key; the leading null entry (no section) gets a key of its own
        // (the composer's section row, LazyRowContent 1).
        28 -> (o as ChannelFilter?)?.key ?: "none"
        // LazyListBuilder3's rows: an own message by its id (7), a chat to pick by its id (9).
        7 -> (o as Message).id
        9 -> (o as ChatEntry).id
        // The invoices dialog's rows by invoice id: those I pay (22) and those I issued (23), apart.
        22 -> "m" + (o as MiniAppInvoice).invoiceId
        23 -> "i" + (o as MiniAppInvoice).invoiceId
        // Other kinds key the item by itself (strings, ids).
        else -> o
    }
}
