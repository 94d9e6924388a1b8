/*
 * Holds the state of one running survey: the current question and the survey as StateFlows, and
 * completion as LiveData. survey() must be called first because it creates the client that
 * recordUserResponse uses. Each of the two calls then launches a NextQuestionCollector in
 * viewModelScope to move on to the next question.
 */
package com.microblink.surveys

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.microblink.core.Survey
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import survey.questions.NextQuestionCollector

class SurveyViewModel : ViewModel() {

    internal val surveyQuestionFlow: StateFlow<SurveyQuestion?> get() = mutableQuestionFlow
    /**
     * Mutable and internal, unlike the survey flow; it stays null until something sets a question.
     */
    internal val mutableQuestionFlow = MutableStateFlow<SurveyQuestion?>(null)

    internal val surveyFlow: StateFlow<Survey?> get() = mutableSurveyFlow
    private val mutableSurveyFlow = MutableStateFlow<Survey?>(null)

    @get:JvmName("surveyCompletionLiveData")
    val surveyCompletionLiveData: LiveData<Boolean> get() = mutableCompletionLiveData
    internal val mutableCompletionLiveData = MutableLiveData<Boolean>()

    /**
     * Reading this before survey() throws UninitializedPropertyAccessException.
     */
    internal lateinit var client: SurveyClient

    fun survey(survey: Survey) {
        client = SurveyClient(survey)
        mutableSurveyFlow.value = survey
        viewModelScope.launch(block = NextQuestionCollector(this)) // Entry point
    }

    internal fun quitSurvey() {
        mutableCompletionLiveData.value = true
    }

    /**
     * Entry point for user actions.
     */
    internal fun recordUserResponse(surveyResponse: SurveyResponse) {
        // While no question is current, the response is dropped without being recorded and without
        // advancing.
        mutableQuestionFlow.value?.let {
            client.record(it, surveyResponse)
            viewModelScope.launch(block = NextQuestionCollector(this))
        }
    }
}
