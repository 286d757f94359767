/*
 * Builds a fresh OkHttp-backed Ktor client engine on each call, retrying failed connections.
 */
package tech.zendania.components.network

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import java.util.concurrent.TimeUnit

object HttpEngine {
    fun instance(timeout: Long = 3): HttpClientEngine {
        return OkHttp.create {
            config {
                retryOnConnectionFailure(true)
                // The timeout is counted in seconds, so the default 3 allows three seconds to
                // connect.
                connectTimeout(timeout, TimeUnit.SECONDS)
            }
        }
    }
}
