package su.garrotec.viewmodel

import org.json.JSONObject

/**
 * Updates in-memory reactions for a single message. [reactObj] holds the
 * per-emoji counters; only positive counts are kept. If [fromPk] matches
 * the local user's pk, also records [emoji] as our own reaction.
 */
fun GarrotecViewModel.applyReaction(
    fromPk: String,
    emoji: String,
    msgId: String,
    reactObj: JSONObject,
) {
    val index = messages.indexOfFirst { it.id == msgId }
    // Reactions for messages not in the open chat's list are ignored.
    if (index < 0) return
    // reactObj replaces all counts; e.g. {"👍":2,"❤":0} leaves only 👍=2.
    val newReactions = buildMap<String, Int> {
        for (key in reactObj.keys()) {
            val c = reactObj.optInt(key, 0)
            if (c > 0) put(key, c)
        }
    }
    // Someone else's reaction keeps our existing choice.
    val newMy = if (fromPk == publicKey) emoji else messages[index].myReaction
    messages[index] = messages[index].copy(reactions = newReactions, myReaction = newMy)
}
