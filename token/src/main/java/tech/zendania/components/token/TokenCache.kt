/*
 * Keeps one token string in an EncryptedStore under a single fixed key, writing only non-blank
 * values and reading back the stored value, possibly null.
 */
package tech.zendania.components.token

import tech.zendania.components.local.EncryptedStore

class TokenCache(private val dataStore: EncryptedStore) {

    suspend fun saveToken(token: String) {
        // Blank input is ignored, so any earlier saved token stays in place.
        if (!token.isBlank() && token.isNotEmpty()) dataStore.edit(TOKEN_CACHE, token)
    }

    fun getToken(): String? = dataStore.read(TOKEN_CACHE)

    companion object {
        private const val TOKEN_CACHE = "TOKEN_CACHE"
    }
}
