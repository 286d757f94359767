/*
 * Builds an AES-256-GCM master key once per instance, with StrongBox requested and no user
 * authentication, then hands out Settings backed by EncryptedSharedPreferences opened under that
 * key for EncryptedStore.
 */
package tech.zendania.components.local

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings

class AndroidSettingsStore(
    private val context: Context
) : SettingsStore() {
    /**
     * The key alias reuses the preferences file name; StrongBox is only requested, so devices
     * without it still get a key.
     */
    private val masterKey: MasterKey = MasterKey.Builder(context, ENCRYPTED_DATABASE_NAME).apply {
        setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        setUserAuthenticationRequired(false)
        setRequestStrongBoxBacked(true)
    }.build()

    override fun getEncryptedSettings(): Settings {
        // Passing false makes writes use apply rather than commit.
        return SharedPreferencesSettings(
            EncryptedSharedPreferences.create(
                context,
                ENCRYPTED_DATABASE_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            ),
            false
        )
    }
}
