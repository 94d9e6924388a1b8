package repository

import api.SurveyApi
import com.microblink.core.internal.services.ServiceGenerator
import com.microblink.surveys.internal.AnsweredSurvey

internal class SurveyRepository {

    private val api: SurveyApi = ServiceGenerator.getInstance().createService(SurveyApi::class.java)

    /** Throws retrofit2.HttpException on a non-2xx answer. */
    suspend fun submitSurvey(survey: AnsweredSurvey): List<Any> = api.submitSurvey(SUBMIT_URL, survey)

    /**
     * Tests expect the path /api/v2/surveys/answers on whatever host the core client is pointed
     * at.
     */
    companion object {
        // The same host as SurveyLoader's load URL.
        const val SUBMIT_URL = "https://surveys-api.example/api/v2/surveys/answers"
    }
}
