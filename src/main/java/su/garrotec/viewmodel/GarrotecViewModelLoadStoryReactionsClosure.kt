package su.garrotec.viewmodel

import app.sorting.ReactionEmojis
import org.json.JSONArray
import org.json.JSONObject

// Приватные реакции под stories. Только для владельца: запрашиваем реакции
// через `storyReactions(storyId)`. Зрительская реакция — зашифрованный
// blob; открываем его ключом вьюера (viewer_pk) и разбираем.

// Для чужих историй или пустого id сразу возвращает пустой список.
// Блобы, которые не открылись ключом вьюера или не разобрались
// (другая версия схемы, чужой `story_id`), молча отбрасываются.

internal class GarrotecViewModelLoadStoryReactionsClosure(
    private val story: Story,
    private val model: GarrotecViewModel,
    private val onResult: (List<Pair<String, String>>) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (!story.isMine || story.id.isBlank()) {
            // The callback always goes through model.main, even on the early exit.
            model.main(LoadTask(onResult, 3) as () -> Unit); return
        }
        // A thrown request or a payload that fails jsonOk yields no array, so onResult still runs,
        // with an empty list.
        val payload = runCatching { model.api.storyReactions(story.id) }
            .getOrNull()
            ?.takeIf { model.jsonOk(it) }
        val array = payload?.optJSONArray("reactions") ?: JSONArray()
        val parsed = mutableListOf<Pair<String, String>>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val viewerPk = item.optString("viewer_pk")
            val blob = item.optString("blob")
            // Entries signed with the owner's own key are skipped, so the owner never shows up
            // among the viewers who reacted.
            if (viewerPk.isBlank() || blob.isBlank() || viewerPk == model.publicKey) continue
            val plain = model.openViewerEnvelope(viewerPk, blob) ?: continue
            val reaction = parseReaction(plain, story.id) ?: continue
            // A viewer with several valid blobs appears once per blob; pairs are not merged.
            parsed += viewerPk to reaction
        }
        model.main { onResult(parsed) }
    }
}

// Парсит блоб реакции с вьюера → emoji из разрешённого списка. Возвращаем null
// для любой другой версии схемы, несовпадения story_id или неизвестного emoji,
// так что битые блобы не попадают в список реакций.
private fun parseReaction(text: String, expectedStoryId: String): String? {
    return runCatching {
        val obj = JSONObject(text)
        // optInt gives 0 when "v" is missing or not a number, so such blobs fail this check too.
        if (obj.optInt("v") != 1) return@runCatching null
        if (obj.optString("story_id") != expectedStoryId) return@runCatching null
        val emoji = obj.optString("emoji")
        if (ReactionEmojis.emojis.contains(emoji)) emoji else null
    }.getOrNull()
}
