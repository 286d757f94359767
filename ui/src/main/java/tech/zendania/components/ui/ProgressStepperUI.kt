/*
 * Renders a horizontal progress stepper from a ProgressStepperController whose currentStep and
 * successSteps flows are collected as Compose state. The row stays hidden until currentStep emits
 * a non-null value, then animates in; each step from allSteps() is drawn by StepUI with a 1-based
 * number, separated by dividers. Steps are matched by their title resource rather than by
 * identity, so selection, success and numbering all go through Step.title. circleLayout squares
 * the number badge so its circular background stays round.
 */
package tech.zendania.components.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import tech.zendania.components.ui.model.Step
import tech.zendania.components.ui.theme.PaymentsTheme
import tech.zendania.components.ui.theme.paymentsShapes
import tech.zendania.components.ui.theme.success
import kotlin.math.max

/**
 * Maps each Step to its string resource; other code here compares these ids to decide whether two
 * steps match.
 */
val Step.title: Int
    get() = when (this) {
        Step.Payment -> R.string.payment
        Step.Verification -> R.string.verification
    }

@Composable
fun ProgressStepperUI(controller: ProgressStepperController) {
    // The null initial value keeps the stepper hidden until the controller's flow first emits.
    val currentStep by controller.currentStep.collectAsState(initial = null)
    // Starting with an empty list means no step shows as succeeded before the flow emits.
    val successSteps by controller.successSteps.collectAsState(initial = listOf())

    AnimatedVisibility(
        visible = currentStep != null,
        enter = fadeIn() + expandVertically(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        // While the exit animation runs, currentStep is already null but the content is still
        // composed, so this check leaves the row empty instead of crashing.
        currentStep?.let { step ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                controller.allSteps().forEachIndexed { index, it ->
                    val stepNumber = controller.allSteps().stepNumber(it)

                    // Two steps sharing a title resource would both count as selected.
                    val isSelected = step.title == it.title

                    val isSuccess = successSteps.any() { successStep ->
                        successStep.title == it.title
                    }

                    StepUI(
                        it,
                        stepNumber,
                        isSelected,
                        isSuccess
                    )

                    // Dividers go only between steps: with two steps, index 0 gets one and index 1
                    // gets none.
                    if (index != controller.allSteps().size - 1) {
                        Divider(
                            Modifier
                                .padding(
                                    horizontal = MaterialTheme.paymentsShapes.borderStrokeWidth.dp,
                                    vertical = MaterialTheme.paymentsShapes.borderStrokeWidth.dp
                                )
                                .width(56.dp)
                        )
                    }
                }
            }

        }
    }
}

@Composable
private fun StepUI(
    step: Step,
    stepNumber: Int,
    isSelected: Boolean,
    isSuccess: Boolean
) {

    // A step that is neither current nor succeeded is drawn at half opacity; either state keeps it
    // fully opaque.
    Column(
        modifier = Modifier
            .alpha(if (!isSelected && !isSuccess) 0.5f else 1.0f),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {


        // A succeeded step shows a check mark in place of its number, even when it is the current
        // step.
        if (isSuccess) {
            Icon(
                imageVector = Icons.Rounded.Check,
                contentDescription = "",
                modifier = Modifier
                    .padding(4.dp)
                    .background(
                        MaterialTheme.colors.success,
                        shape = CircleShape
                    ),
                tint = MaterialTheme.colors.onError
            )


        } else {

            // The padding sits inside circleLayout and the background outside it, so the circle is
            // drawn over the squared area around the padded text.
            Text(
                text = stepNumber.toString(),
                modifier = Modifier
                    .background(
                        MaterialTheme.colors.onBackground,
                        shape = CircleShape
                    )
                    .circleLayout()
                    .padding(2.dp),
                color = MaterialTheme.colors.background,
                style = MaterialTheme.typography.h6
            )
        }

        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(step.title),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.h6
        )
    }
}


/**
 * Returns the 1-based position of the first entry with the same title; for [Payment,
 * Verification], Verification gives 1 + 1 = 2. A step not found gives -1 + 1 = 0.
 */
fun List<Step>.stepNumber(step: Step): Int {
    return indexOfFirst {
        it.title == step.title
    } + 1
}

// Lays the content out in a square sized to its larger side, centred inside it.
fun Modifier.circleLayout(): Modifier = this.layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)

    val currentHeight = placeable.height
    val currentWidth = placeable.width
    // For content measured at 20 wide by 30 high, the diameter is 30.
    val newDiameter = max(currentHeight, currentWidth)

    layout(newDiameter, newDiameter) {
        // Centring offsets for that 20 by 30 example are (5, 0).
        placeable.placeRelative(
            (newDiameter - currentWidth) / 2,
            (newDiameter - currentHeight) / 2
        )
    }
}


/**
 * The preview wraps nothing in the theme, so it renders empty.
 */
@Preview(name = "StepperUI")
@Composable
fun PreviewStepperUI() {
    PaymentsTheme {}
}
