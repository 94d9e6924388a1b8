// Stand-in for the core SDK's survey server model (not served by any registry): one survey of
// SurveysCollection's "collection", read by Gson.
package com.microblink.core.internal.services

import com.google.gson.annotations.SerializedName
import com.microblink.core.SurveyQuestion

class SurveyResponse(
    @SerializedName("id") private val id: Int,
    @SerializedName("questions") private val questions: List<SurveyQuestion>?
) {

    fun id(): Int = id

    fun questions(): List<SurveyQuestion>? = questions
}
