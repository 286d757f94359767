/*
 * Registers one shared TokenCache in Koin, with its EncryptedStore resolved from the container.
 */
package tech.zendania.components.token.di

import org.koin.dsl.module
import tech.zendania.components.token.TokenCache

object TokenDI {
    val module = module {
        single { TokenCache(dataStore = get()) }
    }
}
