// Stand-in for the core SDK's answer model (not served by any registry), read by Gson from the
// survey server's JSON.
package com.microblink.core

import com.google.gson.annotations.SerializedName

class SurveyAnswer(
    @SerializedName("id") private val serverId: Int,
    @SerializedName("text") private val text: String?,
    @SerializedName("next_question_index") private val nextQuestionIndex: Int?
) {

    fun serverId(): Int = serverId

    fun text(): String? = text

    /** The index of the question that this answer leads to; -1 when it doesn't branch. */
    fun nextQuestionIndex(): Int = nextQuestionIndex ?: -1
}
