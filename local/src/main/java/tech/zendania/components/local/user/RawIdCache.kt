/*
 * Stores the raw id string under a fixed key; saving is a suspend function while reading is not.
 */
package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class RawIdCache(private val dataStore: EncryptedStore) {

    suspend fun saveRawId(rawId: String) {
        dataStore.edit(RawIdKey, rawId)
    }

    fun getRawId(): String? {
        return dataStore.read(RawIdKey)
    }

    companion object {
        private const val RawIdKey = "RAW_ID_KEY"
    }
}
