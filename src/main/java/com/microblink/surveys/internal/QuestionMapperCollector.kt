/*
 * Turns a stream of nullable survey questions into question models: each value, null included,
 * goes through the fragment's mapper and is then passed to the wrapped collector.
 */
package com.microblink.surveys.internal

import com.microblink.core.SurveyQuestion
import kotlinx.coroutines.flow.FlowCollector

internal class QuestionMapperCollector(
    private val collector: FlowCollector<SurveyQuestionModel>,
    private val fragment: SurveyQuestionFragment
) :
    FlowCollector<SurveyQuestion?> {
    override suspend fun emit(value: SurveyQuestion?) {
        collector.emit(with(fragment.mapper) { value.toSurveyQuestionModel() })
    }

}
