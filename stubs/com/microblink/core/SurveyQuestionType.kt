// Stand-in for the core SDK's question types (not served by any registry), as the survey server
// names them.
package com.microblink.core

import com.google.gson.annotations.SerializedName

enum class SurveyQuestionType {
    @SerializedName("multiple_choice")
    MULTIPLE_CHOICE,

    @SerializedName("free_text")
    FREE_TEXT
}
