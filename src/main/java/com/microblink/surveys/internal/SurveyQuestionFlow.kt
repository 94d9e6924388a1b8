package com.microblink.surveys.internal

import com.microblink.core.SurveyQuestion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

// Turns the view model's question flow into SurveyQuestionModel emissions for the fragment.
internal class SurveyQuestionFlow(
    private val flow: StateFlow<SurveyQuestion?>,
    private val fragment: SurveyQuestionFragment
) : Flow<SurveyQuestionModel> {

    /**
     * StateFlow never completes, so this collect suspends until the collecting coroutine is
     * cancelled; each state value is mapped by QuestionMapperCollector.
     */
    override suspend fun collect(collector: FlowCollector<SurveyQuestionModel>) {
        flow.collect(
            QuestionMapperCollector(collector, fragment)
        )
    }
}
