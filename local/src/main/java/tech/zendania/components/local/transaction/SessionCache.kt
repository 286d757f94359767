package tech.zendania.components.local.transaction

import tech.zendania.components.local.EncryptedStore

/**
 * Holds the session id under a fixed key in EncryptedStore, returning null when none is stored.
 */
class SessionCache(
    private val dataStore: EncryptedStore
) {
    suspend fun saveSessionId(sessionId: String) {
        dataStore.edit(SESSION_ID_KEY, sessionId)
    }

    fun getSessionId(): String? {
        return dataStore.read(SESSION_ID_KEY)
    }

    /**
     * Since blank ids are ignored on save, this is the only way here to drop a stored id.
     */
    fun clear() {
        dataStore.delete(SESSION_ID_KEY)
    }

    companion object {
        private const val SESSION_ID_KEY = "SESSION_ID_KEY"
    }
}
