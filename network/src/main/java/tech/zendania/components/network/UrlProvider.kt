/*
 * Supplies the fixed backend host name, without scheme or path.
 */
package tech.zendania.components.network

fun hostUrl(): String {
    return "backend.sa.pay-gateway.example"
}
