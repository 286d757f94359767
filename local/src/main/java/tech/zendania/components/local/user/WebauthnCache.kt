/*
 * Keeps one string under the fixed key "WebauthnCache" in the injected store, with a suspend save,
 * a plain read and a delete.
 */
package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class WebauthnCache(private val dataStore: EncryptedStore) {

    suspend fun saveWebauthn(webathn: String) {
        dataStore.edit(WEBAUTHN, webathn)
    }

    fun getWebauthn(): String? {
        return dataStore.read(WEBAUTHN)
    }

    /**
     * Removes only this class's key.
     */
    fun delete() {
        dataStore.delete(WEBAUTHN)
    }

    companion object {
        private const val WEBAUTHN = "WebauthnCache"
    }
}
