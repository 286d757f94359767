/*
 * Single-method interface whose close ends work, as returned by CFlow.watch.
 */
package tech.zendania.components.presentation

fun interface Closeable {
    fun close()
}
