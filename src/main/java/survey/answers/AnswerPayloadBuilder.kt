package survey.answers

import com.microblink.core.Survey
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyResponse
import com.microblink.surveys.internal.AnsweredSurveyQuestion

/**
 * A selected index outside the question's answers, or a question with no answers, throws here. A
 * null selection stays null, as for free text.
 */
internal class AnswerPayloadBuilder {

    /**
     * One entry per answered question, in answering order: the question's server id, the server ids
     * of the selected answers (the selected ids are indexes into the question's answers) and the
     * free text.
     */
    fun from(survey: Survey, answers: Map<SurveyQuestion, SurveyResponse>): List<AnsweredSurveyQuestion> =
        answers.map { (question, response) ->
            AnsweredSurveyQuestion(
                question.serverId(),
                response.answersSelected()?.map { question.answers()!![it].serverId() },
                response.freeText()
            )
        }
}
