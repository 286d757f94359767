package tech.zendania.components.presentation

/**
 * Can be anything.
 */
interface Result
