/*
 * Registers a Koin singleton HttpClient built from qualified merchant and user-agent strings plus
 * the TokenCache.
 */
package tech.zendania.components.network

import io.ktor.client.HttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tech.zendania.components.local.user.TokenCache

object HttpClientDI {

    val module = module {

        single<HttpClient> {

            // Koin throws unless strings are registered under these exact qualifiers.
            val merchantId: String = get(named("MerchantId"))
            val versionName: String = get(named("UserAgent"))

            AndroidHttpClient(merchantId, versionName, 5, get<TokenCache>()).get()
        }

    }
}
