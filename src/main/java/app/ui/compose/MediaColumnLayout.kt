/*
 * Message groups keyed by start id, kept in insertion order, plus hidden ids.
 */
package app.ui.compose

import su.garrotec.viewmodel.Message

data class MediaColumnLayout(
    @JvmField val groupsByStartId: LinkedHashMap<String, List<Message>>,
    @JvmField val hiddenMessageIds: HashSet<String>
)
