/*
 * Koin bindings that make AndroidSettingsStore the one SettingsStore and build a single
 * EncryptedStore from it, shared by every consumer that resolves it.
 */
package tech.zendania.components.local.di

import org.koin.core.module.Module
import org.koin.dsl.module
import tech.zendania.components.local.AndroidSettingsStore
import tech.zendania.components.local.EncryptedStore
import tech.zendania.components.local.SettingsStore

object StoreDI {
    val module: Module = module {
        single<SettingsStore> { AndroidSettingsStore(get()) }
        single { EncryptedStore(get()) }
    }
}
