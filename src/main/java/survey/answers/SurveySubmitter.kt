/*
 * Queues an answered survey for upload through WorkManager. The survey is serialized to JSON and
 * stored in the work input data under SURVEY_KEY for SubmitSurveyWorker, which runs only while a
 * network connection exists.
 */
package survey.answers

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.microblink.core.BlinkReceiptCoreSdk
import com.microblink.core.internal.SerializationUtils
import com.microblink.logcat.LogcatManager
import com.microblink.surveys.internal.AnsweredSurvey
import com.microblink.surveys.internal.SubmitSurveyWorker

import java.util.concurrent.TimeUnit

internal object SurveySubmitter {

    @JvmStatic
    fun scheduleSubmit(survey: AnsweredSurvey) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Without a core SDK context the survey is dropped silently, and nothing is logged.
        val context = BlinkReceiptCoreSdk.applicationContext() ?: return
        try {
            val surveyString = SerializationUtils.gson.toJson(survey)

            val dataBuilder = Data.Builder().apply {
                // WorkManager caps Data at 10 KB, so an oversized survey makes build throw; the
                // catch logs this and the survey is never queued.
                put("SURVEY_KEY", surveyString)
            }

            val workRequest = OneTimeWorkRequest.Builder(SubmitSurveyWorker::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    5L,
                    TimeUnit.MINUTES
                )
                .setInputData(dataBuilder.build())
                .build()

            WorkManager.getInstance(context).enqueue(workRequest)
        } catch (e: Exception) {
            LogcatManager.event().exception { e }
        }
    }
}
