/*
 * Writes the phone number as plain, unencoded text under a fixed key and reads it back.
 */
package tech.zendania.components.local.user

import tech.zendania.components.local.EncryptedStore

class PhoneNumberCache(private val dataStore: EncryptedStore) {

    fun savePhoneNumber(phoneNumber: String) {
        dataStore.edit(PHONE_NUMBER, phoneNumber)
    }

    /**
     * Returns whatever read yields, null included.
     */
    fun getPhoneNumber(): String? {
        return dataStore.read(PHONE_NUMBER)
    }

    companion object {
        private const val PHONE_NUMBER = "Phone_Number"
    }
}
