package tech.zendania.components.local

import kotlinx.serialization.json.Json

/**
 * The one Json instance the caches encode and decode their stored values with.
 */
val json: Json = Json
