package tech.zendania.components.resources

/**
 * A new random UUID each call, in hyphenated text form; RandomUUID.kt is the JVM implementation.
 */
expect fun randomUUID(): String
