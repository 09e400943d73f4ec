/*
 * Requests bot updates from offset, then on the main thread appends those not already in
 * botUpdates, advances botUpdatesOffset and clears botUpdatesLoading; a failed response clears the
 * flag and reports the error.
 */
package su.garrotec.viewmodel


internal class GarrotecViewModelLoadBotUpdatesClosure(
    private val model: GarrotecViewModel,
    private val cleanToken: String,
    private val offset: Long,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            main(LoadAllTask(model, 8) as () -> Unit)
            val r = api.botGetUpdates(cleanToken, offset)
            if (r.jsonOk()) {
                val updates = r.parseBotUpdates()
                // One past the largest positive updateId: ids 5 and 9 give 10; with no positive id
                // this is null and the offset is left alone.
                val nextOffset = updates.map { it.updateId }.filter { it > 0L }.maxOrNull()?.plus(1L)
                main {
                    // Обновления с уже известным ненулевым id не дублируются.
                    val existing = botUpdates.map { it.updateId }.toSet()
                    val fresh = updates.filter { it.updateId == 0L || it.updateId !in existing }
                    botUpdates.addAll(fresh)
                    // maxOf keeps the offset from ever moving backwards.
                    if (nextOffset != null) botUpdatesOffset = maxOf(botUpdatesOffset, nextOffset)
                    botUpdatesLoading = false
                }
            } else main { botUpdatesLoading = false; report("Ошибка getUpdates: ", r.jsonError()) }
        }
    }
}
