/*
 * Declares a serializable enum whose only value is Country.
 */
package tech.zendania.components.ui

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class DisplayField {
    /**
     * kotlinx.serialization writes and reads this value as "country", not "Country".
     */
    @SerialName("country")
    Country,
}
