package tech.zendania.components.presentation

/**
 * Infinite State is just a type placeholder to be used when needed.
 */
interface InfiniteState
