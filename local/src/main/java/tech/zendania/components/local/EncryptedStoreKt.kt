@file:JvmName("EncryptedStoreKt")

package tech.zendania.components.local

/**
 * Serves as both the preferences file name and the master key alias.
 */
const val ENCRYPTED_DATABASE_NAME = "_zendania_encrypted_database_"
