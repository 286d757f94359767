/*
 * Wraps a URL string in an open class whose subclasses may override it.
 */
package tech.zendania.components.network

open class HostUrlProvider(open val url: String)
