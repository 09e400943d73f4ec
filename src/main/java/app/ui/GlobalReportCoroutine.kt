package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.network.GarrotecAPI
import kotlin.coroutines.Continuation

/**
 * The job of ActionLambda2 case 0, which sets [loading] before launching it. Stand-in: the screen
 * that creates that case is lost and nothing shows what it asks [api] for, so it only ends the
 * loading state.
 */
class GlobalReportCoroutine(
    val context: Context,
    val loading: MutableState<Boolean>,
    val message: MutableState<*>,
    val flag: MutableState<*>,
    val key: String,
    continuation: Continuation<*>?,
    val api: GarrotecAPI,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loading.value = false
    }
}
