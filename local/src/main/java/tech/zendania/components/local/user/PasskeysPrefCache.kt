/*
 * Keeps the passkeys Boolean preference as JSON text under its own key in the injected store,
 * decoding it on get and deleting it on clear.
 */
package tech.zendania.components.local.user

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import tech.zendania.components.local.EncryptedStore
import tech.zendania.components.local.json

class PasskeysPrefCache(private val dataStore: EncryptedStore) {

    fun save(pref: Boolean) {
        dataStore.edit(PASSKEYS_PREF_CACHE, json.encodeToString(pref))
    }

    /**
     * Decoding targets Boolean?, and a null read skips decoding, so callers must handle null.
     */
    fun get(): Boolean? = dataStore.read(PASSKEYS_PREF_CACHE)?.let {
        json.decodeFromString<Boolean?>(it)
    }

    fun clear() {
        dataStore.delete(PASSKEYS_PREF_CACHE)
    }

    companion object {
        private const val PASSKEYS_PREF_CACHE = "PasskeysPrefCache"
    }
}
