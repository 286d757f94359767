/*
 * Keeps one Boolean flag as JSON text under a fixed key in the injected store; get decodes it back
 * and clear deletes the key.
 */
package tech.zendania.components.local.user

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import tech.zendania.components.local.EncryptedStore
import tech.zendania.components.local.json

class GuestPrefCache(private val dataStore: EncryptedStore) {

    fun save(pref: Boolean) {
        dataStore.edit(Guest_PREF_CACHE, json.encodeToString(pref))
    }

    /**
     * A null read skips decoding, so a flag that was never saved comes back as null.
     */
    fun get(): Boolean? = dataStore.read(Guest_PREF_CACHE)?.let {
        json.decodeFromString<Boolean?>(it)
    }

    fun clear() {
        dataStore.delete(Guest_PREF_CACHE)
    }

    companion object {
        private const val Guest_PREF_CACHE = "GuestPrefCache"
    }
}
