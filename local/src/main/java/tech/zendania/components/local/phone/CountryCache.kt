/*
 * Saves and reads the country code under one fixed key in EncryptedStore; saving a blank code
 * keeps the previous one.
 */
package tech.zendania.components.local.phone

import tech.zendania.components.local.EncryptedStore

class CountryCache(
    private val dataStore: EncryptedStore
) {
    suspend fun saveCountryCode(countryCode: String) =
        dataStore.edit(COUNTRY_CODE, countryCode)

    fun getCountryCode() =
        dataStore.read(COUNTRY_CODE)

    companion object {
        private const val COUNTRY_CODE = "COUNTRY_CODE"
    }
}
