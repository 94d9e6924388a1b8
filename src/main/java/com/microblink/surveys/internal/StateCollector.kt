/*
 * Last step of the question stream: it hands each mapped question model to the fragment, which
 * redraws its whole form from it.
 */
package com.microblink.surveys.internal

import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(private val fragment: SurveyQuestionFragment) :
    FlowCollector<SurveyQuestionModel> {
    override suspend fun emit(value: SurveyQuestionModel) {
        fragment.renderState(value)
    }
}
