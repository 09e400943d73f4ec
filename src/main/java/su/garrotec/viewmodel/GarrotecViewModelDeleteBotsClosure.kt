/*
 * Deletes the given bots one at a time. UI state changes are posted to main, and each bot's
 * failure is collected rather than stopping the loop. Progress counters are set before the first
 * request and advanced after each bot. When the loop ends, a toast or error summarises the
 * outcome, and skipped bots count as failures. Friends are reloaded only if at least one bot was
 * deleted.
 */
package su.garrotec.viewmodel

import org.json.JSONObject

internal class GarrotecViewModelDeleteBotsClosure(
    private val model: GarrotecViewModel,
    private val uniqueTargets: List<GarrotecBot>,
    private val skippedCount: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        with(model) {
            main { startBotDeletion(uniqueTargets) }

            val deleted = mutableListOf<GarrotecBot>()
            val failures = mutableListOf<Pair<GarrotecBot, String>>()
            uniqueTargets.forEachIndexed { index, bot ->
                val response = runCatching { api.botDelete(bot.id) }.getOrElse { error ->
                    JSONObject().put("success", false).put("error", error.message ?: "network error")
                }
                if (jsonOk(response)) {
                    deleted.add(bot)
                    main(BotRemovalDeferred(model, bot, 1) as () -> Unit)
                } else {
                    failures.add(bot to jsonError(response))
                }
                main(ViewModelIndexAction(model, index, 1) as () -> Unit)
            }

            main { reportBotDeletionResult(failures, deleted, skippedCount) }
            // This runs here, after the summary has been posted to main rather than inside it.
            if (deleted.isNotEmpty()) loadFriends()
        }
    }
}

private fun GarrotecViewModel.startBotDeletion(uniqueTargets: List<GarrotecBot>) {
        botDeletionInProgress = true
        botDeletionCompleted = 0
        botDeletionTotal = uniqueTargets.size
        error = null
    }

private fun GarrotecViewModel.advanceBotDeletionProgress(index: Int) {
        // Index 0 gives a completed count of 1.
        botDeletionCompleted = index + 1
    }

private fun GarrotecViewModel.reportBotDeletionResult(
        failures: List<Pair<GarrotecBot, String>>,
        deleted: List<GarrotecBot>,
        skippedCount: Int,
    ) {
        botDeletionInProgress = false
        when {
            // For example, one bot deleted with no failures and no skips gives the singular toast.
            failures.isEmpty() && deleted.size == 1 && skippedCount == 0 -> {
                toast = "Бот удалён"
            }
            // This branch also covers an empty target list, which shows a count of 0.
            failures.isEmpty() && skippedCount == 0 -> {
                toast = "Удалено ботов: ${deleted.size}"
            }
            else -> {
                if (deleted.isNotEmpty()) toast = "Удалено: ${deleted.size}"
                val firstFailure = failures.firstOrNull()?.let { (bot, reason) ->
                    " Не удалён @${bot.username.ifBlank { bot.name }}: $reason"
                }.orEmpty()
                error = "Не удалось удалить ботов: ${failures.size + skippedCount}.$firstFailure"
            }
        }
    }
