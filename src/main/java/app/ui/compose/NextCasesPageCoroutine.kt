package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

/**
 * The next page of the safety cases (LaunchScopedAction kind 1, «Пропустить»): ScrollPositionCoroutine's counterpart,
 * loading from 50 cases further on (the server's page) through [ProgressUpdater].
 */
class NextCasesPageCoroutine(
    private val scrollOffset: MutableState<Int>,
    private val listState: MutableState<Boolean>,
    private val itemCount: MutableState<List<org.json.JSONObject>>,
    private val lastIndex: MutableState<Boolean>,
    private val pending: MutableState<String>,
    private val application: GarrotecApplication
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        ProgressUpdater(scrollOffset, listState, application, itemCount, lastIndex, pending)
}
