/*
 * Gson model of one completed survey: the user id, the survey id and the question responses,
 * written under snake_case JSON keys.
 */
package com.microblink.surveys.internal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class AnsweredSurveyBody(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("survey_id")
    val surveyId: Int,
    @SerializedName("responses")
    val questions: List<AnsweredSurveyQuestion>
)
