package app.ui.compose

import su.garrotec.viewmodel.ChannelGroupChat

/** Keys of lazy list items by [kind]: 10 a blocked user's row (its public key), 24 a group chat (its id). */
class KeySelector(val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = when (kind) {
        10 -> (item as BlockedRow).publicKey
        24 -> (item as ChannelGroupChat).groupId
        else -> item!!
    }
}
