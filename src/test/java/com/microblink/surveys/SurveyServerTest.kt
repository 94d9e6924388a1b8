/*
 * Runs SurveyLoader, SurveySubmitter and SubmitSurveyWorker against a MockWebServer that
 * pointAtServer starts and points ServiceGenerator.SERVER_PROPERTY at before the core SDK is
 * initialized. The tests check the load URL's query and the mapping of the returned collection,
 * the empty list on a failed load, and the POST body that scheduled work sends. They also check
 * which HTTP codes make the worker fail or retry. awaitTask polls a Play services Task, because
 * the loader's result may arrive on another thread.
 */
package com.microblink.surveys

import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.google.android.gms.tasks.Task
import com.microblink.core.BlinkReceiptCoreSdk
import com.microblink.core.SurveyQuestionType
import com.microblink.core.internal.SerializationUtils
import com.microblink.core.internal.services.ServiceGenerator
import com.microblink.surveys.internal.AnsweredSurvey
import com.microblink.surveys.internal.AnsweredSurveyBody
import com.microblink.surveys.internal.AnsweredSurveyQuestion
import com.microblink.surveys.internal.SubmitSurveyWorker
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import survey.answers.SurveySubmitter
import java.io.File
import java.util.concurrent.TimeUnit

/** Loading and submitting against a server that the core's HTTP client is pointed at. */
@RunWith(RobolectricTestRunner::class)
class SurveyServerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * One answered question, 1001 with answer 5001 and no free text, shared by the scheduling test
     * and the worker test.
     */
    private val answered = AnsweredSurvey(
        AnsweredSurveyBody("user-1", 101, listOf(AnsweredSurveyQuestion(1001, listOf(5001), null)))
    )

    @Before
    fun pointAtServer() {
        server.start()
        System.setProperty(ServiceGenerator.SERVER_PROPERTY, server.url("/").toString())
        // Initialized after the property is set, so the core sends its requests to the mock
        // server.
        BlinkReceiptCoreSdk.initialize(context)
        // Cleared so that, unless a test sets it, no user_id appears in the load query.
        BlinkReceiptSurveysSdk.clientUserId = null
    }

    @After
    fun stopServer() {
        System.clearProperty(ServiceGenerator.SERVER_PROPERTY)
        server.shutdown()
    }

    @Test
    fun loadAsksWithTheQueryAndMapsTheCollection() {
        server.enqueue(MockResponse().setBody(File("stubs/server/surveys.json").readText()))
        BlinkReceiptSurveysSdk.clientUserId = "user-1"

        // load(true) sends is_triggered_by_purchase_event=1, and load() sends 0, as the failure
        // test shows.
        val surveys = awaitTask(SurveyLoader().load(true))

        val request = server.takeRequest()
        assertEquals("/api/v2/surveys?user_id=user-1&is_triggered_by_purchase_event=1", request.path)
        assertEquals(listOf(101, 102), surveys.map { it.serverId() })
        val questions = surveys[0].questions()!!
        // Positions are set during mapping: indexes 0 to 2, and of three questions only the last
        // is marked lastQuestion.
        assertEquals(listOf(0, 1, 2), questions.map { it.myIndex() })
        assertEquals(listOf(false, false, true), questions.map { it.lastQuestion() })
        assertEquals(listOf(SurveyQuestionType.MULTIPLE_CHOICE, SurveyQuestionType.MULTIPLE_CHOICE, SurveyQuestionType.FREE_TEXT),
            questions.map { it.type() })
        // The first question's answer 0 branches to index 2; the other answers continue in order.
        assertEquals(listOf(2, -1, -1), questions[0].answers()!!.map { it.nextQuestionIndex() })
        assertEquals(5001, questions[0].answers()!![0].serverId())
        assertTrue(questions[1].multipleAnswers())
    }

    @Test
    fun loadFailureGivesAnEmptyListAndNoUserIdIsSentWhenUnset() {
        // A 500 response yields an empty list rather than a failed task.
        server.enqueue(MockResponse().setResponseCode(500))

        assertEquals(emptyList<Any>(), awaitTask(SurveyLoader().load()))
        assertEquals("/api/v2/surveys?is_triggered_by_purchase_event=0", server.takeRequest().path)
    }

    @Test
    fun scheduledSubmitPostsTheAnswersThroughWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        server.enqueue(MockResponse().setResponseCode(201).setBody("[]"))

        // Work is enqueued tagged with the worker's class name; single() also asserts that exactly
        // one request was scheduled.
        SurveySubmitter.scheduleSubmit(answered)
        val workManager = WorkManager.getInstance(context)
        val work = workManager.getWorkInfosByTag(SubmitSurveyWorker::class.java.name).get().single()
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)

        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /api/v2/surveys/answers HTTP/1.1", request.requestLine)
        assertEquals(
            """{"resource":{"user_id":"user-1","survey_id":101,"responses":[""" +
                """{"survey_combination_id":1001,"survey_answer_combination_ids":[5001]}]}}""",
            request.body.readUtf8()
        )
        // The request can arrive before WorkManager records success, so this polls the state for
        // up to 5 s.
        val deadline = System.currentTimeMillis() + 5000
        while (workManager.getWorkInfoById(work.id).get()!!.state != WorkInfo.State.SUCCEEDED) {
            check(System.currentTimeMillis() < deadline) { "the submit work never succeeded" }
            Thread.sleep(10)
        }
    }

    @Test
    fun workerFailsOnBadRequestsAndRetriesOtherErrors() {
        // The worker reads the answers as Gson JSON under "SURVEY_KEY".
        val input = workDataOf("SURVEY_KEY" to SerializationUtils.gson.toJson(answered))
        // Each call queues one response and runs a fresh worker's doWork directly, without
        // WorkManager.
        fun outcome(code: Int): ListenableWorker.Result {
            server.enqueue(MockResponse().setResponseCode(code))
            return runBlocking {
                TestListenableWorkerBuilder<SubmitSurveyWorker>(context).setInputData(input).build().doWork()
            }
        }

        // 400 and 422 give failure and 500 gives retry; with no input data the worker also fails.
        assertEquals(ListenableWorker.Result.failure(), outcome(400))
        assertEquals(ListenableWorker.Result.failure(), outcome(422))
        assertEquals(ListenableWorker.Result.retry(), outcome(500))
        assertEquals(ListenableWorker.Result.failure(), runBlocking {
            TestListenableWorkerBuilder<SubmitSurveyWorker>(context).build().doWork()
        })
    }

    /**
     * Polls every 10 ms for up to 5 s. task.result throws if the task failed instead of returning
     * a value.
     */
    private fun <T> awaitTask(task: Task<T>): T {
        val deadline = System.currentTimeMillis() + 5000
        while (!task.isComplete) {
            check(System.currentTimeMillis() < deadline) { "the task never completed" }
            Thread.sleep(10)
        }
        return task.result
    }
}
