/*
 * Immutable snapshot of one question's display state: counts, progress, text, answer type and
 * last-question flag.
 */
package com.microblink.surveys.internal

internal data class SurveyQuestionModel(
    val status: SurveyState,
    val questionCount: Int,
    val totalQuestionCount: Int,
    val currentProgress: Int,
    val totalProgress: Int,
    val questionText: String?,
    val answerType: AnswerType,
    val isLastQuestion: Boolean
)
