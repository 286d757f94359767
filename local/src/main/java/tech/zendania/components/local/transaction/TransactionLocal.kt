/*
 * Stores the transaction id in EncryptedStore under one key; with no delete here, a stored id
 * stays until a non-blank one overwrites it.
 */
package tech.zendania.components.local.transaction

import tech.zendania.components.local.EncryptedStore

class TransactionLocal(
    private val dataStore: EncryptedStore
) {

    fun saveTransactionId(transactionId: String) =
        dataStore.edit(TRANSACTION_ID_KEY, transactionId)

    fun getTransactionId() =
        dataStore.read(TRANSACTION_ID_KEY)

    companion object {
        private const val TRANSACTION_ID_KEY = "TRANSACTION_ID_KEY"
    }
}
