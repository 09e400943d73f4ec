package su.garrotec.viewmodel

import app.sorting.SeenState
import org.json.JSONArray
import org.json.JSONObject

// Только владелец. Загружает и расшифровывает viewer-receipts,
// лежащие под историей. Пустой список для чужих историй и
// сетевых сбоев; блоки не `v=1` отбрасываются.

internal class GarrotecViewModelLoadStoryReceiptsClosure(
    private val story: Story,
    private val model: GarrotecViewModel,
    private val onResult: (List<Pair<String, SeenState>>) -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (!story.isMine || story.id.isBlank()) {
            model.main(LoadTask(onResult, 4) as () -> Unit); return
        }
        val payload = runCatching { model.api.storyReceipts(story.id) }
            .getOrNull()
            ?.takeIf { model.jsonOk(it) }
        val array = payload?.optJSONArray("receipts") ?: JSONArray()
        val parsed = mutableListOf<Pair<String, SeenState>>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val viewerPk = item.optString("viewer_pk")
            val blob = item.optString("blob")
            // The owner's own key is excluded, so the owner's receipt never adds to the count
            // below.
            if (viewerPk.isBlank() || blob.isBlank() || viewerPk == model.publicKey) continue
            // Квитанция открывается ключом вьюера (viewer_pk).
            val plain = model.openViewerEnvelope(viewerPk, blob) ?: continue
            val state = parseReceipt(plain, story.id) ?: continue
            parsed += viewerPk to state
        }
        // The count update runs inside the same main block as onResult, so model.stories is only
        // changed from there.
        model.main(MultiActionTask(onResult, parsed, model, story) as () -> Unit)
    }
}

// Разбирает блоб квитанции: версия 1, совпадающий story_id, total от 1 до 40,
// индексы из `seen` вне диапазона отбрасываются. Иначе null.
private fun parseReceipt(text: String, expectedStoryId: String): SeenState? {
    return runCatching {
        val obj = JSONObject(text)
        if (obj.optInt("v") != 1) return@runCatching null
        if (obj.optString("story_id") != expectedStoryId) return@runCatching null
        val total = obj.optInt("total")
        // A missing or non-numeric total reads as 0 and is rejected here, so SeenState never gets
        // a total of 0 or above 40.
        if (total !in 1..40) return@runCatching null
        val seenArr = obj.optJSONArray("seen") ?: JSONArray()
        // Non-integer entries become -1, and duplicates collapse in the set. For example, with
        // total 5, the array [0, 2, 2, "x", 7] gives {0, 2}.
        val seen = (0 until seenArr.length()).map { seenArr.optInt(it, -1) }
            .filter { it in 0 until total }.toSet()
        SeenState(total, seen)
    }.getOrNull()
}
