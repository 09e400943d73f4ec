package config

import api.ApiConfig

/** Endpoints besides the primary server that the endpoint policy accepts: the configured servers. */
object ServerEndpoints {
    val alternateUrls: List<String>
        get() = ApiConfig.SERVERS
}
