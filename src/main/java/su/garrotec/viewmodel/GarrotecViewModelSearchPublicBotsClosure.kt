/*
 * Sets the loading flag and clears the error on main, then runs the bot search. Back on main it
 * either replaces publicBots with the parsed bots and remembers their web apps, or reports the
 * error; both paths clear the loading flag.
 */
package su.garrotec.viewmodel


internal class GarrotecViewModelSearchPublicBotsClosure(
    private val viewModel: GarrotecViewModel,
    private val query: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.main {
            viewModel.publicBotsLoading = true
            viewModel.error = null
        }
        val resp = viewModel.api.botSearch(query)
        if (viewModel.jsonOk(resp)) {
            val bots = viewModel.parseBots(resp)
            viewModel.main {
                viewModel.publicBots.clear()
                viewModel.publicBots.addAll(bots)
                viewModel.rememberBotWebApps(bots)
                viewModel.publicBotsLoading = false
            }
        } else {
            viewModel.main {
                viewModel.publicBotsLoading = false
                viewModel.report("Ошибка поиска ботов: ", viewModel.jsonError(resp))
            }
        }
    }
}
