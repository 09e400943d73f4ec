package su.garrotec.network2

import app.auth.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import su.garrotec.network.GarrotecAPI
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ApiClientHolder(
    api: GarrotecAPI,
    tokenStorage: TokenStore,
) {
    val client: SharedFlow<Any?>

    init {
        // The scope built here is not kept.
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Both the holder's client and the scope call use argument values taken as they stand.
        val events = MutableSharedFlow<Any?>(0, 64)
        client = events.asSharedFlow()
    }
}
