// Stand-in for the core SDK's question model (not served by any registry): Gson reads the server's
// fields, SurveyResponseMapper places the question in its survey.
package com.microblink.core

import com.google.gson.annotations.SerializedName

class SurveyQuestion(
    @SerializedName("id") private val serverId: Int,
    @SerializedName("text") private val text: String?,
    @SerializedName("type") private val type: SurveyQuestionType?,
    @SerializedName("multiple_answers") private val multipleAnswers: Boolean,
    @SerializedName("answers") private val answers: List<SurveyAnswer>?,
    private val myIndex: Int,
    private val totalQuestionCount: Int,
    private val lastQuestion: Boolean
) {

    fun serverId(): Int = serverId

    fun text(): String? = text

    fun type(): SurveyQuestionType? = type

    fun multipleAnswers(): Boolean = multipleAnswers

    /** An answer's id in the app is its index in this list. */
    fun answers(): List<SurveyAnswer>? = answers

    fun myIndex(): Int = myIndex

    fun totalQuestionCount(): Int = totalQuestionCount

    fun lastQuestion(): Boolean = lastQuestion

    internal fun placed(index: Int, total: Int) =
        SurveyQuestion(serverId, text, type, multipleAnswers, answers, index, total, index == total - 1)
}
