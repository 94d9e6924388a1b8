/*
 * Fetches the surveys for the current client user on the IO dispatcher and hands them to callers
 * as a Play Services Task. The request carries an optional user id and a purchase-event flag, each
 * survey in the response is mapped into a Survey, and any Throwable thrown inside the block is
 * logged and becomes an empty list, so the Task ends with a list rather than an exception.
 */
package com.microblink.surveys

import api.SurveyApi
import com.google.android.gms.tasks.Task
import com.microblink.core.Survey
import com.microblink.core.internal.SurveyResponseMapper
import com.microblink.core.internal.services.ServiceGenerator
import com.microblink.logcat.LogcatManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.asTask
import survey.answers.SurveyRequestHelper

internal class SurveyLoader {

    private val scope = CoroutineScope(Dispatchers.Default)
    private val requestHelper = SurveyRequestHelper()
    private val responseMapper = SurveyResponseMapper()

    @JvmOverloads
    @JvmName("load")
    fun load(isPurchaseEvent: Boolean = false): Task<List<Survey>> {
        return scope.async(Dispatchers.IO) {
            try {
                val clientUserId: String? = BlinkReceiptSurveysSdk.clientUserId
                // Sent as the string "1" or "0"; the default false gives "0".
                val isPurchaseEventInt = if (isPurchaseEvent) 1 else 0
                val api: SurveyApi = ServiceGenerator.getInstance().createService(SurveyApi::class.java)

                api.fetchSurveys(
                    url = "https://surveys-api.example/api/v2/surveys",
                    parameters = mutableMapOf<String, String>().apply {
                        // A null user id leaves the user_id parameter out rather than sending an
                        // empty value.
                        if (clientUserId != null) put("user_id", clientUserId)
                        put("is_triggered_by_purchase_event", isPurchaseEventInt.toString())
                    }
                ).surveys()?.map { responseMapper.map(it) }?.toList() ?: emptyList()
            } catch (throwable: Throwable) {
                LogcatManager.event().exception { throwable }
                emptyList()
            }
        }.asTask()
    }

    companion object {
        const val INVALID_INDEX = -1
    }
}
