// Stand-in for the core SDK's record of one answered question (not served by any registry).
package com.microblink.core

class SurveyResponse private constructor(
    private val answersSelected: List<Int>?,
    private val freeText: String?
) {

    /** The ids of the selected answers: their indexes in SurveyQuestion.answers(). */
    fun answersSelected(): List<Int>? = answersSelected

    fun freeText(): String? = freeText

    class Builder {
        private var answersSelected: List<Int>? = null
        private var freeText: String? = null

        fun answersSelected(answersSelected: List<Int>) = apply { this.answersSelected = answersSelected }
        fun freeText(freeText: String) = apply { this.freeText = freeText }
        fun build() = SurveyResponse(answersSelected, freeText)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
