/*
 * Checks the local caches against a real EncryptedStore that StoreDI builds over Robolectric's
 * SharedPreferences and the in-memory keystore. Each test installs a fresh keystore and builds its
 * own Koin application rather than the global one, and tearDown closes it. Tests therefore share
 * neither keys nor Koin instances. The caches are mostly built by hand over the same store, so the
 * tests also show which keys they share.
 */
package tech.zendania.components.local

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tech.zendania.components.stubs.FakeAndroidKeyStore
import tech.zendania.components.local.di.StoreDI
import tech.zendania.components.local.phone.CountryCache
import tech.zendania.components.local.transaction.SessionCache
import tech.zendania.components.local.transaction.TransactionLocal
import tech.zendania.components.local.user.GuestPrefCache
import tech.zendania.components.local.user.PasskeysPrefCache
import tech.zendania.components.local.user.RawIdCache
import tech.zendania.components.local.user.TokenCache
import tech.zendania.components.local.user.TokenDI
import tech.zendania.components.local.user.UserCache
import tech.zendania.components.local.user.WebauthnCache
import tech.zendania.components.local.phone.PhoneNumberCache as PhonePhoneNumberCache
import tech.zendania.components.local.user.PhoneNumberCache as UserPhoneNumberCache

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private lateinit var context: Context
    private lateinit var koin: Koin
    /**
     * A getter, so each read asks this test's Koin; it is valid only between setUp and tearDown.
     */
    private val store get() = koin.get<EncryptedStore>()

    @Before
    fun setUp() {
        // Installed before Koin creates the store, so the store's keys are made in this test's
        // empty keystore.
        FakeAndroidKeyStore.install()
        context = RuntimeEnvironment.getApplication()
        koin = koinApplication {
            // Only the Context is bound by hand; StoreDI builds the store from it, and TokenDI
            // adds TokenCache.
            modules(module { single { context } }, StoreDI.module, TokenDI.module)
        }.koin
    }

    @After
    fun tearDown() = koin.close()

    @Test
    fun encryptedStoreEditsReadsAndDeletesEncryptedValues() {
        store.edit("card", "pan-4242")
        // A blank value does not replace the stored one, as the next assertion shows.
        store.edit("card", "  ")
        assertEquals("pan-4242", store.read("card"))
        // Reads the raw preferences file that holds the encrypted entries, to check what is
        // actually written to disk.
        val onDisk = context.getSharedPreferences(ENCRYPTED_DATABASE_NAME, Context.MODE_PRIVATE).all
        assertEquals(1 + 2, onDisk.size) // the value and the two keysets that encrypt keys and values
        // "-" is neither a hex nor a Base64 character, so the plain value can't turn up in the key sets by chance
        assertFalse(onDisk.toString(), onDisk.any { (key, value) -> "card" in key || "pan-4242" in value.toString() })
        // After delete, read gives null rather than an empty string.
        store.delete("card")
        assertNull(store.read("card"))
    }

    @Test
    fun tokenCacheSkipsBlankTokensAndClears() = runBlocking {
        // Built directly over the store, without Koin.
        val tokens = TokenCache(store)
        tokens.saveToken("t-1")
        // A blank token is skipped, so "t-1" stays.
        tokens.saveToken(" ")
        assertEquals("t-1", tokens.getToken())
        tokens.clear()
        assertNull(tokens.getToken())
    }

    @Test
    fun idCachesSaveReadAndClear() = runBlocking {
        val users = UserCache(store).apply { saveUser("u-1") }
        val sessions = SessionCache(store).apply { saveSessionId("s-1") }
        val webauthn = WebauthnCache(store).apply { saveWebauthn("{\"id\":1}") }
        TransactionLocal(store).saveTransactionId("tx-1")
        RawIdCache(store).saveRawId("raw-1")
        CountryCache(store).saveCountryCode("SA")
        // Written through phone.PhoneNumberCache and read back at the end through
        // user.PhoneNumberCache, so the two classes use the same key.
        PhonePhoneNumberCache(store).savePhoneNumber("+966500000000")
        assertEquals("u-1", users.getUser())
        assertEquals("s-1", sessions.getSessionId())
        assertEquals("{\"id\":1}", webauthn.getWebauthn())
        assertEquals("tx-1", TransactionLocal(store).getTransactionId())
        assertEquals("raw-1", RawIdCache(store).getRawId())
        assertEquals("SA", CountryCache(store).getCountryCode())
        assertEquals("+966500000000", UserPhoneNumberCache(store).getPhoneNumber())
        // Only these three are cleared; the getters then give null.
        users.clear()
        sessions.clear()
        webauthn.delete()
        assertNull(users.getUser())
        assertNull(sessions.getSessionId())
        assertNull(webauthn.getWebauthn())
    }

    @Test
    fun booleanPrefsAreStoredAsJson() {
        val guest = GuestPrefCache(store)
        val passkeys = PasskeysPrefCache(store)
        guest.save(true)
        passkeys.save(false)
        // Booleans are stored as JSON text under the key "GuestPrefCache", so true is saved as
        // "true".
        assertEquals("true", store.read("GuestPrefCache"))
        assertEquals(true, guest.get())
        assertEquals(false, passkeys.get())
        guest.clear()
        passkeys.clear()
        // null after clear, which is distinct from a stored false.
        assertNull(guest.get())
        assertNull(passkeys.get())
    }

    @Test
    fun koinGivesATokenCacheOverTheSharedStore() = runBlocking {
        // Two separate koin.get calls share the store, and the raw value under TOKEN_CACHE is the
        // plain token, not JSON-quoted as the booleans are.
        koin.get<TokenCache>().saveToken("t-2")
        assertEquals("t-2", koin.get<TokenCache>().getToken())
        assertEquals("t-2", store.read("TOKEN_CACHE"))
    }
}
