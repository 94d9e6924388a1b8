// Stand-in for the core SDK's mapper (not served by any registry): the survey server's JSON to
// Survey, each question given its index, the total and whether it is the last.
package com.microblink.core.internal

import com.microblink.core.Survey
import com.microblink.core.internal.services.SurveyResponse

class SurveyResponseMapper {

    fun map(response: SurveyResponse): Survey {
        val questions = response.questions()
        return Survey(response.id(), questions?.mapIndexed { index, question -> question.placed(index, questions.size) })
    }
}
