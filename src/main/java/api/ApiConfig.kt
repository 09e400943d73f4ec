package api

/**
 * The configured backend servers: the comma-separated "garrotec.servers" setting (a system
 * property), normalized to their https/http base URLs. Empty when not set.
 */
object ApiConfig {
    val SERVERS: List<String>
        get() = (System.getProperty("garrotec.servers") ?: "")
            .split(',')
            .map { it.trim().trimEnd('/') }
            .filter { it.isNotBlank() }
}
