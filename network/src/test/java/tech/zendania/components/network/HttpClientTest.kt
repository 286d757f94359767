/*
 * Checks the client that HttpClientDI builds from the host's bindings. One test sends requests to
 * an echo server and reads the headers it sends back. The other stops a request before it leaves,
 * to see the URL it resolved to.
 */
package tech.zendania.components.network

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinApplication
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.zendania.components.local.di.StoreDI
import tech.zendania.components.local.user.TokenCache
import tech.zendania.components.local.user.TokenDI
import tech.zendania.components.stubs.EchoServer
import tech.zendania.components.stubs.FakeAndroidKeyStore

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    /**
     * The server starts when it is constructed, and JUnit makes a new instance for each test
     * method, so every test has its own server, closed in tearDown.
     */
    private val server = EchoServer()
    private lateinit var app: KoinApplication
    /**
     * A getter that asks Koin on each read.
     */
    private val client get() = app.koin.get<HttpClient>()

    @Before
    fun setUp() {
        FakeAndroidKeyStore.install()
        val appBindings = module {
            single<Context> { RuntimeEnvironment.getApplication() }
            single(named("MerchantId")) { "merchant-7" }
            single(named("UserAgent")) { "shop/2.1" }
        }
        // A private Koin application, not the global one, so nothing has to be stopped apart from
        // this app.
        app = koinApplication { modules(appBindings, StoreDI.module, TokenDI.module, HttpClientDI.module) }
    }

    @After
    fun tearDown() {
        app.close()
        server.close()
    }

    /**
     * Lowercases the echo and splits it into lines, so checks match whole lines whatever the
     * header case; "MerchantId: merchant-7" becomes "merchantid: merchant-7".
     */
    private fun receivedHeaders() = runBlocking { client.get("${server.url}/v1/cards").bodyAsText() }.lowercase().lines()

    @Test
    fun requestsCarryMerchantIdUserAgentAndTheCachedToken() {
        val before = receivedHeaders()
        assertTrue(before.toString(), "get /v1/cards" in before && "merchantid: merchant-7" in before && "user-agent: shop/2.1" in before)
        // With no token cached yet, the request has no Authorization header.
        assertFalse(before.toString(), before.any { it.startsWith("authorization") })

        // Saved after the client exists, yet it appears on the next request, because
        // defaultRequest reads the cache for each request.
        runBlocking { app.koin.get<TokenCache>().saveToken("tok-1") }
        assertTrue("authorization: bearer tok-1" in receivedHeaders())
    }

    @Test
    fun aPathWithoutAHostGoesToTheBackendHost() {
        // The interceptor throws with the final URL, so nothing is sent. It is installed on the
        // client from one koin.get, while the request goes through a second one, so the test
        // relies on both giving the same client.
        client.plugin(HttpSend).intercept { request -> throw IllegalStateException(request.url.buildString()) }
        val error = runCatching { runBlocking { client.get("v1/cards") } }.exceptionOrNull()
        assertEquals("https://${hostUrl()}/v1/cards", error?.message)
    }
}
