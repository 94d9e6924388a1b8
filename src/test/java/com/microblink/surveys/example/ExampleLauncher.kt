/*
 * Each pass of the loop idles the main looper until the question text differs from the last one
 * printed, or until the activity finishes. It then picks the first radio button or check box, or
 * else fills the free-text field, and presses the button. The loop ends when the completion
 * observer finishes the activity. The device is then given a validated network, and the test waits
 * until the submit work succeeds.
 */
package com.microblink.surveys.example

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.microblink.surveys.R
import com.microblink.surveys.internal.SubmitSurveyWorker
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Runs the example host under Robolectric (not part of the plain test command): it shows the first
 * survey from the server that microblink.server.url points at, answers each question with its
 * first answer and prints what the screen shows, then waits for the answers to be posted.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        var shown = ""
        while (!activity.isFinishing) {
            // Comparing with shown keeps the same question from being answered twice while the
            // next one has not been drawn yet.
            waitFor("a question") {
                shadowOf(Looper.getMainLooper()).idle()
                val text = activity.findViewById<TextView>(R.id.question_text)?.text?.toString().orEmpty()
                activity.isFinishing || (text.isNotEmpty() && text != shown)
            }
            // Finishing happens after the submit press, or at once when no survey was loaded.
            if (activity.isFinishing) break
            shown = activity.findViewById<TextView>(R.id.question_text).text.toString()
            val count = activity.findViewById<TextView>(R.id.question_count_text_view).text
            println("Question $count: $shown")
            val radios = activity.findViewById<RadioGroup>(R.id.multiple_choice_radio_group)
            val boxes = activity.findViewById<LinearLayout>(R.id.multiple_choice_answer_container)
            // Radio buttons are tried first, then check boxes. When both are empty the question is
            // free text, and let is skipped.
            when {
                radios.childCount > 0 -> radios.getChildAt(0)
                boxes.childCount > 0 -> boxes.getChildAt(0)
                else -> null
            }?.let { answer ->
                println("  answer: " + (answer as TextView).text + if (answer is CheckBox) " (multiple answers accepted)" else "")
                answer.performClick()
            } ?: activity.findViewById<EditText>(R.id.survey_free_text_edit_text).setText("Written by the example")
            val button = activity.findViewById<Button>(R.id.next_button)
            println("  button: " + button.text)
            // This is Next or Submit; on the last question the press completes the survey and the
            // loop sees the activity finishing.
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("Survey completed; the activity finished")

        val workManager = WorkManager.getInstance(activity)
        // The device reports a validated internet connection, so WorkManager's network constraint
        // is met.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Waits up to 15 s for any submit work tagged with the worker's class name to reach
        // SUCCEEDED.
        waitFor("the answers to be posted") {
            shadowOf(Looper.getMainLooper()).idle()
            workManager.getWorkInfosByTag(SubmitSurveyWorker::class.java.name).get()
                .any { it.state == WorkInfo.State.SUCCEEDED }
        }
        println("Answers posted to the survey server")
    }

    /**
     * Polls every 20 ms; check throws IllegalStateException with the description once 15 s have
     * passed.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
