/*
 * Holds a token string under a fixed key in the injected store; clear deletes it.
 */
package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class TokenCache(private val dataStore: EncryptedStore) {

    suspend fun saveToken(token: String) {
        // Empty or whitespace-only tokens are not written, so any stored token stays.
        if (token.isBlank().not() && token.isNotEmpty()) {
            dataStore.edit(TOKEN_CACHE, token)
        }
    }

    fun getToken(): String? {
        return dataStore.read(TOKEN_CACHE)
    }

    fun clear() {
        dataStore.delete(TOKEN_CACHE)
    }

    companion object {
        private const val TOKEN_CACHE = "TOKEN_CACHE"
    }
}
