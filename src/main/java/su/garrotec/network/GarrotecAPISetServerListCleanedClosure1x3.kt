/*
 * Adapts GarrotecAPI.isEndpointAllowed to a String-to-Boolean function and passes each call
 * through unchanged.
 */
package su.garrotec.network

/**
 * Checks an endpoint with [GarrotecAPI.isEndpointAllowed].
 */
internal class GarrotecAPISetServerListCleanedClosure1x3(private val api: GarrotecAPI) : (String) -> Boolean {
    override fun invoke(endpoint: String): Boolean = api.isEndpointAllowed(endpoint)
}
