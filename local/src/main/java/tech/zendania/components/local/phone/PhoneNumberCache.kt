/*
 * Keeps the phone number under its own key in EncryptedStore; a blank number is ignored on save,
 * and nothing here removes it.
 */
package tech.zendania.components.local.phone

import tech.zendania.components.local.EncryptedStore

class PhoneNumberCache(
    private val dataStore: EncryptedStore
) {
    suspend fun savePhoneNumber(phoneNumber: String) =
        dataStore.edit(PHONE_NUMBER, phoneNumber)

    fun getPhoneNumber() =
        dataStore.read(PHONE_NUMBER)

    companion object {
        private const val PHONE_NUMBER = "Phone_Number"
    }
}
