/*
 * Gson model of one answered question: its server id, the chosen answer ids and the free text. The
 * server id defaults to 0, while the answers and the free text default to null.
 */
package com.microblink.surveys.internal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class AnsweredSurveyQuestion(
    @SerializedName("survey_combination_id")
    val questionServerId: Int? = 0,
    @SerializedName("survey_answer_combination_ids")
    val answers: List<Int>? = null,
    @SerializedName("open_ended_text")
    val freeText: String? = null
)
