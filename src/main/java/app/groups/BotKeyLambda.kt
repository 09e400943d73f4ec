package app.groups

import su.garrotec.viewmodel.ChannelGroupBot

/**
 * Stable key for a row of a group's bot list (the callers pass [kind] 15): the bot's public key,
 * unique within the list. Any other item type throws ClassCastException.
 */
class BotKeyLambda(val kind: Int) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? = (o as ChannelGroupBot).botPk
}
