/*
 * Drives SurveyFragment inside a Robolectric FragmentActivity, sharing the activity's
 * SurveyViewModel, which show() feeds with the first survey parsed from stubs/server/surveys.json.
 * The main test answers all three questions through the widgets, checking the counter, the
 * progress bar and which answer views are visible. It then waits for WorkManager to hold the
 * submit work, releases its constraints and compares the JSON that reaches a MockWebServer. Other
 * tests cover the close button, the theme passed to newInstance and SurveyClient's branching on
 * nextQuestionIndex. show() must run before view(), since it creates the activity that view()
 * searches.
 */
package com.microblink.surveys

import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.microblink.core.BlinkReceiptCoreSdk
import com.microblink.core.Survey
import com.microblink.core.SurveyAnswer
import com.microblink.core.SurveyQuestion
import com.microblink.core.SurveyQuestionType
import com.microblink.core.SurveyResponse
import com.microblink.core.internal.SerializationUtils
import com.microblink.core.internal.SurveyResponseMapper
import com.microblink.core.internal.services.ServiceGenerator
import com.microblink.surveys.internal.SubmitSurveyWorker
import com.microblink.surveys.internal.SurveysCollection
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/** The survey screen in a host activity: SurveyFragment with the activity's SurveyViewModel. */
@RunWith(RobolectricTestRunner::class)
class SurveyScreenTest {

    private val context = RuntimeEnvironment.getApplication()
    // Single choice whose first answer branches to the free text, multiple choice, free text.
    private val survey = SurveyResponseMapper().map(
        SerializationUtils.gson.fromJson(File("stubs/server/surveys.json").readText(), SurveysCollection::class.java)
            .surveys()!![0]
    )
    /**
     * Replaced on every show(), so view() always searches the most recently built activity.
     */
    private lateinit var activity: FragmentActivity
    private lateinit var viewModel: SurveyViewModel

    /**
     * The fragment is committed with commitNow before the view model is fetched from the same
     * activity, so the test and the fragment hold one SurveyViewModel. idle() then runs the tasks
     * queued on the main looper, so the screen reflects the survey before anything is asserted.
     */
    private fun show(fragment: SurveyFragment) {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        viewModel = ViewModelProvider(activity)[SurveyViewModel::class.java]
        viewModel.survey(survey)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The caller picks T, so a wrong view type fails with ClassCastException at the call site.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    @Test
    fun takeSurveyThroughTheScreenAndSubmitIt() {
        val server = MockWebServer()
        // A single 201 response with an empty JSON array is queued, enough for one submit.
        server.enqueue(MockResponse().setResponseCode(201).setBody("[]"))
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, server.url("/").toString())
        BlinkReceiptCoreSdk.initialize(context)
        BlinkReceiptSurveysSdk.clientUserId = "user-1"
        // SynchronousExecutor runs the worker on the thread that starts it, once its constraints
        // are met.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        show(SurveyFragment.newInstance())
        val next = view<Button>(R.id.next_button)
        val count = view<TextView>(R.id.question_count_text_view)
        val radios = view<RadioGroup>(R.id.multiple_choice_radio_group)
        val boxes = view<LinearLayout>(R.id.multiple_choice_answer_container)
        val freeText = view<EditText>(R.id.survey_free_text_edit_text)
        val multipleAnswersText = view<TextView>(R.id.multiple_answers_accepted_text)

        // "1 of 3" is myIndex() + 1 over totalQuestionCount(), as SurveyQuestionMapper builds it;
        // the next line checks that the first character is bold.
        assertEquals("1 of 3", count.text.toString())
        assertEquals(Typeface.BOLD, (count.text as Spanned).getSpans(0, 1, StyleSpan::class.java).single().style)
        assertEquals("How did you hear about us?", view<TextView>(R.id.question_text).text.toString())
        // The order is radio group, check boxes, free text, multiple-answers note. A single-choice
        // question shows only the radio group.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE),
            listOf(radios, boxes, freeText, multipleAnswersText).map { it.visibility })
        assertEquals(3, radios.childCount)
        // Next stays disabled until an answer is chosen.
        assertFalse(next.isEnabled)
        assertEquals("Next", next.text.toString())
        // Answer index 1 becomes server id 5002 in the posted JSON.
        radios.getChildAt(1).performClick() // "From an ad": -1, the next question in order
        assertTrue(next.isEnabled)
        next.performClick()
        idle()

