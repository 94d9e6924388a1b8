package com.microblink.surveys.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

internal class SurveyQuestionObserver(private val fragment: SurveyQuestionFragment) {

    /**
     * Suspends for as long as the question flow is collected, so it ends only when the calling
     * coroutine is cancelled.
     */
    suspend fun observe() {
        val flow = fragment.viewModel.surveyQuestionFlow
        // The mapping runs on the default dispatcher; results are handed to the fragment's collector.
        SurveyQuestionFlow(flow = flow, fragment = fragment)
            .flowOn(Dispatchers.Default)
            .collect(
                StateCollector(fragment)
            )
    }
}
