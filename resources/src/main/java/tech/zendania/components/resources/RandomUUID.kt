/*
 * JVM actual for randomUUID, which gives a random version-4 UUID as text.
 */
package tech.zendania.components.resources

import java.util.UUID

actual fun randomUUID(): String = UUID.randomUUID().toString()
