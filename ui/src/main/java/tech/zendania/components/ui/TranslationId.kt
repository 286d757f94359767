/*
 * Pairs each serialized translation key with a resource name, usable only within the library
 * group.
 */
package tech.zendania.components.ui

import androidx.annotation.RestrictTo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public enum class TranslationId(public val resourceId: String) {
    /**
     * Serializes as this dotted key, while resourceId keeps a separate underscored name.
     */
    @SerialName("address.label.name")
    AddressName("address_label_full_name"),
}
