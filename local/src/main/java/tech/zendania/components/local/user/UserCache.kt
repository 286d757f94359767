/*
 * Saves, reads and deletes a user string under a fixed key in the injected store.
 */
package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class UserCache(private val dataStore: EncryptedStore) {

    /**
     * Stores the string as given, empty text included.
     */
    suspend fun saveUser(user: String) {
        dataStore.edit(USER_KEY, user)
    }

    fun getUser(): String? {
        return dataStore.read(USER_KEY)
    }

    fun clear() {
        dataStore.delete(USER_KEY)
    }

    companion object {
        private const val USER_KEY = "USER_ID_KEY"
    }
}
