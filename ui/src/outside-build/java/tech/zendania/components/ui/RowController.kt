package tech.zendania.components.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class RowController(val fields: List<SectionSingleFieldElement>) : SectionFieldErrorController {

    override val error: Flow<FieldError?>

    init {
        // The row shows the first error reported by any of its fields.
        error = combine(*fields.map { it.sectionFieldErrorController().error }.toTypedArray()) {
            // Errors are taken in field order; null only when no field currently reports one.
            it.filterNotNull().firstOrNull()
        }
    }
}
