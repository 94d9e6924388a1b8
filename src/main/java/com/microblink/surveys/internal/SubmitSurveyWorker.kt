/*
 * Runs as a WorkManager job that reads an answered survey as JSON from the work input, parses it
 * and submits it through the repository, mapping the outcome to success, permanent failure or
 * retry.
 */
package com.microblink.surveys.internal

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.microblink.core.internal.SerializationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.SurveyRepository
import retrofit2.HttpException

class SubmitSurveyWorker(context: Context, private val params: WorkerParameters) :
    CoroutineWorker(context, params) {

    private val surveyRepository: SurveyRepository = SurveyRepository()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        // Missing input fails at once, since retrying cannot supply it.
        val surveyJson = params.inputData.getString("SURVEY_KEY") ?: return@withContext Result.failure()

        try {
            val survey = SerializationUtils.gson.fromJson(surveyJson, AnsweredSurvey::class.java)
            surveyRepository.submitSurvey(survey!!)
            return@withContext Result.success()
        } catch (e: Exception) {
            if (e is HttpException && (e.code() == 422 || e.code() == 400)) {
                // Request format/structure issue which means repeating it won't have any effect, so we should fail.
                return@withContext Result.failure()
            }
            // Any other exception, including a JSON parse error or a null parse result hitting the
            // non-null assertion, schedules a retry.
            Result.retry()
        }
    }
}