        assertEquals("2 of 3", count.text.toString())
        // The progress bar shows the question number, 2.
        assertEquals(2, view<ProgressBar>(R.id.survey_progress_view).progress)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(radios, boxes, freeText, multipleAnswersText).map { it.visibility })
        // Toggling the same box enables and then disables Next, so Next follows the current
        // selection rather than any past click.
        val first = boxes.getChildAt(0) as CheckBox
        first.performClick()
        assertTrue(next.isEnabled)
        first.performClick()
        assertFalse(next.isEnabled)
        first.performClick()
        // Boxes 0 and 2 end up checked; AnswerPayloadBuilder maps these indexes to the server ids
        // 5004 and 5006.
        boxes.getChildAt(2).performClick()
        next.performClick()
        idle()

        assertEquals("3 of 3", count.text.toString())
        assertEquals("Submit", next.text.toString())
        assertEquals(View.VISIBLE, freeText.visibility)
        // Whitespace alone counts as no answer, so Next stays disabled.
        freeText.setText("  ")
        assertFalse(next.isEnabled)
        freeText.setText("Great app")
        next.performClick()
        idle()

        // Completion is reported at once, before any request is made.
        assertEquals(true, viewModel.surveyCompletionLiveData.value)
        val workManager = WorkManager.getInstance(context)
        val deadline = System.currentTimeMillis() + 5000
        // The work may be enqueued off the test thread, so this polls for up to 5 s for work
        // tagged with the worker's class name.
        while (workManager.getWorkInfosByTag(SubmitSurveyWorker::class.java.name).get().isEmpty()) {
            check(System.currentTimeMillis() < deadline) { "the answers were never scheduled" }
            Thread.sleep(10)
        }
        val work = workManager.getWorkInfosByTag(SubmitSurveyWorker::class.java.name).get().single()
        // Marking the constraints met lets the synchronous executor run the worker, which posts to
        // the mock server.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        // Responses appear in answering order. The free-text entry carries only open_ended_text,
        // and each choice entry carries only answer ids.
        assertEquals(
            """{"resource":{"user_id":"user-1","survey_id":101,"responses":[""" +
                """{"survey_combination_id":1001,"survey_answer_combination_ids":[5002]},""" +
                """{"survey_combination_id":1002,"survey_answer_combination_ids":[5004,5006]},""" +
                """{"survey_combination_id":1003,"open_ended_text":"Great app"}]}}""",
            server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()
        )
        // Cleared so later tests do not reach a server that has already shut down.
        System.clearProperty(ServiceGenerator.SERVER_PROPERTY)
        server.shutdown()
    }

    @Test
    fun closeButtonCompletesTheSurvey() {
        show(SurveyFragment.newInstance())

        // Closing without answering also marks the survey completed.
        view<View>(R.id.close_button).performClick()

        assertEquals(true, viewModel.surveyCompletionLiveData.value)
    }

    @Test
    fun themeReachesTheQuestionViews() {
        // Reads isLightTheme from the question view's context theme, which tells which theme the
        // fragment inflated its views with; a nonzero data value means true.
        fun isLightTheme(): Boolean {
            val value = TypedValue()
            view<View>(R.id.question_text).context.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true)
            return value.data != 0
        }

        show(SurveyFragment.newInstance())
        assertTrue(isLightTheme())
        // Each show() builds a new activity, so the second check sees only the dark
        // Theme_AppCompat fragment.
        show(SurveyFragment.newInstance(androidx.appcompat.R.style.Theme_AppCompat))
        assertFalse(isLightTheme())
    }

    @Test
    fun nextFollowsBranchesInOrderAndEndsPastTheLastQuestion() {
        // Answer 0 branches to question 2, answer 1 (-1) continues in order, and answer 2 points
        // to index 9, past the three questions.
        val answers = listOf(SurveyAnswer(1, "jump", 2), SurveyAnswer(2, "in order", -1), SurveyAnswer(3, "away", 9))
        val questions = (0..2).map {
            SurveyQuestion(10 + it, "q$it", SurveyQuestionType.MULTIPLE_CHOICE, false, answers, it, 3, it == 2)
        }
        fun nextAfter(question: Int, answer: Int): SurveyQuestion? {
            // A fresh client on each call, so only the one recorded response decides next().
            val client = SurveyClient(Survey(1, questions))
            client.record(questions[question], SurveyResponse.newBuilder().answersSelected(listOf(answer)).build())
            return client.next()
        }

        // With nothing recorded, next() gives the first question.
        assertSame(questions[0], SurveyClient(Survey(1, questions)).next())
        // Traced: q0 with answer 0 goes to 2, with answer 1 goes to 1, and with answer 2 goes to
        // 9, giving null; q2 with answer 1 would go to 3, past the end, giving null.
        assertSame(questions[2], nextAfter(0, 0))
        assertSame(questions[1], nextAfter(0, 1))
        assertNull(nextAfter(0, 2))
        assertNull(nextAfter(2, 1))
    }
}
