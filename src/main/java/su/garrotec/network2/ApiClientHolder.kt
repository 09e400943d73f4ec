package su.garrotec.network2

import app.auth.TokenStore
import r4.F_2
import r4.T_2
import su.garrotec.network.GarrotecAPI
import u4.H_2
import u4.N_2

class ApiClientHolder(
    api: GarrotecAPI,
    tokenStorage: TokenStore,
) {
    val client: H_2

    init {
        // The scope built here is not kept.
        F_2.a(r4.H_2.b() + T_2.b)
        // Both the holder's client and the scope call use argument values taken as they stand.
        val events = N_2.a(0, 64, 0, 4)
        client = H_2(events)
    }
}
