/*
 * Wraps the encrypted Settings, fetched once at construction, as a string key-value store that
 * every cache shares under its own key.
 */
package tech.zendania.components.local

import com.russhwolf.settings.Settings

class EncryptedStore(
    settings: SettingsStore
) {
    private val encryptedSettings: Settings = settings.getEncryptedSettings()

    fun edit(key: String, value: String) {
        // Blank values are dropped, so the earlier value under the key stays; only delete removes
        // it.
        if (value.isNotBlank())
            encryptedSettings.putString(key, value)
    }

    fun read(key: String): String? {
        return encryptedSettings.getStringOrNull(key)
    }

    fun delete(key: String) {
        encryptedSettings.remove(key)
    }
}

const val ENCRYPTED_DATABASE_NAME = "_zendania_encrypted_database_"
