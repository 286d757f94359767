/*
 * A single abstract method; a subclass chooses which Settings object each call returns.
 */
package tech.zendania.components.local

import com.russhwolf.settings.Settings

/**
 * Hands EncryptedStore the settings it reads and writes; AndroidSettingsStore is the Android one.
 */
abstract class SettingsStore {
    abstract fun getEncryptedSettings(): Settings
}
