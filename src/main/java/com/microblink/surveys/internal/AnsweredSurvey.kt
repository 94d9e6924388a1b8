/*
 * Top-level JSON wrapper that Gson writes with the answered survey body under the "resource" key.
 */
package com.microblink.surveys.internal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class AnsweredSurvey(
    @SerializedName("resource")
    val body: AnsweredSurveyBody
)
