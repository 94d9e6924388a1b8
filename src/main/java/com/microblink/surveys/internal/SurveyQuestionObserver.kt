package com.microblink.surveys.internal

import com.microblink.surveys.SurveyViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

internal class SurveyQuestionObserver(private val fragment: SurveyQuestionFragment) {

    /**
     * Suspends for as long as the question flow is collected, so it ends only when the calling
     * coroutine is cancelled. Throws ClassCastException if viewModel's value isn't a
     * SurveyViewModel.
     */
    suspend fun observe() {
        val flow = (fragment.viewModel.value as SurveyViewModel).surveyQuestionFlow
        // The mapping runs on the default dispatcher; results are handed to the fragment's collector.
        SurveyQuestionFlow(flow = flow, fragment = fragment)
            .flowOn(Dispatchers.Default)
            .collect(
                StateCollector(fragment)
            )
    }
}
