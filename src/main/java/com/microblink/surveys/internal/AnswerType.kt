/*
 * Maps each kind of answer to the visibility of three view groups, so that exactly one input area
 * is visible per type. Free text shows the free-text view, single-answer choice shows the
 * multiple-choice view, and multiple-answer choice shows the answer container. Both choice types
 * carry their answer models, and @Keep keeps the classes under code shrinking.
 */
package com.microblink.surveys.internal

import android.view.View
import androidx.annotation.Keep
import survey.answers.MultipleChoiceAnswerModel

@Keep
internal sealed class AnswerType(
    val freeTextVisibility: Int,
    val answerContainerVisibility: Int,
    val multipleChoiceVisibility: Int
) {
    @Keep
    object FreeText : AnswerType(
        freeTextVisibility = View.VISIBLE,
        multipleChoiceVisibility = View.GONE,
        answerContainerVisibility = View.GONE
    )

    @Keep
    data class MultipleChoiceSingleAnswerQuestion(
        val answerModels: List<MultipleChoiceAnswerModel>
    ) : AnswerType(
        freeTextVisibility = View.GONE,
        multipleChoiceVisibility = View.VISIBLE,
        answerContainerVisibility = View.GONE
    )

    @Keep
    data class MultipleChoiceMultipleAnswerQuestion(
        val answerModels: List<MultipleChoiceAnswerModel>
    ) : AnswerType(
        freeTextVisibility = View.GONE,
        multipleChoiceVisibility = View.GONE,
        answerContainerVisibility = View.VISIBLE
    )
}
