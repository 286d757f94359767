/*
 * Checks that the token module's TokenCache and the local user TokenCache read and write the same
 * key. Both come from one Koin application over one EncryptedStore.
 */
package tech.zendania.components.token

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.zendania.components.local.di.StoreDI
import tech.zendania.components.stubs.FakeAndroidKeyStore
import tech.zendania.components.token.di.TokenDI
import tech.zendania.components.local.user.TokenCache as UserTokenCache
import tech.zendania.components.local.user.TokenDI as UserTokenDI

@RunWith(RobolectricTestRunner::class)
class TokenCacheTest {
    @Test
    fun savesTokensSkipsBlankOnesAndSharesTheKeyWithTheUserCache() = runBlocking {
        // Installed before Koin builds the store, so the keys are made in a fresh keystore.
        FakeAndroidKeyStore.install()
        val context: Context = RuntimeEnvironment.getApplication()
        val app = koinApplication { modules(module { single { context } }, StoreDI.module, TokenDI.module, UserTokenDI.module) }
        val tokens = app.koin.get<TokenCache>()
        tokens.saveToken("t-1")
        // An empty token is skipped, leaving "t-1".
        tokens.saveToken("")
        assertEquals("t-1", tokens.getToken())
        // The user cache reads the value saved through the other class, so both use the same key
        // in the shared store.
        assertEquals("t-1", app.koin.get<UserTokenCache>().getToken())
        app.close()
    }
}
