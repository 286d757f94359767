/*
 * Registers one shared TokenCache in Koin, its store resolved through get().
 */
package tech.zendania.components.local.user

import org.koin.core.module.Module
import org.koin.dsl.module

object TokenDI {
    val module: Module = module {
        single { TokenCache(get()) }
    }
}
