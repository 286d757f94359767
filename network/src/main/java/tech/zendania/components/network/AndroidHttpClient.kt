/*
 * Turns the constructor values into a Ktor client whose default request fills in the host, the
 * merchant header, the user agent and the bearer token. Each call to get() builds a new HttpClient
 * on the engine from HttpEngine.instance.
 */
package tech.zendania.components.network

import io.ktor.client.HttpClient
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import tech.zendania.components.local.user.TokenCache

/**
 * Builds the app's client: a request that names no host goes to [hostUrl] over https, and each one
 * carries the merchant id, the version name as user agent and, when one is cached then, the token.
 * @param timeout the engine's connect timeout in seconds
 */
class AndroidHttpClient(
    private val merchantId: String,
    private val versionName: String,
    private val timeout: Long,
    private val tokenCache: TokenCache
) {
    fun get(): HttpClient = HttpClient(HttpEngine.instance(timeout)) {
        // Ktor runs this block for each request, so the token is read when the request is sent.
        defaultRequest {
            url("https://${hostUrl()}/")
            header("MerchantId", merchantId)
            header(HttpHeaders.UserAgent, versionName)
            tokenCache.getToken()?.let { bearerAuth(it) }
        }
    }
}
