package app.ui.compose

import su.garrotec.GarrotecApplication

class BlockAddAction(
    val application: GarrotecApplication,
    val userId: String
) : suspend (r4.E_2) -> Any? {

    /**
     * The scope is not used; this returns whatever blockAdd returns for this user id.
     */
    override suspend fun invoke(scope: r4.E_2): Any? {
        return application.garrotecApi.blockAdd(userId)
    }
}
