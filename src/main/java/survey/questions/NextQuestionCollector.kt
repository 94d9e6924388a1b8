/*
 * Moves a survey forward by one step: it fetches the next question, then either submits the survey
 * and flags completion or emits the question.
 */
package survey.questions

import com.microblink.surveys.SurveyViewModel
import kotlinx.coroutines.CoroutineScope

class NextQuestionCollector(private val viewModel: SurveyViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = collect()

    suspend fun collect() {
        val nextQuestion = viewModel.client.next()
        // over() is read after next(), so when it is true the question just fetched is never
        // emitted.
        val isLastQuestion = viewModel.client.over()
        
        if (isLastQuestion) {
            viewModel.client.submit()
            viewModel.mutableCompletionLiveData.value = true
        } else {
            if (nextQuestion != null) {
                viewModel.mutableQuestionFlow.emit(nextQuestion)
            }
        }
    }
}
