package com.microblink.surveys

import com.microblink.core.Survey
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyResponse
import com.microblink.surveys.SurveyLoader.Companion.INVALID_INDEX
import com.microblink.surveys.internal.AnsweredSurvey
import com.microblink.surveys.internal.AnsweredSurveyBody
import survey.answers.AnswerPayloadBuilder
import survey.answers.SurveySubmitter
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SurveyClient(private val survey: Survey) {
  private val history: Stack<SurveyQuestion> = Stack()
  private val surveyAnswerKey: LinkedHashMap<SurveyQuestion, SurveyResponse> = LinkedHashMap()

  private val payloadBuilder = AnswerPayloadBuilder()
  private val scope = CoroutineScope(Dispatchers.Default)

  private val uploader = SurveySubmitter

  fun record(question: SurveyQuestion, response: SurveyResponse) {
    history.push(question)
    surveyAnswerKey[question] = response
  }

  fun next(): SurveyQuestion? {
    val questions = survey.questions()
    if (questions.isNullOrEmpty()) return null

    // Empty history means nothing is answered yet, so the walk starts at the first question.
    val nextIndex =
        if (history.isNotEmpty()) {
          val currentQuestion = history.peek()
          when (currentQuestion.lastQuestion()) {
            // INVALID_INDEX marks the end; the check below turns it into null.
            true -> INVALID_INDEX
            false -> {
              // The last selected answer that points to another question decides where to go.
              surveyAnswerKey[currentQuestion]?.answersSelected()?.mapNotNull {
                // An answer whose target is INVALID_INDEX has no branch and is dropped, so if no
                // selected answer branches, the walk falls back to the next question in order.
                currentQuestion.answers()?.get(it)?.nextQuestionIndex()?.takeIf { index -> index != INVALID_INDEX }
              }
                  .orEmpty()
                  .lastOrNull()
                  ?: (currentQuestion.myIndex() + 1)
            }
          }
        } else 0

    // A branch target past the end of the list also ends the survey instead of throwing.
    return if (nextIndex == INVALID_INDEX || nextIndex >= questions.size) null else questions[nextIndex]
  }

  fun over(): Boolean {
    // False until something is recorded, so an unstarted survey is never over.
    return history.isNotEmpty() && history.peek().lastQuestion()
  }

  fun submit() {
    scope.launch {
      // The map is read on a background thread, so a record made during submit may or may not be
      // included.
      val payload = payloadBuilder.from(survey, surveyAnswerKey)

      // A missing user id is sent as an empty string rather than failing the upload.
      val clientUserId = BlinkReceiptSurveysSdk.clientUserId.orEmpty()
      val body = AnsweredSurveyBody(clientUserId, survey.serverId(), payload)
      val answeredSurvey = AnsweredSurvey(body)

      uploader.scheduleSubmit(answeredSurvey)
    }
  }
}
