package com.microblink.surveys.internal

import com.microblink.core.SurveyQuestion
import survey.answers.MultipleChoiceAnswerModel

/**
 * Maps a question to what the question screen shows. An answer's id is its index in the question's
 * answers, so it is both the view id and what SurveyClient looks up.
 */
internal class SurveyQuestionMapper {

    /**
     * A null question maps to the Idle state with zero counts, no text and free text, so the
     * screen never shows it as loaded.
     */
    fun SurveyQuestion?.toSurveyQuestionModel(): SurveyQuestionModel {
        if (this == null) {
            return SurveyQuestionModel(SurveyState.Idle.INSTANCE, 0, 0, 0, 0, null, AnswerType.FreeText, false)
        }
        // A question without an answer list gets no answer models rather than failing.
        val answerModels = answers().orEmpty().mapIndexed { index, answer -> MultipleChoiceAnswerModel(index, answer.text()) }
        val switchMap = SurveyQuestionSwitchMaps.QuestionTypes.CASE_BY_ORDINAL
        // A null type, or any case other than 1, falls back to free text.
        val answerType = when (type()?.let { switchMap[it.ordinal] }) {
            1 -> if (multipleAnswers()) AnswerType.MultipleChoiceMultipleAnswerQuestion(answerModels)
                 else AnswerType.MultipleChoiceSingleAnswerQuestion(answerModels)
            else -> AnswerType.FreeText
        }
        // myIndex is zero-based and the screen counts from one, so index 0 of 3 shows as "1 of 3".
        val number = myIndex() + 1
        return SurveyQuestionModel(
            SurveyState.Loaded.INSTANCE,
            number,
            totalQuestionCount(),
            number,
            totalQuestionCount(),
            text(),
            answerType,
            lastQuestion()
        )
    }
}
